/*
 * Defines the two columns, name and URL, of the asset processor servlet admin list. Each constant
 * carries its display text id and uses its own constant name as its column id. Every column
 * reports a string type, no variable name resolution and visibility, and returns -1 for both width
 * and field index.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.lago.resources.enums.AssetProcessorServletListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public enum AssetProcessorServletColumnEnum implements IAdminColumn {
	NAME(AssetProcessorServletListResId.ColumnName),
	URL(AssetProcessorServletListResId.ColumnUrl);
	
// Constants	
	public final String id;
	private final BlockTextId textId;		
	
	// map enum id to the enum-element
	private static AssetProcessorServletColumnEnum[] values = null;
	/**
	 * Caches values() on first call, then compares the id against each constant's id in turn; for
	 * example "URL" finds URL, while an unknown id or null finds nothing and yields null.
	 */
	public static AssetProcessorServletColumnEnum getEnum(String id){
		if (values== null){
			values = AssetProcessorServletColumnEnum.values();
		}
		for (int i=0; i< values.length; i++){
			if (values[i].id.equals(id)){
				return values[i];
			}
		}
		return null;		
	}
	
	private AssetProcessorServletColumnEnum(BlockTextId textId) {
		// The column id is always the constant name, so getEnum accepts exactly "NAME" and "URL".
		this.id = this.name();
		this.textId = textId;
	}
	
	@Override
	public String getId() {
		return this.id;
	}
	
	@Override
	public FieldTypeEnum getDefaultType() {
		return FieldTypeEnum.STRING;
	}
	
	@Override
	public BlockTextId getDefaultText() {
		return this.textId;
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
	public int getColumnWidth() {
		// Returns the same -1 for every column.
		return -1;
	}
	
	/** index of column in {@link ColumnStructure#getColumnValues()} array */
	@Override
	public int getFieldIndex() {
		return -1;
	}

}
