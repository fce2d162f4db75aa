/*
 * Declares a factory for the common module views, namely toolbar, bridge, empty content and
 * toolbar placeholders, tree and quick search panel.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.search.IQuickSearchView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;

public interface IViewCreator {

    /**
     * The withSearch flag chooses whether the toolbar includes search.
     */
    IContentToolbarView getContentToolbar(boolean withSearch);

    IBridgeView getBridge();

    <T extends ModuleContentViewObserver> ModuleContentView<T> getEmptyView();

    /**
     * Returns a placeholder toolbar, paired with getEmptyView for screens that have no real
     * content.
     */
    ModuleToolbarView getEmptyToolbar();

    ModuleTreeView<ModuleTreeViewObserver> getTree();

    IQuickSearchView getQuickSearchPanel();
}
