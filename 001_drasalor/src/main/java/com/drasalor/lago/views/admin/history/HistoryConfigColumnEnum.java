/*
 * Describes the single column of the history configuration grid as an IAdminColumn: its string
 * type, header text id, field index and width, plus a lookup of constants by name.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

/**
 * 
 * All columns for the grid mapped as enum 
 */
enum HistoryConfigColumnEnum implements IAdminColumn
{
	/** Table name column */
	TABLE(FieldTypeEnum.STRING, TypesResId.TableName, 1, -1);

	/** Column ID. */
	public final String id = this.name();

	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final int columnWidth;

	/**
	 * Filled with values() on the first getEnum call, so later lookups reuse one array instead of
	 * cloning it each time.
	 */
	private static HistoryConfigColumnEnum[] enums = null;

	HistoryConfigColumnEnum(final FieldTypeEnum fieldType, final BlockTextId textId, final int fieldIdx, final int columnWidth)
	{
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.columnWidth = columnWidth;
	}

	/**
	 * Matches on id, which equals name(). An unknown or null name returns null; for example,
	 * "TABLE" gives TABLE and "table" gives null.
	 */
	public static HistoryConfigColumnEnum getEnum(final String name)
	{
		if (enums == null)
		{
			enums = values();
		}

		for (int i = 0; i < enums.length; i++)
		{
			if (enums[i].id.equals(name))
			{
				return enums[i];
			}
		}
		return null;
	}
	
	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public int getFieldIndex()
	{
		// Always 0; the configured index is returned by getFieldIdx().
		return 0;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return this.fieldType;
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return this.textId;
	}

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

	public int getFieldIdx()
	{
		return this.fieldIdx;
	}

	@Override
	public int getColumnWidth()
	{
		return this.columnWidth;
	}
}
