/*
 * Supplies the element bounding boxes from the controller's bounding-box property to the
 * correction document and handles their selection, visibility and lookup. A box is identified by
 * its pro key and kav key, which ElementBoundingBoxId wraps, and the id set is rebuilt from the
 * property on each call. The document receives the boxes once, in init, and no listener is
 * registered in this class.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.ElementBoundingBoxId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ElementBoundingBoxTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Component manager for the element bounding boxes
 */
public class ElementBoundingBoxComponentManager implements IElementBoundingBoxComponentManager {
    private final ICorrDocument corrDoc;
    private final CorrPropertyIdWrapper idWrapper;
    private final CorrDocumentController controller;

    private ElementBoundingBoxId selectedElementBoundingBoxId;

    public ElementBoundingBoxComponentManager(final ICorrDocument corrDoc, final CorrPropertyIdWrapper idWrapper, final CorrDocumentController controller) {
        this.corrDoc = corrDoc;
        this.idWrapper = idWrapper;
        this.controller = controller;
        init();
    }

    /**
     * Runs from the constructor and pushes the boxes to the document once; later property changes
     * are not forwarded from here.
     */
    private void init() {
        List<ElementBoundingBoxTO> boundingBoxes = getBoundingBoxes();
        corrDoc.setElementBoundingBoxes(boundingBoxes);
    }

    @Override
    public void select(IGraphicComponentId id, boolean scrollToComponent) {
        // The cast requires an ElementBoundingBoxId. Every box is deselected, then only the given
        // one is selected, both with the same scroll flag.
        selectedElementBoundingBoxId = (ElementBoundingBoxId) id;
        // deselect all and select the selected one
        corrDoc.selectObjects(getElementBoundingBoxIds(), false, scrollToComponent);
        corrDoc.selectObjects(new HashSet<>(Arrays.asList(id)), true, scrollToComponent);
    }

    @Override
    public void setVisibility(boolean flag, String... ids) {
        // One flag applies to every box; the ids varargs are not used.
        corrDoc.showObjects(getElementBoundingBoxIds(), flag);
    }

    /**
     * Creates one id per box in the property from its pro key and kav key.
     */
    public Set<IGraphicComponentId> getElementBoundingBoxIds() {
        Set<IGraphicComponentId> ids = new HashSet<>();
        List<ElementBoundingBoxTO> elementBoundingBoxTOs = getBoundingBoxes();
        for (ElementBoundingBoxTO elementBoundingBoxTO: elementBoundingBoxTOs) {
            ids.add(new ElementBoundingBoxId(elementBoundingBoxTO.getProKey(), elementBoundingBoxTO.getKavKey()));
        }
        return ids;
    }

    @Override
    public IGraphicComponentId getSelected() {
        return selectedElementBoundingBoxId;
    }

    @Override
    public ElementBoundingBoxTO getById(IGraphicComponentId id) {
        ElementBoundingBoxId elementBoundingBoxId = (ElementBoundingBoxId) id;

        List<ElementBoundingBoxTO> elementBoundingBoxES = getBoundingBoxes();
        for(ElementBoundingBoxTO elementBoundingBoxTO : elementBoundingBoxES) {
            // A box matches when its pro key equals getId and its kav key equals getProKavKey; the
            // first match is returned, or null if there is none.
            if(elementBoundingBoxTO.getProKey() == elementBoundingBoxId.getId() && elementBoundingBoxTO.getKavKey() == elementBoundingBoxId.getProKavKey()) {
                return  elementBoundingBoxTO;
            }
        }

        return null;
    }

    @Override
    public List<ElementBoundingBoxTO> getBoundingBoxes() {
        // A null idWrapper or a missing property gives an empty list; otherwise the property's
        // value is returned as it stands.
        if (idWrapper == null)
            return Collections.emptyList();
        IPropertyData<List<ElementBoundingBoxTO>> boundingBoxData = controller.getElementBoundingBoxesProperty();
        if (boundingBoxData != null)
            return boundingBoxData.getValue();
        return Collections.emptyList();
    }

    @Override
    public List<ElementBoundingBoxTO> getBoundingBoxesFilteredByCorrectionStubTO(CorrectionStubTO to) {
        if (to == null)
            return Collections.emptyList();
        // Null entries are skipped. For example, a stub with element key 12 and catalog variant
        // key 3 keeps only the boxes with pro key 12 and kav key 3. A null stub gives an empty
        // list.
        List<ElementBoundingBoxTO> boundingBoxes = getBoundingBoxes().stream()
                .filter(boundingBox -> boundingBox != null
                        && boundingBox.getProKey() == to.getElementKey()
                        && boundingBox.getKavKey() == to.getElementCatalogVariantKey())
                .collect(Collectors.toList());
        return boundingBoxes;
    }
}
