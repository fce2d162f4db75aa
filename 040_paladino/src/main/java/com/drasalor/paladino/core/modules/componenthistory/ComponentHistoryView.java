package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.lago.views.IObservableView;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryBean;

/**
 * Interface for the component history view.
 *
 */
public interface ComponentHistoryView extends IObservableView<ComponentHistoryViewObserver>
{
    /**
     * Set left side content.
     *
     * @param model
     * history entry model
     */
    void setLeftContent(final ComponentHistoryEntryBean model);

    /**
     * Set left side toolbar for navigation between history entries and display options.
     *
     * @param toolbar
     * toolbar
     */
    void setLeftToolbar(final ComponentHistoryLeftToolbarView toolbar);

    /**
     * Set right side content.
     *
     * @param model
     * history entry model
     */
    void setRightContent(final ComponentHistoryEntryBean model);

    /**
     * Set right side toolbar for display options.
     *
     * @param toolbar
     * toolbar
     */
    void setRightToolbar(final ComponentHistoryRightToolbarView toolbar);
}
