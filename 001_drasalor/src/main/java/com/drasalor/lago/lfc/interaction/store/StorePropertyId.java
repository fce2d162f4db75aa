/*
 * Enumerates the store properties for the property editor; each constant carries a string id that
 * matches its own name, and getPropertyId returns that id.
 */
package com.drasalor.lago.lfc.interaction.store;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum StorePropertyId implements IPropertyId {
   
	STORE_NAME("STORE_NAME"),
	IMPORT_NAME("IMPORT_NAME"),
	STORE_VALID_FROM("STORE_VALID_FROM"),
	STORE_VALID_TO("STORE_VALID_TO"),
	STORE_CLUSTER("STORE_CLUSTER");
	private final String id;

    StorePropertyId(String id) {
            this.id = id;
    }

    @Override
    public String getPropertyId() {
            return this.id;
    }
    
}
