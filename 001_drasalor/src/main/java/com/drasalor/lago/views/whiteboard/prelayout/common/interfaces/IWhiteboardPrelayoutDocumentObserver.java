/*
 * Receives canvas events from a whiteboard prelayout document: selection, single or batched bounds
 * changes, drops, assignments, and expand or collapse. It also answers whether editing is allowed.
 * Only getModel has a default body, and that default throws, so observers that the document asks
 * for a model must override it.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.interfaces;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.PrelayoutDropObject;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;

import java.util.List;

public interface IWhiteboardPrelayoutDocumentObserver {
	static final String NOT_OVERRIDEN_YET = "Not overriden yet!";

	void objectSelected(final IGraphicComponentId id, boolean isChectedState);

	void objectBoundsChanged(final BoundsChangeTO boundsChange);

	void objectBoundsChanged(List<BoundsChangeTO> boundsChanges);

	void objectDropped(PrelayoutDropObject data);

	void objectAssigned(final LayoutAssignmentTO layoutAssignmentTO);

	void objectExpanded(IGraphicComponentId id);

	void objectCollapsed();

	default WhiteboardPrelayoutInteractionModel getModel() {
		// Throws IllegalArgumentException with NOT_OVERRIDEN_YET instead of returning null.
		throw new IllegalArgumentException(NOT_OVERRIDEN_YET);
	}

	boolean isEditable();

	/**
	 * Overloads the drop callback above with raw drag data instead of a PrelayoutDropObject.
	 */
	void objectDropped(final DragData dragData);

	void forceModelRefresh();
}
