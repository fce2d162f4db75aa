package com.drasalor.lago.lfc.interaction.personalization;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * <p>
 * Remote personalization property ids.
 */
public enum PersonalizationPropertyId implements
        IPropertyId {

    /**
     * The constant name is BidgeTheme, but its property id is "BridgeTheme".
     */
    BidgeTheme("BridgeTheme");

    private static PersonalizationPropertyId[] values = null;

    private final String id;

    /**
     * Constructor.
     * 
     * @param id
     *            property id
     */
    private PersonalizationPropertyId(final String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    /**
     * Return a enum entry which is connected to the given string id.
     * 
     * @param id
     *            id
     * @return a enum entry which is connected to the given string id
     */
    public static PersonalizationPropertyId getEnum(final String id) {
        // Caches values() on first use, because each values() call returns a new array copy.
        if (values == null) {
            values = values();
        }

        PersonalizationPropertyId idEnum = null;
        // Stops at the first match. An unknown id returns null.
        for (int i = 0; (i < values.length) && (idEnum == null); i++) {
            if (values[i].getPropertyId().equals(id)) {
                idEnum = values[i];
            }
        }
        return idEnum;
    }

}
