/*
 * A layout component's state is read once: the placement status, page offset and document key come
 * from its placement, and the position and size come from the component. All of them are kept in
 * final fields, so later changes to the component do not alter this snapshot.
 */
package com.drasalor.lago.lfc.prelayout.commands.bounds;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

/**
 * The placement of a component taken at construction, so it can be restored later.
 */
public class ComponentBounds {

	private final ComponentPlacementStatusEnum placement;
	private final short pageOffset;
	private final int documentKey;
	private final double x;
	private final double y;
	private final double width;
	private final double height;

	/**
	 * getPlacement is called three times here, so both the component and its placement must be
	 * non-null at construction.
	 */
	public ComponentBounds(LayoutComponent component) {
		this.placement = component.getPlacement().getStatus();
		this.pageOffset = component.getPlacement().getKomsnrs();
		this.documentKey = component.getPlacement().getKomdokkeyi();
		this.x = component.getX();
		this.y = component.getY();
		this.width = component.getWidth();
		this.height = component.getHeight();
	}

	public ComponentPlacementStatusEnum getPlacement() {
		return this.placement;
	}

	public short getPageOffset() {
		return this.pageOffset;
	}

	public int getDocumentKey() {
		return this.documentKey;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public double getWidth() {
		return this.width;
	}

	public double getHeight() {
		return this.height;
	}
}
