package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

/**
 * Encapsulates an {@link IPropertyId id} that represents a generic property at property editor level.
 */
public class GenericPropertyId implements IPropertyId {

    /**
     * Passed to createId together with the key; each id class in this package uses a different
     * tag.
     */
    private final static String TAG = "pty";

    private int ptykeyi;

    /**
     * Encapsulates an {@link IPropertyId id} that represents a generic property at property editor level.
     * 
     * @param ptykeyi to set
     */
    public GenericPropertyId(final int ptykeyi) {
        this.ptykeyi = ptykeyi;
    }

    @Override
    public String getPropertyId() {
        // The key goes in as decimal text, so 7 gives "7" and -3 gives "-3".
        return IConfigurationModel.createId(TAG, Integer.toString(this.ptykeyi));
    }

    public int getPtykeyi() {
        return ptykeyi;
    }

}
