/*
 * Lists the eight columns of the asset property table. Each exposes its constant name as id and a
 * resource text as default label, and reports string type, no variable name resolution, a visible
 * data column, and -1 for both width and field index.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.lago.resources.enums.AssetTypePropertiesListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

enum PropertiesColumnEnum implements IAdminColumn
{
	NUMBER(AssetTypePropertiesListResId.ColumnNumber),
	NAME(AssetTypePropertiesListResId.ColumnName),
	TYPE(AssetTypePropertiesListResId.ColumnType),
	LENGTH(AssetTypePropertiesListResId.ColumnLength),
	EDITABLE(AssetTypePropertiesListResId.ColumnEditable),
	NOT_EMPTY(AssetTypePropertiesListResId.ColumnNotEmpty),
	PRIVILEGED(AssetTypePropertiesListResId.ColumnPrivileged),
	PLACEHOLDER(AssetTypePropertiesListResId.ColumnPlaceholder);

	/**
	 * Set from name(), so each id equals the constant's declared name.
	 */
	public final String id = name();
	private final BlockTextId textId;
	
	/**
	 * Filled lazily by getEnum on first use and then reused.
	 */
	private static PropertiesColumnEnum[] enums = null;

	private PropertiesColumnEnum(final BlockTextId textId)
	{
		this.textId = textId;
	}

	/**
	 * Does a linear, case-sensitive match of id against the constant names; for example,
	 * "NOT_EMPTY" yields NOT_EMPTY. An unknown or null id returns null instead of throwing as
	 * valueOf would.
	 */
	public static PropertiesColumnEnum getEnum(final String id)
	{
		if (PropertiesColumnEnum.enums == null)
		{
			PropertiesColumnEnum.enums = PropertiesColumnEnum.values();
		}

		for (int i=0; i<PropertiesColumnEnum.enums.length; i++)
		{
			if (PropertiesColumnEnum.enums[i].id.equals(id) == true)
			{
				return PropertiesColumnEnum.enums[i];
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
	public FieldTypeEnum getDefaultType()
	{
		return FieldTypeEnum.STRING;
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

    @Override
    public int getColumnWidth()
    {
        return -1;
    }

	@Override
	public int getFieldIndex()
	{
		return -1;
	}
}
