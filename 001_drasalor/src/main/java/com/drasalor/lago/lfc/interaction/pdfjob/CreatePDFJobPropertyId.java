/*
 * Names every property of the PDF job dialog with a fixed string id, which the model uses to
 * register its fields and to key their stored preferences.
 */
package com.drasalor.lago.lfc.interaction.pdfjob;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CreatePDFJobPropertyId implements IPropertyId {
	JobType("JobType"), SettingsTable("SettingsTable"),PaginaVersion("PaginaVersion"),
	CBContentVariants("CBContentVariants"),
	SelectMatchingPaginaVersion("SelectMatchingPaginaVersion"),
	CBCreatePDFsForOtherProjects("CBCreatePDFsForOtherProjects"),
	PaginaForProject("PaginaForProject"),
	ProjectAssignmentEditor("ProjectAssignmentEditor ");
	
	private final String pId;

	private CreatePDFJobPropertyId(String id) {
		this.pId = id;
	}
	@Override
	public String getPropertyId() {
		return pId;
	}

	/**
	 * Linear search for an exact, case-sensitive match with no trimming; returns null when no id
	 * matches.
	 */
	public static CreatePDFJobPropertyId getEnum(String propertyId) {
		CreatePDFJobPropertyId result = null;
		for (CreatePDFJobPropertyId propertyIds : CreatePDFJobPropertyId.values()) {
			if (propertyIds.pId.equals(propertyId)) {
				result = propertyIds;
				break;
			}
		}
		return result;
	}
}
