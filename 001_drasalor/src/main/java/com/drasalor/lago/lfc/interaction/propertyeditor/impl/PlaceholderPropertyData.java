/*
 * Provides string-valued property data shown as a placeholder field with a dialog. It also holds
 * the list of placeholder options offered to that field.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPlaceholderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;

import java.util.List;

/**
 * Implementation of IPlaceholderPropertyData
 */
class PlaceholderPropertyData extends DefaultTypedPropertyData<String> implements
        IPlaceholderPropertyData
{
    /**
     * Stored by reference as passed to the setter, and null until setAllPlaceholders is called.
     */
    private List<PropertyOption<String> > allPlaceholders;

    public PlaceholderPropertyData(final IPropertyId id)
    {
        super(id, PropertyValueTypeEnum.STRING, ControlType.PLACEHOLDER_FIELD_WITH_DIALOG);
    }

    @Override
    public List<PropertyOption<String> > getAllPlaceholders()
    {
        return allPlaceholders;
    }

    @Override
    public void setAllPlaceholders(List<PropertyOption<String> > allPlaceholders)
    {
        // Replaces the whole list reference; the list's contents are not copied.
        this.allPlaceholders = allPlaceholders;
    }
}
