/*
 * Declares a module content view, with its observer typed by T, that also displays documents and
 * rebuilds its prelayout documents from a map of document lists keyed by string.
 */
package com.drasalor.paladino.core.modules.whiteboard.view.prelayout;

import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.documents.IDocumentDisplayContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;

import java.util.List;
import java.util.Map;

public interface IPrelayoutContentView<T> extends ModuleContentView<IContentViewObserver<T>>, IDocumentDisplayContentView {
    void resetLayoutDocuments(final Map<String, List<IPrelayoutDocument>> pageLayoutMap);
}
