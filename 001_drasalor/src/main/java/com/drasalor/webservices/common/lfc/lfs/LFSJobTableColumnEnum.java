/*
 * Defines the columns of the LFS job table. Each constant carries its field type, the text
 * resource for its header, and lfjDataIndex, a field position within LfjData that the job loader
 * uses as the sort field. getEnum resolves a column ID string back to its constant by name.
 */
package com.drasalor.webservices.common.lfc.lfs;

import com.drasalor.lago.resources.enums.LFSJobsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

/**
 * Representation of all columns of LFS Job Table.
 */
public enum LFSJobTableColumnEnum implements IColumn {

/**
 * The third argument is lfjDataIndex, the LfjData field used to sort and fetch this column. For
 * example, COLUMN_dueDate passes 5 to the filter SQL and to row fetching.
 */
COLUMN_dueDate(FieldTypeEnum.DATE, LFSJobsListResId.COLUMN_dueDate, 5),
COLUMN_errorText(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_errorText, 8), COLUMN_executionDate(FieldTypeEnum.DATE,
		LFSJobsListResId.COLUMN_executionDate, 6), COLUMN_jobId(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_jobId, 2),
COLUMN_info(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_info, 12),
COLUMN_jobStatus(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_jobStatus, 7),
COLUMN_jobType(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_jobType, 4),
COLUMN_repetionInterval(FieldTypeEnum.INTEGER, LFSJobsListResId.COLUMN_repetionInterval, 10),
COLUMN_servletName(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_servletName, 1),
COLUMN_userName(FieldTypeEnum.STRING, LFSJobsListResId.COLUMN_userName, 11),
COLUMN_startDate(FieldTypeEnum.DATE, LFSJobsListResId.COLUMN_startDate, 13);



/**
 * The ID is always the constant name, so getEnum("COLUMN_jobId") returns COLUMN_jobId.
 */
public final String id;
private final BlockTextId textId;
private final FieldTypeEnum fieldType;
/**
 * Filled with values() on the first getEnum call, so later lookups reuse the same array instead of
 * cloning a new one each time.
 */
private static LFSJobTableColumnEnum[] enums = null;
public final int lfjDataIndex;

LFSJobTableColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int lfjDataIndex) {
	this.id = this.name();
	this.fieldType = fieldType;
	this.textId = textId;
	this.lfjDataIndex = lfjDataIndex;
}

/**
 * Uses a linear, case-sensitive comparison of name against each id. Returns null for an unknown
 * name or a null name, because equals(null) is false.
 */
public static LFSJobTableColumnEnum getEnum(String name) {
	if (enums == null) {
		enums = values();
	}
	for (int i = 0; i < enums.length; i++) {
		if (enums[i].id.equals(name)) {
			return enums[i];
		}
	}
	return null;
}

@Override
public int getFieldIndex() {
	return 0;
}
@Override
public String getId() {
	return id;
}

@Override
public FieldTypeEnum getDefaultType() {
	return fieldType;
}

@Override
public BlockTextId getDefaultText() {
	return textId;
}

@Override
public boolean isInvisibleDataColumn() {
	// No column is hidden, and no column needs its row value to resolve its header text.
	return false;
}

@Override
public boolean isValueNeededForVariableColumnNameResolution() {
	return false;
}
}
