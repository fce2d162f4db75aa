/*
 * Extends the simple message data with a radio button group. The superclass receives the id,
 * locale, title, style, buttons and message text. This class keeps the option labels, the current
 * selection and the disabled options. Selection and options can be replaced later through setters,
 * while the disabled list is fixed at construction. The default button is stored in the inherited
 * defaultButton field.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IRadioButtonMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;

import java.util.List;
import java.util.Locale;

/**
 * Implementation for radio button message data.
 */
public class RadioButtonMessageData extends DefaultSimpleMessageData implements IRadioButtonMessageData
{
    private String selectedRadioButton;
    private List<String> radioButtonOptions;
    private List<String> disabledOptions;

    public RadioButtonMessageData(IPropertyId id, Locale locale, String title, ISimpleMessageData.MessageStyle messageStyle,
            List<IPEDialog.ButtonId> buttons, List<String> radioButtonOptions, String selectedOption,
            List<String> disabledOptions, String message, IPEDialog.ButtonId defaultButton)
    {
        // The superclass constructor must run first, so the radio data and default button are
        // assigned afterwards.
        super(id, locale, title, messageStyle, buttons, message);
        this.radioButtonOptions = radioButtonOptions;
        this.selectedRadioButton = selectedOption;
        this.disabledOptions = disabledOptions;
        // Assigns the inherited defaultButton field directly because the superclass constructor
        // call here does not take it.
        this.defaultButton = defaultButton;
    }


    /**
     * {@inheritDoc }
     */
    @Override
    public String getSelectedRadioButton()
    {
        return selectedRadioButton;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setSelectedRadioButton(final String selectedButton)
    {
        // Stores any string, and it is not checked against radioButtonOptions.
        this.selectedRadioButton = selectedButton;
    }


    /**
     * {@inheritDoc }
     */
    @Override
    public List<String> getRadioButtonOptions()
    {
        return radioButtonOptions;
    }


    /**
     * {@inheritDoc }
     */
    @Override
    public void setRadioButtonOptions(List<String> radioButtonOptions)
    {
        // Replaces the option list reference but leaves selectedRadioButton and disabledOptions
        // untouched.
        this.radioButtonOptions = radioButtonOptions;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public List<String> getDisabledOptions()
    {
        return disabledOptions;
    }

}
