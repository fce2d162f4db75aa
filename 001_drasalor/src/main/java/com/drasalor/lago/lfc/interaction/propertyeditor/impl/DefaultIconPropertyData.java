package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IIconPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Default implementation of the {@link IIconPropertyData} interface
 * 
 */
public class DefaultIconPropertyData extends DefaultPropertyData<String> implements IIconPropertyData {

    /**
     * Constructor.
     * 
     * @param id The id of the property data.
     * @param iconId The id of the icon to be used.
     */
    public DefaultIconPropertyData(IPropertyId id, String iconId) {
        // The control type is UNDEFINED. The icon id goes to setDefaultIconId as given, without a
        // null check.
        super(id, ControlType.UNDEFINED);
        setDefaultIconId(iconId);
    }

}
