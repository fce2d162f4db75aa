/*
 * Defines the columns of the job template list. Each column carries its header text id, reports
 * the STRING type and has no fixed width or field index, shown as -1. getEnum maps a column id
 * back to its constant.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum JobTemplatesColumnEnum implements IAdminColumn {
	NAME(WorkflowAdministrationResId.Name),
	DESCRIPTION(WorkflowAdministrationResId.Description),
	RECIPIENTS(WorkflowAdministrationResId.Recipients), // can be a group name or a user name
	COMMENT(WorkflowAdministrationResId.Comment),
	DELETE_OVERDUE_JOBS_AUTOMATICALLY(WorkflowAdministrationResId.SetOverdueJobsToDone), // yes or empty
	;

	/**
	 * Each id is the constant's name, so an id equals the text of that name.
	 */
	public final String id = name();
	private final BlockTextId textId;
	
	/**
	 * Caches the values() array on the first getEnum call, so the array is not copied on every
	 * lookup.
	 */
	private static JobTemplatesColumnEnum[] enums=null;

	JobTemplatesColumnEnum(BlockTextId textId) {
		this.textId = textId;
	}
	
	/**
	 * Searches the columns in declaration order and returns null for an unknown id. A null id also
	 * returns null, because equals(null) is false.
	 */
	public static JobTemplatesColumnEnum getEnum(String id) {
		if (enums==null) enums=values();
		for(int i=0;i<enums.length;i++) {
			if (enums[i].id.equals(id)) return enums[i];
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
