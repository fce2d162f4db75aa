/*
 * Carries the inputs of a radio button message: the message text, the group title, the options,
 * the preselected option and the disabled options. All are set once in the constructor and only
 * read afterwards. The lists are kept as the references passed in.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import java.util.List;

public class RadioButtonMessageContainer
{
    private String message;
    private String radioButtonGroupTitle;
    /**
     * The option labels in the order supplied by the caller.
     */
    private List<String> radioButtonOptions;
    private String selectedOption;
    /**
     * Labels from the option list that the caller marks as not selectable.
     */
    private List<String> disabledOptions;

    public RadioButtonMessageContainer(String message, String radioButtonGroupTitle, List<String> radioButtonOptions, String selectedOption,
            List<String> disabledOptions)
    {
        super();
        this.message = message;
        this.radioButtonGroupTitle = radioButtonGroupTitle;
        this.radioButtonOptions = radioButtonOptions;
        this.selectedOption = selectedOption;
        this.disabledOptions = disabledOptions;
    }

    public String getMessage()
    {
        return message;
    }

    public String getRadioButtonGroupTitle()
    {
        return radioButtonGroupTitle;
    }

    public List<String> getRadioButtonOptions()
    {
        return radioButtonOptions;
    }

    public String getSelectedOption()
    {
        return selectedOption;
    }

    public List<String> getDisabledOptions()
    {
        return disabledOptions;
    }

}
