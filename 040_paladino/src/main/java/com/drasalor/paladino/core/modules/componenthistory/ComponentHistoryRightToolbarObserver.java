package com.drasalor.paladino.core.modules.componenthistory;

/**
 * Observer for the view of the right toolbar of the component history.
 *
 */
public interface ComponentHistoryRightToolbarObserver
{
    /**
     * The next button was clicked.
     */
    void nextButtonClicked();

    /**
     * The right plain text button was clicked.
     */
    void rightPlainTextButtonClicked();

    /**
     * The right placeholder button was clicked.
     */
    void rightPlaceholderButtonClicked();

    /**
     * The right changes button was clicked.
     */
    void rightChangesButtonClicked();

    /**
     * The right format changes button was clicked.
     */
    void rightFormatChangesButtonClicked();
}
