/*
 * A group action holding a double value with minimum and maximum bounds, plus a flag for live
 * value changes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IPropertiesGroupSliderAction extends IPropertiesGroupAction {

	public double getMaxValue();

	public void setMaxValue(double maxValue);

	public double getMinValue();

	public void setMinValue(double minValue);

	public double getValue();

	public void setValue(double value);

	public boolean isLiveValueChange();

}
