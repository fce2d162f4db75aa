package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.lago.views.IObservableView;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryBean;

/**
 * The view containing the navigation buttons for the component history and the information.
 *
 */
public interface ComponentHistoryLeftToolbarView extends IObservableView<ComponentHistoryLeftToolbarObserver>
{
    /**
     * Init content.
     *
     * @param model
     * history entry model
     */
    void setContent(final ComponentHistoryEntryBean model);

    /**
     * Sets the previous button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setPreviousButtonEnabled(boolean enabled);

    /**
     * Sets the left plain text button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setLeftPlainTextButtonEnabled(boolean enabled);

    /**
     * Sets the left placeholder button enabled.
     *
     * @param enabled
     * <code>true</code> for enabling, <code>false</code> for disabling
     */
    void setLeftPlaceholderButtonEnabled(boolean enabled);

    /**
     * Sets the left plain text button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setLeftPlainTextButtonSelected(boolean selected);

    /**
     * Sets the left placeholder button selected.
     *
     * @param selected
     * <code>true</code> for selected, <code>false</code> for unselected
     */
    void setLeftPlaceholderButtonSelected(boolean selected);
}
