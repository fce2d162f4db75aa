/*
 * Names the editable properties of a workflow object and ties each property id string to an index
 * into WobData, so an editor can go from a property to its WobData field and back.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.WobData;

public enum EditWobPropertyId implements IDataSetFieldId {
	Workplan("fieldWorkplan", 1), //$NON-NLS-1$
	Status("fieldStatus", 2), //$NON-NLS-1$
	TimePlan("fieldTimeplan", 3), //$NON-NLS-1$
	StartingDate("fieldStartingDate", 8), //$NON-NLS-1$
	FinishingDate("fieldFinishingDate", 7), //$NON-NLS-1$
	Assignments("fieldAssignments", -1), //$NON-NLS-1$

	// Negative indexes have no corresponding field in WobData.
	AssignmentsGroups("fieldAssignmentsGroups", -2), //$NON-NLS-1$
	AssignmentsUsers("fieldAssignmentsUsers", -3),	 //$NON-NLS-1$
	SkippedStatuses("skippedStatuses", -4);

	public final String id;
	public final int wobFieldIndex;

	private EditWobPropertyId(final String id, final int wobFieldIndex) {
		this.id = id;
		this.wobFieldIndex = wobFieldIndex;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

	/**
	 * Linear scan by id; an unknown or null id yields null rather than an exception.
	 */
	public static EditWobPropertyId getEnum(final String id) {
		EditWobPropertyId result = null;
		for (final EditWobPropertyId editWobPropertyId : values()) {
			if (editWobPropertyId.id.equals(id)) {
				result = editWobPropertyId;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the constant with the given index, or null; each index occurs once among the
	 * constants, so 8 gives StartingDate and 4 gives null.
	 */
	public static EditWobPropertyId getEnumByWobFieldIndex(final int wobFieldIndex) {
		for (final EditWobPropertyId editWobPropertyId : values()) {
			if (editWobPropertyId.wobFieldIndex == wobFieldIndex) {
				return editWobPropertyId;
			}
		}
		return null;
	}

	@Override
	public DataSet getReferncedDataSet() {
		// A new WobData is created on every call, so no two callers share one instance.
		return new WobData();
	}

	@Override
	public int getFieldIndex() {
		return wobFieldIndex;
	}

}
