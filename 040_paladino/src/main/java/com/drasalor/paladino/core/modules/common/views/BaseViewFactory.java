/*
 * Factory contract for the module screen's views: a tree view, a table content view, a toolbar
 * view, and empty content and toolbar views. The empty content view is generic in its observer
 * type, so each caller picks the observer it accepts.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTableContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;

public interface BaseViewFactory {

	public ModuleTreeView<ModuleTreeViewObserver> createTreeView();

	public ModuleTableContentView createContentView();

	public ModuleToolbarView createToolbarView();

	public <T extends ModuleContentViewObserver> ModuleContentView<T> createEmptyContentView();

	public ModuleToolbarView createEmptyToolbarView();

}
