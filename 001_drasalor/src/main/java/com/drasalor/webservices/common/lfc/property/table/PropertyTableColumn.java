/*
 * Defines the fixed set of columns for a property table, each pairing a field index with a default
 * header text resource. Several columns carry -1 as their index. Lookup goes by the enum
 * constant's name and falls back to SequenceOrder, so callers never get null. Every column reports
 * STRING as its type, needs its value for variable column name resolution, and is visible.
 */
package com.drasalor.webservices.common.lfc.property.table;

import com.drasalor.lago.resources.enums.PropertiesListResId;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Set;

public enum PropertyTableColumn implements IColumn
{
	SequenceOrder(-1, PropertiesResId.SequenceOrderSymbol),

	Type(-1, PropertiesResId.NameField),

	AflValue(3, PropertiesResId.ValueField),

	Category(-1, PropertiesResId.Category),

	Variant(1, PropertiesResId.CatalogVariantsField),

	Info(5, PropertiesResId.InfoField),

	NOT_EMPTY(-1, PropertiesListResId.ColumnNotEmpty),

	Userfield01(7, PropertiesResId.Userfield1),

	Userfield02(8, PropertiesResId.Userfield2),

	Userfield03(9, PropertiesResId.Userfield3),

	Userfield04(10, PropertiesResId.Userfield4),

	Userfield05(11, PropertiesResId.Userfield5);

	private final int fieldIndex;

	private final BlockTextId text;

	/**
	 * Set.of gives an immutable set of seven columns; Type, Category, Variant, NOT_EMPTY and
	 * SequenceOrder are outside it.
	 */
	public static final Set<PropertyTableColumn> EDITED_FIELDS = Set.of(Info, AflValue, Userfield01, Userfield02, Userfield03, Userfield04, Userfield05);

	private PropertyTableColumn(final int fieldIndex, final BlockTextId textId)
	{
		this.fieldIndex = fieldIndex;
		this.text = textId;
	}

	@Override
	public String getId()
	{
		return name();
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return text;
	}

	@Override
	public int getFieldIndex()
	{
		return fieldIndex;
	}

	public static PropertyTableColumn getDefaultColumn()
	{
		return SequenceOrder;
	}

	/**
	 * Scans the constants in declaration order and compares the exact, case-sensitive name. An
	 * unknown or null id returns SequenceOrder instead of throwing the way valueOf would, so
	 * "aflvalue" yields SequenceOrder, not AflValue.
	 */
	public static PropertyTableColumn getEnum(final String id)
	{
		PropertyTableColumn result = getDefaultColumn();
		for (final PropertyTableColumn column : values())
		{
			if (column.getId().equals(id))
			{
				result = column;
				break;
			}
		}
		return result;
	}

	/**
	 * Ids come back in declaration order, so ids[0] is "SequenceOrder" and ids[11] is
	 * "Userfield05" among the twelve constants.
	 */
	public static String[] getIds()
	{
		final PropertyTableColumn[] values = PropertyTableColumn.values();
		final String[] ids = new String[values.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = values[i].getId();
		return ids;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return FieldTypeEnum.STRING;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution()
	{
		return true;
	}

	@Override
	public boolean isInvisibleDataColumn()
	{
		return false;
	}
}
