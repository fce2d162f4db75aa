/*
 * Identifiers for the price-planning editor entries: the no-article and no-element messages,
 * element and article fields, price list and value, the calculator and its script assignment. Each
 * constant returns its id string through getPropertyId.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.edit;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum AssemblyPricePlanningPropertyId implements IPropertyId {
	ID_NO_ARTICLE_MESSAGE("ID_NO_ARTICLE_MESSAGE"),
	ID_NO_ELEMENT_MESSAGE("ID_NO_ELEMENT_MESSAGE"),
	ID_ELEMENT_NAME("ID_ELEMENT_NAME"),
	ID_ELEMENT_FLASH_ARTICLE("ID_ELEMENT_FLASH_ARTICLE"),
	ID_ARTICLE_NUMBER("ID_ARTICLE_NUMBER"),
	ID_ARTICLE_NAME("ID_ARTICLE_NAME"),
	ID_PRICE_LIST("ID_PRICE_LIST"),
	ID_PRICE_VALUE("ID_PRICE_VALUE"),
	ID_CALCULATOR("ID_CALCULATOR"),
	ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR("ID_CALCULATOR_SCRIPT_ASSIGNMENT_EDITOR"),
	/**
	 * The id string is not the constant name: it ends in CONTEXTS, so a lookup by string must use
	 * the plural form.
	 */
	ID_CALCULATOR_CONTEXT("ID_CALCULATOR_CONTEXTS"),
	ID_AVAILABLE_SCRIPTS("ID_AVAILABLE_SCRIPTS"),
	ID_ASSIGNED_SCRIPTS("ID_ASSIGNED_SCRIPTS");
	
	private final String propertyId;
	
	private AssemblyPricePlanningPropertyId(final String propertyId) {
        this.propertyId = propertyId;
    }

    @Override
    public String getPropertyId() {
        return this.propertyId;
    }
}
