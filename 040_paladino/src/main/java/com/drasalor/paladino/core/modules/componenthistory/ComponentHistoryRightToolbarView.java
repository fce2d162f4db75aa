package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.lago.views.IObservableView;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryBean;

/**
 * The view containing the navigation buttons for and the information of a component history entry.
 *
 */
public interface ComponentHistoryRightToolbarView extends IObservableView<ComponentHistoryRightToolbarObserver>
{
    /**
     * Init content.
     *
     * @param model
     * history entry model
     */
    void setContent(final ComponentHistoryEntryBean model);

    /**
     * Sets the next button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setNextButtonEnabled(boolean enabled);

    /**
     * Sets the right plain text button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setRightPlainTextButtonEnabled(boolean enabled);

    /**
     * Sets the right placeholder button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setRightPlaceholderButtonEnabled(boolean enabled);

    /**
     * Sets the right changes button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setRightChangesButtonEnabled(boolean enabled);

    /**
     * Sets the right format changes button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setRightFormatChangesButtonEnabled(boolean enabled);

    /**
     * Sets the right plain text button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setRightPlainTextButtonSelected(boolean selected);

    /**
     * Sets the right placeholder button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setRightPlaceholderButtonSelected(boolean selected);

    /**
     * Sets the right changes button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setRightChangesButtonSelected(boolean selected);

    /**
     * Sets the right format changes button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setRightFormatChangesButtonSelected(boolean selected);
}
