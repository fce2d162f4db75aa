/*
 * Holds the option list and an optional value converter for a choice control. Editability is
 * simply whether a converter was supplied.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;

import java.util.ArrayList;
import java.util.List;

class DefaultOptionHolder<T> implements IOptionHolder<T> {
    private final List<IPropertyOption<T>> options;
    private final IComboBoxValueConverter<T> valueConverter;

    DefaultOptionHolder(IComboBoxValueConverter<T> valueConverter) {
        this.valueConverter = valueConverter;
        this.options = new ArrayList<IPropertyOption<T>>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IPropertyOption<T>> getPropertyOptions() {
    	// A fresh copy is returned on each call, so callers can change the returned list without
    	// touching the held options.
    	List<IPropertyOption<T>> retval = new ArrayList<IPropertyOption<T>>();
        retval.addAll(options);
		return retval;
    }

    @Override
    public void setPropertyOptions(final List<? extends IPropertyOption<T>> optionsList) {
        // Options are replaced, not merged. A null list makes addAll throw after clear has already
        // emptied the options.
        this.options.clear();
        this.options.addAll(optionsList);
    }


    @Override
    public IComboBoxValueConverter<T> getUserEnteredValueConverter() {
        return valueConverter;
    }

    @Override
    public boolean isEditable() {
        return valueConverter != null;
    }


}
