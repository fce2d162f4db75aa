/*
 * Implements a slider (spinner) group action holding a current value, its bounds and a flag for
 * live value changes. The constructor requires minValue <= value <= maxValue. Later setters store
 * their arguments directly, so keeping the range consistent after construction is up to the
 * callers.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;

/**
 * Slider (spinner) implementation.
 */
public class SliderPropertiesGroupAction extends DefaultPropertiesGroupAction implements IPropertiesGroupSliderAction
{
    private double value = 0;
    private double minValue = 0;
    private double maxValue = 0;
    /**
     * Fixed at construction, because there is no setter for it.
     */
    private final boolean isLiveValueChange;


    public SliderPropertiesGroupAction(final String id, final String iconId, final String toolTip,
            final double value, final double minValue, final double maxValue, final boolean isLiveValueChange)
    {
        super(id, iconId, toolTip);

        // With min 0, value 5 and max 10 the check passes; with value 12 it fails and SafeGuard
        // receives "Condition not met 'minValue:0.0 <= value:12.0 <= maxValue:10.0'".
        SafeGuard.isTrue((minValue <= value) && (value <= maxValue),
                "Condition not met 'minValue:" + minValue + " <= value:" + value + " <= maxValue:" + maxValue + "'");

        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.isLiveValueChange= isLiveValueChange;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public double getMaxValue()
    {
        return maxValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setMaxValue(double value)
    {
        // Stores the new maximum without comparing it to the current value or minimum.
        this.maxValue = value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public double getMinValue()
    {
        return minValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setMinValue(double value)
    {
        this.minValue = value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public double getValue()
    {
        return value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(double value)
    {
        // Stores the value as given; only the constructor applies the range check.
        this.value = value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLiveValueChange()
    {
        return isLiveValueChange;
    }
}
