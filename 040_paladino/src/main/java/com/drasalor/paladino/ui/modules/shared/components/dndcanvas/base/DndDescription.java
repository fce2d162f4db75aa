package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Description of a DnD Component.
 */
public class DndDescription implements Serializable {

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 5950414537930571213L;

	/** the drag source description. */
	private DragSourceDescription dragSourceDesc;
	/** The type of drag sources which can be applied to drop targets. */
	private List<String> acceptedDragSourceTypes = Collections.emptyList();

	/**
	 * return the DragSourceDescription.
	 * 
	 * @return the dragSourceDesc
	 */
	public DragSourceDescription getDragSourceDescription() {
		return this.dragSourceDesc;
	}

	/**
	 * Set the DragSourceDescription.
	 * 
	 * @param dragSourceDesc
	 *            the dragSourceDesc to set
	 */
	public void setDragSourceDescription(final DragSourceDescription dragSourceDesc) {
		this.dragSourceDesc = dragSourceDesc;
	}

	/**
	 * @return the acceptedDragSourceTypes
	 */
	public List<String> getAcceptedDragSourceTypes() {
		// Defaults to an immutable empty list. After the setter runs, the given list itself is
		// returned, which may be null.
		return this.acceptedDragSourceTypes;
	}

	/**
	 * @param acceptedDragSourceTypes
	 *            the acceptedDragSourceTypes to set
	 */
	public void setAcceptedDragSourceTypes(final List<String> acceptedDragSourceTypes) {
		// Stored as given, not copied; null is allowed.
		this.acceptedDragSourceTypes = acceptedDragSourceTypes;
	}

	@Override
	public String toString() {
		// Relies on the toString of the drag source description.
		return "DndDescription [dragSourceDesc=" + this.dragSourceDesc + ", acceptedDragSourceTypes=" + this.acceptedDragSourceTypes + "]";
	}

}
