package com.drasalor.paladino.core.ui;

import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.tree.TreeNode;

import java.util.List;

/**
 * This interface is used to implement a mechanism to initialize content views
 * that are not already unambiguously fixed in the context of a module.
 * Generally, there are two views that can be displayed:
 * <ul>
 * <li>module specific views (such as document prelayout or page view in the
 * whiteboard)</li>
 * <li>standard dimension views (like dimension value displayed in the
 * treeview)</li>
 * </ul>
 * The second one is an ordinary dynamic view in the Lago environment, i.e. the
 * module view is a kind of "render place holder" that is re-filled (or
 * re-rendered) when the user selects a new dimension from an outline based
 * treeview.
 * So the selected node has a reference to a view class or a view id that can be
 * rendered inside the module view.
 * The first type of view is a pure Vaadin dynamic content that gets rendered
 * and added to the ModuleView but is not rendered by a tree node selection.
 * Instead, some user interaction code rendering some kind of, say, "edit
 * value", "add value", etc. buttons, causes this special type of view. In this
 * case, the whole process fails, as there is no interface that allows to pass a
 * specific view information implementation.
 * To fix this, the mentioned interface is added.
 *
 */
public interface IViewManager {
    /**
     * Initializes the necessary "real" view that should be displayed.
     * The view classes only know that their subtype of module views
     * are allowed to be added.
     *
     * @param viewId
     *            The view id for the information if the content view can be
     *            displayed
     *            in the current context.
     * @param selectedNodes
     *            The selected nodes that cause the view initialization (if it's
     *            user interaction it can be null).
     */
    void initializeView(final String viewId, final List<TreeNode> selectedNodes);

    /**
     * Initializes the necessary "real" view that should be displayed.
     * The view classes only know that their subtype of module views
     * are allowed to be added.
     *
     * @param viewId
     *            The view id for the information if the content view can be
     *            displayed in the current context.
     * @param viewParameters
     *            Optional parameters, which should/can be used for registered or
     *            executed actions in the view, or <code>null</code>, if no parameters
     *            are needed.
     */
    void initializeViewWithParams(final String viewId, final List<?> viewParameters);

    /**
     * Checks if the view is dirty, i.e. contains values that have not been saved.
     * Otherwise it returns false;
     * What "dirty really means" is up to the subtype of IViewManager.
     */
    boolean isViewDirty();

    /**
     * Performs a save operation (persistent on server, cache, whatever) if the
     * {@link IViewManager#isViewDirty()} returns true. Note: It is up to the
     * implementation
     * class what "save" actually means.
     */
    void saveChanges();

    /**
     * This interface is to ensure that an IViewModel can be injected where the
     * context can be dealt with appropriately. Context means that the view
     * factory knows
     * best which viewId is currently used and so on.
     * Like in other modules, we still have the legacy design with the
     * static factory method in the view impl (implementing <code>IViewFactory</code>)
     * we need for that design the information what the viewModel(s) is.
     *
     */
    interface IStandardModuleViewManager extends IViewManager {
        /**
         * Sets the view model factory for this view manager.
         *
         * @param viewModelFactory
         *            The view model factory that should be set.
         */
        void setViewModelFactory(final IViewModelFactory viewModelFactory);
    }
}
