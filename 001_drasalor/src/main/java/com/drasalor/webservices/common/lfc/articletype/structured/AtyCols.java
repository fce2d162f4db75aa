/*
 * Defines the two string-typed columns of the article-type list, each carrying its header text id.
 */
package com.drasalor.webservices.common.lfc.articletype.structured;

import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum AtyCols implements IColumn {
	/**
	 * Declaration order must match the column data built per row: NAME at index 0, IMPORT_NAME at
	 * index 1.
	 */
	NAME(CatalogListResId.Name),
	IMPORT_NAME(CatalogListResId.Importkey)
	;
	
	private BlockTextId textId;

    /**
     * Returns the constant name, which is what sort column ids are compared with.
     */
    @Override
    public String getId() {
        return toString();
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
	public int getFieldIndex() {
		return 0;
	}
	

    private AtyCols(BlockTextId textId) {
        this.textId = textId;
    }
}
