package com.drasalor.paladino.core.modules.whiteboard.view;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;

/**
 * Tree view of the prelayout module. Its observer type is fixed to the plain
 * ModuleTreeViewObserver, so any module tree observer can be attached.
 */
public interface IPrelayoutTreeView extends ModuleTreeView<ModuleTreeViewObserver> {
    /**
     * Sets the tree model for the tree view.
     *
     * @param treeModel
     *            The tree model that should be displayed.
     */
    void setTreeModel(final ITablePropertyData<?> treeModel);

    /**
     * Switches the tree mode of the tree view. The default
     * implementation does nothing. Must be overridden in
     * implementing classes, if they use the tree mode.
     */
    default void switchTreeMode() {
    };
}
