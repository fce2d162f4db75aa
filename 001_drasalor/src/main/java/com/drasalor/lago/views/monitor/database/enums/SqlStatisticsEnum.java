/*
 * Names the four SQL statistics selections, each with a label text id. Unlike the column enums it
 * does not implement IColumn, and getEnum resolves a name back to a constant.
 */
package com.drasalor.lago.views.monitor.database.enums;

import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum SqlStatisticsEnum
{
	Selects(MonitorViewResId.Label_sqlSelects),
	SelectsByExecutions(MonitorViewResId.Label_sqlSelectsByExecutions),
	SelectsByExecutionTime(MonitorViewResId.Label_sqlSelectsByExecutionsTime),
	SelectsByCPUTime(MonitorViewResId.Label_sqlSelectsByCPUTime),
	;

	
	public final 	String 				id = name();
	private final 	BlockTextId			textId;
	
	SqlStatisticsEnum(BlockTextId textId)
	{
		this.textId = textId;
	}

	public String getId()
	{
		return id;
	}

	public BlockTextId getDefaultText()
	{
		return textId;
	}
	

	
	/**
	 * buffer variable for array
	 */
	private static SqlStatisticsEnum[] enums = null;
	
	/**
	 * Needs an exact, case-sensitive name match and returns null when none is found; the constant
	 * array is filled on the first call and kept.
	 */
	public static SqlStatisticsEnum getEnum(String name)
	{
		if (enums == null)
			enums = values();
		for (int i = 0; i < enums.length; i++)
			if (enums[i].id.equals(name))
				return enums[i];
		return null;
	}
}
