package com.drasalor.paladino.core.modules.whiteboard.view;

import com.drasalor.paladino.core.modules.common.views.IViewCreator;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.whiteboard.view.prelayout.IPrelayoutDocument;

/**
 * View creator of the whiteboard module. Besides the general views, it hands out the module's tree
 * grid view and its prelayout document. The tree view's observer type T is chosen by the caller.
 */
public interface IWhiteboardViewCreator extends IViewCreator {
    /**
     * Returns the module tree grid view.
     *
     * @param <T>
     *            The observer type for the tree grid view.
     * @return The module tree grid view.
     */
    <T extends ModuleTreeViewObserver> ModuleTreeView<T> getTreeGridView();

    /**
     * Returns the prelayout document instance of the module.
     *
     * @return The prelayout document instance of the module.
     */
    IPrelayoutDocument getPrelayoutDocument();
}
