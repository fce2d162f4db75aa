package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

/**
 * Encapsulates an {@link IPropertyId id} that represents a Listing property at property editor level.
 */
public class ListingPropertyId implements IPropertyId {

    /**
     * Passed to createId together with the key; each id class in this package uses a different
     * tag.
     */
    private final static String TAG = "lpt";

    private int lptkeyi;

    /**
     * Encapsulates an {@link IPropertyId id} that represents a Listing property at property editor level.
     * 
     * @param lptkeyi to set
     */
    public ListingPropertyId(final int lptkeyi) {
        this.lptkeyi = lptkeyi;
    }

    @Override
    public String getPropertyId() {
        // The key goes in as decimal text, so 15 gives "15" and -3 gives "-3".
        return IConfigurationModel.createId(TAG, Integer.toString(this.lptkeyi));
    }

    public int getLptkeyi() {
        return lptkeyi;
    }

}
