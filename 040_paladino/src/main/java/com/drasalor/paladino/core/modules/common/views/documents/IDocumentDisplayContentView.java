/*
 * Extends a document scroller view with a settable toolbar view and a zoom call that takes its
 * factor as a double.
 */
package com.drasalor.paladino.core.modules.common.views.documents;

import com.drasalor.lago.views.common.documents.IDocumentDisplayViewScroller;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;

public interface IDocumentDisplayContentView extends IDocumentDisplayViewScroller {
    /**
     * @param toolbarView
     *            the toolbarView to set
     */
    void setToolbarView(IContentToolbarView toolbarView);

    /**
     * @return the toolbarView
     */
    IContentToolbarView getToolbarView();

    void zoom(double zoom);
}
