/*
 * Label property data whose String value is copied into a labelText child property, so the label
 * text and the value stay equal after each setValue.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;

class DefaultLabelPropertyData extends DefaultPropertyData<String>
        implements ILabelPropertyData {
    private final StringProperty labelText;

    public DefaultLabelPropertyData(IPropertyId id, String labelText) {
        super(id, ControlType.UNDEFINED);
        // The child property must exist before setValue runs, because the overridden setValue
        // writes to it. It is registered through addProperty only after the first value is set.
        this.labelText = new StringProperty(ILabelPropertyData.Properties.labelText.name(), this);
        setValue(labelText);
        addProperty(this.labelText, false);
    }

    @Override
    public void setDontCareValue(String value) {
        super.setDontCareValue(value);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        this.labelText.setValue(value);
    }

}
