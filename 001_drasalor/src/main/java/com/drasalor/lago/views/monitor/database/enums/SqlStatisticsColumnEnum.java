/*
 * Defines the columns of the SQL statistics table, each with a field type and a header text id
 * that the IColumn methods report. getEnum maps a column id string back to its constant.
 */
package com.drasalor.lago.views.monitor.database.enums;

import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum SqlStatisticsColumnEnum implements IColumn
{
	DiskAccess(FieldTypeEnum.INTEGER, MonitorViewResId.Column_diskAccess),
	MemoryAccess(FieldTypeEnum.INTEGER, MonitorViewResId.Column_memoryAccess),
	Executions(FieldTypeEnum.INTEGER, MonitorViewResId.Column_executions),
	Sorts(FieldTypeEnum.INTEGER, MonitorViewResId.Column_sorts),
	LastLoadTime(FieldTypeEnum.DATE, MonitorViewResId.Column_lastLoadTime),
	SqlText(FieldTypeEnum.STRING, MonitorViewResId.Column_sqlText),
	
	StartTime(FieldTypeEnum.STRING, MonitorViewResId.Column_startTime),
	EndTime(FieldTypeEnum.DATE, MonitorViewResId.Column_endTime),
	SpendTime(FieldTypeEnum.FLOAT, MonitorViewResId.Column_spendTime),
	AverageTime(FieldTypeEnum.FLOAT, MonitorViewResId.Column_averageTime),
	
	CpuTime(FieldTypeEnum.FLOAT, MonitorViewResId.Column_cpuTime),
	RowsProcessed(FieldTypeEnum.INTEGER, MonitorViewResId.Column_rowsProcessed),
	/**
	 * The trailing comma lets a new constant be added after RowsProcessed without editing that
	 * line.
	 */
	;

	
	/**
	 * The id equals name(), for example "CpuTime", and is private, so callers read it through
	 * getId.
	 */
	private final 	String 				id = name();
	private final	FieldTypeEnum		fieldType;
	private final 	BlockTextId			textId;
	
	SqlStatisticsColumnEnum(FieldTypeEnum fieldType, BlockTextId textId)
	{
		this.fieldType = fieldType;
		this.textId = textId;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return textId;
	}
	
	/**
	 * No column needs a row value to resolve its name, and none is an invisible data column.
	 */
	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{
		return false;
	}
	
	@Override
	public boolean isInvisibleDataColumn()
	{
		return false;
	}

	@Override
	public int getFieldIndex()
	{
		// Every column reports field index 0.
		return 0;
	}
	
	/**
	 * buffer variable for array
	 */
	private static SqlStatisticsColumnEnum[] enums = null;
	
	/**
	 * Searches in declaration order for an exact, case-sensitive id match; an unknown id or a null
	 * name returns null.
	 */
	public static SqlStatisticsColumnEnum getEnum(String name)
	{
		// values() copies the array on each call, so the array is filled on the first lookup and
		// reused afterwards.
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; i++)
			if (enums[i].id.equals(name))
				return enums[i];
		return null;
	}
}
