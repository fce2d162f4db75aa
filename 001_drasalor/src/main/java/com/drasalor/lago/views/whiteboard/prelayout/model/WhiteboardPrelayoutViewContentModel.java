/*
 * Adapts the prelayout view model for the content area by reaching the document controllers
 * through the view model's content view and either gathering data from all of them or applying one
 * change to each. Settings and manager are read once at construction, but the controller list is
 * fetched again on every call, so each call works on whatever controllers the content view holds
 * at that moment. Selection by object ids is passed straight through to the view model.
 */
package com.drasalor.lago.views.whiteboard.prelayout.model;

import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.views.WhiteboardPrelayoutViewContent;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteboardPrelayoutViewContentModel {

    protected final WhiteboardPrelayoutViewModel prelayoutViewModel;
    protected WhiteboardPrelayoutSettings prelayoutSettings;
    protected final WhiteboardPrelayoutManager prelayoutManager;

    public WhiteboardPrelayoutViewContentModel(final WhiteboardPrelayoutViewModel prelayoutViewModel) {
        this.prelayoutViewModel = prelayoutViewModel;
        this.prelayoutSettings = this.prelayoutViewModel.getPrelayoutSettings();
        this.prelayoutManager = this.prelayoutViewModel.getPrelayoutManager();
    }

    /**
     * Returns the union of the selected graphical components of all document controllers;
     * collecting into a Set means a component reported by two controllers appears once.
     */
    public Set<IGraphicComponentId> getAllDocumentsComponents() {
        return this.prelayoutViewModel.getPrelayoutContentView().getPrelayoutDocumentController().stream()
                .flatMap(ctr-> ctr.getAllSelectedGraphicalComponents().stream())
                .collect(Collectors.toSet());
    }

    /**
     * Gives one selection type per controller, deduplicated; a controller whose type was cleared
     * to null by removeDocumentSelection adds a null entry, which the HashSet behind
     * Collectors.toSet accepts.
     */
    public Set<ContentObjectType> getAllDocumentsContentTypes() {
        return this.prelayoutViewModel.getPrelayoutContentView().getPrelayoutDocumentController().stream()
                .map(ctr-> ctr.getSelectionType())
                .collect(Collectors.toSet());
    }

    public void removeDocumentSelection() {
        final WhiteboardPrelayoutViewContent prelayoutContentView = this.prelayoutViewModel.getPrelayoutContentView();
        final List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController = prelayoutContentView.getPrelayoutDocumentController();
        // Each controller loses its component selection, its selected flag and its selection type,
        // so no controller keeps a partial selection state.
        prelayoutDocumenController.forEach(ctr -> {
            ctr.removeDocumentComponentSelection();
            ctr.setSelected(false);
            ctr.setSelectionType(null);
        });
    }

    public void setSelection(final List<String> objectIds) {
        this.prelayoutViewModel.setSelection(objectIds);
    }

    public void setPushAwayMode(PushAwayMode pushAwayMode) {
        final WhiteboardPrelayoutViewContent whiteboardPrelayoutViewContent = this.prelayoutViewModel.getPrelayoutContentView();
        final List<WhiteboardPrelayoutDocumentController> prelayoutDocumentController = whiteboardPrelayoutViewContent.getPrelayoutDocumentController();
        // The same mode goes to every controller, so none is left with a different push-away mode.
        prelayoutDocumentController.forEach(pdc->pdc.setPushAwayMode(pushAwayMode));
    }
}
