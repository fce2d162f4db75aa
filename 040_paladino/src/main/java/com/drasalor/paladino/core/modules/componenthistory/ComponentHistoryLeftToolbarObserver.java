package com.drasalor.paladino.core.modules.componenthistory;

/**
 * Observer for the view of the left toolbar of the component history.
 *
 */
public interface ComponentHistoryLeftToolbarObserver
{
    /**
     * The previous button was clicked.
     */
    void previousButtonClicked();

    /**
     * The left plain text button was clicked.
     */
    void leftPlainTextButtonClicked();

    /**
     * The left placeholder button was clicked.
     */
    void leftPlaceholderButtonClicked();
}
