/*
 * An element's state is captured at construction: the placement status and page offset come from
 * its placement, and the working page range, raster field number and geometry come from the
 * element itself. Every value is final, so later edits to the element leave the snapshot
 * unchanged. The getters only return these stored values.
 */
package com.drasalor.lago.lfc.prelayout.commands.bounds;

import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

/**
 * The placement, working page range and raster field of an element taken at construction, so they
 * can be restored later.
 */
public class ElementBounds {

	private final ElementPlacementStatusEnum placement;
	private final short pageOffset;
	private final int workingPageFrom;
	private final int workingPageTo;
	private final short rasterFieldNumber;
	private final double x;
	private final double y;
	private final double width;
	private final double height;

	/**
	 * The element and its placement must be non-null here, since both are dereferenced directly.
	 */
	public ElementBounds(LayoutElement element) {
		this.placement = element.getPlacement().getStatus();
		this.pageOffset = element.getPlacement().getProsnrs();
		// The from and to pages are taken as stored, with no check on their order.
		this.workingPageFrom = element.getWorkingPageFrom();
		this.workingPageTo = element.getWorkingPageTo();
		this.rasterFieldNumber = element.getProrfns();
		this.x = element.getX();
		this.y = element.getY();
		this.width = element.getWidth();
		this.height = element.getHeight();
	}

	public ElementPlacementStatusEnum getPlacement() {
		return this.placement;
	}

	public short getPageOffset() {
		return this.pageOffset;
	}

	public int getWorkingPageFrom() {
		return this.workingPageFrom;
	}

	public int getWorkingPageTo() {
		return this.workingPageTo;
	}

	public short getRasterFieldNumber() {
		return this.rasterFieldNumber;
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
