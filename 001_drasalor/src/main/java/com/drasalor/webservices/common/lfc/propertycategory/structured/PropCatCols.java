/*
 * Defines the single column of the property category table: a visible string column at field index
 * 0, whose id is the constant name and whose default text is CatalogListResId.Name.
 */
package com.drasalor.webservices.common.lfc.propertycategory.structured;

import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum PropCatCols implements IColumn
{
	/**
	 * The constant name is both the column id and the value that getDataPaged in
	 * StructuredPropertyCategoryDataProvider matches a sort column id against.
	 */
	NAME(CatalogListResId.Name);

	private BlockTextId textId;
	
	@Override
	public String getId()
	{
		return toString();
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
	public int getFieldIndex()
	{
		return 0;
	}

	@Override
	public boolean isInvisibleDataColumn()
	{
		// We always want to see this one
		return false;
	}
	
	PropCatCols(BlockTextId textId)
	{
		this.textId = textId;
	}

}
