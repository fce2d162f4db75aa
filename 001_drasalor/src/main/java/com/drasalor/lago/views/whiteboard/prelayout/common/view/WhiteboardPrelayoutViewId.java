package com.drasalor.lago.views.whiteboard.prelayout.common.view;

/**
 * Ids of the containers of the whiteboard prelayout view; getId returns the id string.
 */
public enum WhiteboardPrelayoutViewId {

    ID_DOCUMENT_CONTENT_BOX ("WhiteboardPrelayoutDocumentContentBox");

    private final String id;

    private WhiteboardPrelayoutViewId(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
