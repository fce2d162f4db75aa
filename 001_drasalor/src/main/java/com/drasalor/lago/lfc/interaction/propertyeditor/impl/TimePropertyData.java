/*
 * Provides property data whose value is a TimeValue, shown as an hours-and-minutes input field.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;

class TimePropertyData extends DefaultPropertyData<ITimePropertyData.TimeValue> implements ITimePropertyData
{
    public TimePropertyData(final IPropertyId id)
    {
        super(id, ControlType.HOURS_MINUTES_INPUT_FIELD);
    }
}
