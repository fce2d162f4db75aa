/*
 * Integer-valued property data for the color field picker control. It only fixes the value type to
 * INT and the control type, and adds no state.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;

public class ColorFieldPickerPropertyData extends DefaultTypedPropertyData<Integer> {

    public ColorFieldPickerPropertyData(IPropertyId id) {
        super(id, PropertyValueTypeEnum.INT, ControlType.COLOR_FIELD_PICKER);
    }

}
