package com.drasalor.paladino.core.modules.whiteboard.view.prelayout;

import com.drasalor.lago.views.whiteboard.prelayout.common.document.PrelayoutDropObject;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;

/**
 * Receives events from a prelayout document view. objectDropped is called both by the document
 * itself and by the surrounding views, so an implementation cannot rely on the drop source.
 * objectSelected may get a null node when nothing is selected. Expand and collapse come in pairs:
 * objectCollapsed carries no id because it refers to the last expanded object. The expanded state
 * must be kept so that a layout saved as XML can restore its view elements and property tree
 * items.
 */
public interface IPrelayoutDocumentObserver {
    /**
     * Is called to inform the observer, that an object in the document
     * view was selected or unselected.
     *
     * @param selectedNode
     *            The selected or unselected object. May be <code>null</code>, if no object was selected.
     * @param isFromToolbar
     *            If <code>true</code>, the deselected element is from the prelayout tool bar.
     */
    void objectSelected(final IGraphicComponentId selectedNode, final boolean isFromToolbar);

    /**
     * Is called to inform the observer, that the bounds of an object in the document
     * view has changed. This is used e.g. to update the page preview, when the
     * graphical elements in the prelayout document are moved or resized.
     *
     * @param boundsChange
     *            The bounds change object which describes the changed object and if
     *            the bounds where changed or the bounds are the changes bounds.
     */
    void objectBoundsChanged(final BoundsChangeTO boundsChange);

    /**
     * Is called to inform the observer, that an object was dropped in the document
     * view of the prelayout. The method is used by the document itself (when objects
     * are moved in the document) and by the surrounding prelayout views (when
     * objects are dragged from the property tree view into the prelayout document).
     *
     * @param dropObject
     *            The drop object, which provides the drop information.
     */
    void objectDropped(final PrelayoutDropObject dropObject);

    /**
     * Is called to inform the observer, that an object has been assigned to
     * a graphical object in the prelayout document. Thus, when an assignment
     * is given back, this usually is a replace, so the assignment node contains
     * the id of the graphical object.
     *
     * @param assignment
     *            The assignment data, which describes the assignment.
     */
    void objectAssigned(final LayoutAssignmentTO assignment);

    /**
     * Is called, to inform the observer that the preview of the given graphical component
     * has been expanded (pages or spread for document, usually a picture or a component
     * for element). This information must be stored, so when saving the layout in XML format,
     * the view elements / property tree items can be restored (to build the dialog as it had
     * been before).
     *
     * @param componentId
     *            The id of the graphical element, which is expanded.
     */
    void objectExpanded(final IGraphicComponentId componentId);

    /**
     * Is called, to inform the observer that the preview data of an object has
     * been collapsed (pages or spread for document, usually a picture or a component
     * for element). This object is the same as long as it has not been switched to another
     * object and so the expanded state. Thus, the information does not need to contain more
     * information.
     */
    void objectCollapsed();
}
