/*
 * Defines the two columns of the verifications list, NAME and MODULES, each tied to a text
 * resource. A column's id is its constant name. VerificationsDataLoader hands all values to
 * StructuredDataInfo and maps sort column ids back through getEnum.
 */
package com.drasalor.lago.views.admin.verifications;

import com.drasalor.lago.resources.enums.VerificationsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum VerificationsColumnEnum implements IAdminColumn
{
	NAME(VerificationsListResId.ColumnName),
	MODULES(VerificationsListResId.ColumnModules);

	public final String id;
	private final BlockTextId textId;
	/**
	 * Holds the values() array, filled on the first getEnum call so the array copy is made once.
	 */
	private static VerificationsColumnEnum[] enums = null;

	private VerificationsColumnEnum(BlockTextId textId)
	{
		this.id = name();
		this.textId = textId;
	}

	/**
	 * Linear, case-sensitive search by id. For example, "MODULES" yields MODULES, while "name", an
	 * unknown id or null yields null.
	 */
	public static VerificationsColumnEnum getEnum(String id)
	{
		if (enums == null)
		{
			enums = values();
		}
		for (int i = 0; i < enums.length; i++)
		{
			if (enums[i].id.equals(id))
			{
				return enums[i];
			}
		}

		return null;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public FieldTypeEnum getDefaultType()
	{
		return FieldTypeEnum.STRING;
	}

	@Override
	public BlockTextId getDefaultText()
	{
		return textId;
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

	@Override
	public int getColumnWidth()
	{
		// Both column width and field index are -1 for every column.
		return -1;
	}

	@Override
	public int getFieldIndex()
	{
		return -1;
	}
}
