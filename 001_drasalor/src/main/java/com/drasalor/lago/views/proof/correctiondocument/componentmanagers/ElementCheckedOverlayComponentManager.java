/*
 * Mirrors the element checked overlays from the controller's overlay property onto the correction
 * document and keeps them current. init pushes the list and, when the property exists, adds a
 * listener that pushes the recomputed list on every change. getOverlays gates this on the proof
 * user config: when the checked-overlays option is off or squinch is on, every caller sees an
 * empty list. Ticks and open-correction updates go to the document. Open-correction changes also
 * reach the bridge model for elements with a positive key.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementCheckedOverlayId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementCheckedOverlayTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Component manager for the element checked overlays
 */
public class ElementCheckedOverlayComponentManager implements IElmentCheckedOverlayComponentManager {
    private final ICorrDocument corrDoc;
    private final CorrPropertyIdWrapper idWrapper;
    private final CorrDocumentController controller;

    private ElementCheckedOverlayId selectedElementOverlayId;

    public ElementCheckedOverlayComponentManager(final ICorrDocument corrDoc, final CorrPropertyIdWrapper idWrapper, final CorrDocumentController controller) {
        this.corrDoc = corrDoc;
        this.idWrapper = idWrapper;
        this.controller = controller;
        init();
    }

    private void init() {
        corrDoc.setElementCheckedOverlay(getOverlays());
        // The listener re-reads the overlays through getOverlays, so the user-config gate also
        // applies to every update.
        IPropertyData<List<ElementCheckedOverlayTO>> overLayData = controller.getELementCheckedOverlaysProperty();
        if (overLayData != null) {
            overLayData.addPropertyChangeListener(event -> corrDoc.setElementCheckedOverlay(getOverlays()));
        }
    }

    @Override
    public void select(IGraphicComponentId id, boolean scrollToComponent) {
        // The cast requires an ElementCheckedOverlayId. Every overlay is deselected, then only the
        // given one is selected, both with the same scroll flag.
        selectedElementOverlayId = (ElementCheckedOverlayId) id;
        // deselect all and select the selected one
        corrDoc.selectObjects(getElementCheckedOverlayIds(), false, scrollToComponent);
        corrDoc.selectObjects(new HashSet<>(Arrays.asList(id)), true, scrollToComponent);
    }

    @Override
    public void setVisibility(boolean flag, String... ids) {
        // Hiding pushes an empty list and showing pushes the gated list. showObjects then applies
        // the flag to the ids built from getOverlays, which is empty while the config gate is
        // closed.
        if(flag) {
            List<ElementCheckedOverlayTO> overlays = getOverlays();
            corrDoc.setElementCheckedOverlay(overlays);
        } else {
            corrDoc.setElementCheckedOverlay(Collections.emptyList());
        }
        corrDoc.showObjects(getElementCheckedOverlayIds(), flag);
    }

    @Override
    public void tickElementAsChecked(ElementCheckedOverlayId visualComponentId, boolean checked) {
        // Forwarded straight to the document, with no bridge-model or property update.
        corrDoc.tickElement(visualComponentId, checked);
    }

    @Override
    public void updateOpenCorrectionsOfElement(ElementCheckedOverlayId visualComponentId, boolean hasOpenCorrections) {
        CorrDocBridgeModel bridgeModel = controller.getCorrDocBridgeModel();
        // The bridge model is updated only when it exists and the element key object is non-null
        // with a prokeyi above 0, and it receives the current checked-overlays setting. The
        // document is updated in every case.
        if (bridgeModel != null &&
                visualComponentId.getElementKeyObject() != null &&
                visualComponentId.getElementKeyObject().getProkeyi() > 0) {
            bridgeModel.modifyElementOverlay(hasOpenCorrections, visualComponentId.getElementKeyObject(),
                    controller.getProofUserConfig().getElementCheckedOverlays());
        }

        corrDoc.updateOpenCorrectionsOfElement(visualComponentId, hasOpenCorrections);
    }

    public Set<IGraphicComponentId> getElementCheckedOverlayIds() {
        List<ElementCheckedOverlayTO>  elementCheckedOverlayTOs = getOverlays();
        // Builds the ids from the gated overlay list, so no ids exist while the overlays option is
        // off or squinch is on.
        return elementCheckedOverlayTOs.stream()
                .map(elementCheckedOverlayTO -> new ElementCheckedOverlayId(elementCheckedOverlayTO.getProKey(), elementCheckedOverlayTO.getKavKey()))
                .collect(Collectors.toSet());
    }

    @Override
    public IGraphicComponentId getSelected() {
        return selectedElementOverlayId;
    }

    @Override
    public ElementCheckedOverlayTO getById(IGraphicComponentId id) {
        ElementCheckedOverlayId rid = (ElementCheckedOverlayId) id;
        // An empty gated list always yields null.
        List<ElementCheckedOverlayTO> ratings = getOverlays();

        // The pro key and the catalog variant key are compared. The first match is returned, or null if there is none.
        return ratings.stream()
                .filter(rating -> new ElementCheckedOverlayId(rating.getProKey(), rating.getKavKey()).equals(rid))
                .findFirst()
                .orElse(null);
    }

    @Override
    public List<ElementCheckedOverlayTO> getOverlays() {
        boolean hasElementCheckedMarksVisible = controller.getProofUserConfig().getElementCheckedOverlays();
        boolean hasSquinchEnabled = controller.getProofUserConfig().getSquinchForCorrectionDocument();
        // For example, with the option on, squinch off and a non-null idWrapper, the property's
        // value is returned if present; any other combination gives an empty list.
        if (idWrapper == null || !hasElementCheckedMarksVisible || hasSquinchEnabled)
            return Collections.emptyList();

        IPropertyData<List<ElementCheckedOverlayTO>> overLayData = controller.getELementCheckedOverlaysProperty();
        if (overLayData != null && overLayData.getValue() != null)
            return overLayData.getValue();
        return Collections.emptyList();
    }

    /**
     * to must be non-null. An overlay matches when its pro key equals the stub's element key and
     * its kav key equals the stub's catalog variant key, taken from the gated list.
     */
    public List<ElementCheckedOverlayTO> getOverlaysFilteredByCorrectionStubTO(CorrectionStubTO to) {
       return getOverlays().stream()
                .filter(overlay -> overlay.getProKey() == to.getElementKey()
                        && overlay.getKavKey() == to.getElementCatalogVariantKey())
                .toList();
    }
}
