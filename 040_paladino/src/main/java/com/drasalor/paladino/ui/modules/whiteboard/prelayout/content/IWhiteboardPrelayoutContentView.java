/*
 * Declares one callback that replaces a view's layout documents, given a version number and
 * document lists grouped by layout object id.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;

import java.util.List;
import java.util.Map;

public interface IWhiteboardPrelayoutContentView {

    void resetLayoutDocuments(int version, Map<String, List<IWhiteboardPrelayoutDocument>> layoutDocumentsByLayoutObjextId);

}
