/*
 * Converts typed combo box text into a value of type T and back.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IComboBoxValueConverter<T> {
	T convertToData(String userEnteredValue);

	String convertToUserEnteredValue(T userEnteredValue);
}
