/*
 * Property ids for the variant type selection: the selection tree table, keyed as
 * CatalogVariantTypes, and the list of selected variants derived from it.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CatVarTypeSelectionPropertyId implements IPropertyId {
	VarianttypeSelection("CatalogVariantTypes"),

	SelectedVariants("SelectedVariants");
	
	private final String id;
	
	CatVarTypeSelectionPropertyId(String id) {
		this.id = id;
	}
	
	@Override
	public String getPropertyId() {
		return id;
	}
}
