/*
 * Converts between text typed into a combo box and free-text MniData items, and turns only
 * free-text items back into text.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu;

import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.model.datasets.MniData;

/**
 * Conversion between strings and corresponding {@link MniData} objects.
 */
public class MenuItemConverter implements IComboBoxValueConverter<MniData> {

    @Override
    public MniData convertToData(final String value) {
        return UserfieldsTool2.createFreeTextItem(value);
    }

    @Override
    public String convertToUserEnteredValue(final MniData data) {
        // Only items keyed MenuUtils.FREE_TEXT_MNI_KEY (-100) are accepted; a real menu entry, or
        // the empty entry keyed -1, throws IllegalArgumentException.
        if (data.getMnikeyi() != MenuUtils.FREE_TEXT_MNI_KEY) {
            throw new IllegalArgumentException("data has not been created by this converter");
        }
        return data.getMniinhc();
    }

}
