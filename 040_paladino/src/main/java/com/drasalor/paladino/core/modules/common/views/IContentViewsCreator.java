/*
 * Declares a creator that returns a content view for a caller-defined content type and a tree view
 * for an EContentViewType.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;

public interface IContentViewsCreator<T> {

    ModuleContentView<?> getContentView(T contentType);

    ModuleTreeView<?> getTreeView(EContentViewType type);
}
