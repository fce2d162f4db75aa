/*
 * Immutable record of one detected switch out: the element key, its raster field number and page
 * offset, the category in which the element differs, and the level at which the difference was
 * found.
 */
package com.drasalor.lago.lfc.switchouts;

import com.drasalor.lago.model.enums.DveLevelEnum;

public class SwitchOut {

	private final int elementKey;
	private final int rasterFieldNumber;
	private final short pageOffset;
	private final Category category;
	private final DveLevelEnum level;

	/**
	 * Kinds of data a switch out can be found in; SwitchOuts.byCategory matches these constants by
	 * identity.
	 */
	public enum Category {
		ELEMENT,
		COMPONENT,
		ARTICLE,
		PRICE,
		PROPERTY;
	}

	public SwitchOut(final int elementKey, final int rasterFieldNumber, final short pageOffset, final Category category,
			final DveLevelEnum level) {
		super();
		this.elementKey = elementKey;
		this.rasterFieldNumber = rasterFieldNumber;
		this.pageOffset = pageOffset;
		this.category = category;
		this.level = level;
	}

	public int getElementKey() {
		return elementKey;
	}

	public int getRasterFieldNumber() {
		return rasterFieldNumber;
	}

	public short getPageOffset() {
		return pageOffset;
	}

	public DveLevelEnum getLevel() {
		return level;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * Renders only the key, category and level, so two switch outs that differ only in raster
	 * field or page offset print the same; for example, key 42 with PRICE and LEVEL_1 prints
	 * 42@PRICE (LEVEL_1).
	 */
	@Override
	public String toString() {
		return "" + elementKey + "@" + category + " (" + level + ")";
	}

}
