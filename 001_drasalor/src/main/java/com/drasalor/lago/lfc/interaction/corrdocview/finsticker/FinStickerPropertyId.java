/*
 * Property ids of the financial sticker model, as serialized. getEnum maps a serialized id back to
 * its constant by scanning all constants, caching the values() array on first use, and returns
 * null for an id that matches none.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.finsticker;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum FinStickerPropertyId implements IPropertyId {

    // these are the keys that are serialized as property ids

    /** the id of the financial sticker properties */
    FinSticker("FinStickerPropertyId_FinSticker"),
    /**
     * Used only when the id wrapper leaves group ids unchanged.
     */
    FinStickerFlex("FinStickerPropertyId_FinStickerFlex"),
    /**
     * Unlike the other two, this id carries no "FinStickerPropertyId_" prefix.
     */
    FinStickerCfg("FinStickerCfg");
    

    /** the internal id */
    private final String id;
    private static FinStickerPropertyId[] values = null;

    private FinStickerPropertyId(String id2) {
        id = id2;
    }

    @Override
    public String getPropertyId() {
        return id;
    }

    public static FinStickerPropertyId getEnum(String value) {
        if (values == null) {
            values = FinStickerPropertyId.values();
        }

        FinStickerPropertyId result = null;
        int i = 0;
        // Stops at the first match; i is not advanced once result is set.
        while (i < values.length && result == null) {
            if (values[i].id.equals(value)) {
                result = values[i];
            } else {
                i++;
            }
        }
        return result;
    }

}
