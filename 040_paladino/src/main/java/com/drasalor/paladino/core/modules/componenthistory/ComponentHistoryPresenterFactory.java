package com.drasalor.paladino.core.modules.componenthistory;

/**
 * Constructs a new component history presenter.
 *
 */
public class ComponentHistoryPresenterFactory
{
    /**
     * Creates a instance of this class.
     */
    private ComponentHistoryPresenterFactory()
    {
    }

    /**
     * Initializes a new view managed by this presenter.
     *
     * @param view
     * view for component history
     * @param leftToolbarView
     * view for navigation etc.
     * @param rightToolbarView
     * view for display options
     * @param dataProvider
     * data provider for loading additional properties from outside
     * @return presenter
     */
    public static ComponentHistoryPresenter getInstance(final ComponentHistoryView view,
            final ComponentHistoryLeftToolbarView leftToolbarView,
            final ComponentHistoryRightToolbarView rightToolbarView, final ComponentHistoryDataProvider dataProvider)
    {
        // Each call builds a new presenter, which registers itself as observer of all three views.
        // The private constructor keeps the factory from being instantiated.
        return new ComponentHistoryPresenter(view, leftToolbarView, rightToolbarView, dataProvider);
    }
}
