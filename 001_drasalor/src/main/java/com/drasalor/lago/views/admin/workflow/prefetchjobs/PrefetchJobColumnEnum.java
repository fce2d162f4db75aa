/*
 * Enumerates the three columns of the prefetch job table, each with its display text id; every
 * column is typed as a string, is visible and reports -1 for both width and field index.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum PrefetchJobColumnEnum implements IAdminColumn {

	TARGET_LOCATION(WorkflowAdministrationResId.Prefetch_TargetLocation),
	TIME(WorkflowAdministrationResId.Prefetch_time),
	DOCUMENT_TYPES(WorkflowAdministrationResId.Prefetch_DocumentTypes);

	public final String id;
	private final BlockTextId textId;

	/**
	 * The id is the constant's own name, so getEnum("TIME") finds TIME.
	 */
	private PrefetchJobColumnEnum(BlockTextId textId) {
		this.id = name();
		this.textId = textId;
	}

	private static PrefetchJobColumnEnum[] enums = null;

	/**
	 * Fills the cached values() array on the first call, then scans it linearly; an id that
	 * matches no constant, including null, returns null.
	 */
	public static PrefetchJobColumnEnum getEnum(String id) {
		if (enums == null) {
			enums = PrefetchJobColumnEnum.values();
		}
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].id.equals(id)) {
				return enums[i];
			}
		}
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText() {
		return textId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	@Override
	public boolean isInvisibleDataColumn() {
		return false;
	}

	@Override
	public int getColumnWidth() {
		return -1;
	}

	@Override
	public int getFieldIndex() {
		return -1;
	}

}
