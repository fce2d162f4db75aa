/*
 * Defines the one column of the element type list: NAME, a string column labelled by the catalog
 * list name text, read from field index 0 and never hidden. Its id is the enum name, which is what
 * ElementTypeDataLoader matches sort column ids against.
 */
package com.drasalor.webservices.common.lfc.elementtype.structured;

import com.drasalor.lago.resources.enums.CatalogListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

enum EtyCols implements IColumn {
	NAME(CatalogListResId.Name);

	private BlockTextId textId;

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

	private EtyCols(BlockTextId textId) {
		this.textId = textId;
	}

	@Override
	public int getFieldIndex() {
		return 0;
	}
}
