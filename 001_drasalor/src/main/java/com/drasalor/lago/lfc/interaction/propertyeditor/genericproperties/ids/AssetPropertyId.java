package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

/**
 * Encapsulates an {@link IPropertyId id} that represents a Asset property at property editor level.
 */
public class AssetPropertyId implements IPropertyId {

    /**
     * Passed to createId together with the key; each id class in this package uses a different
     * tag.
     */
    private final static String TAG = "bft";

    private int bftkeyi;

    /**
     * Encapsulates an {@link IPropertyId id} that represents a Asset property at property editor level.
     * 
     * @param bftkeyi to set
     */
    public AssetPropertyId(final int bftkeyi) {
        this.bftkeyi = bftkeyi;
    }

    @Override
    public String getPropertyId() {
        // The key goes in as decimal text, so 42 gives "42" and -3 gives "-3".
        return IConfigurationModel.createId(TAG, Integer.toString(this.bftkeyi));
    }

    public int getBftkeyi() {
        return bftkeyi;
    }

}
