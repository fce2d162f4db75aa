package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

public interface IOptionHolder<T> {
	/**
	 * @return true if the list is editable by the user
	 */
	boolean isEditable();

	/**
	 * @return all available options
	 */
	List<IPropertyOption<T>> getPropertyOptions();

	/**
	 * Sets the available options
	 * 
	 * @param propertyOptions
	 */
	void setPropertyOptions(List<? extends IPropertyOption<T>> propertyOptions);

	/**
	 * @return in case it is a combo box and editable a converter to convert typed in value to a selected value; may
	 *         return null if just a string is ok
	 */
	IComboBoxValueConverter<T> getUserEnteredValueConverter();
}
