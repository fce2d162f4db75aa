/*
 * Receives scroll offsets for a document display, registered through
 * IDocumentDisplay.setDocumentDisplayViewScroller.
 */
package com.drasalor.lago.views.common.documents;

public interface IDocumentDisplayViewScroller {

    public void scroll(IDocumentDisplay documentDisplay, int scrollLeft, int scrollTop);

}
