/*
 * Holds the width and height of a page and compares them by value.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.DoubleRect;

/**
 * Represents the size of a page. Contains height and width.
 */
public final class PageSize {
	private final double width;
	private final double height;
	
	public PageSize(double width, double height) {
		this.height = height;
		this.width = width;
	}
	
	/**
	 * Takes only the extent of the rectangle; its position is dropped.
	 */
	public PageSize(DoubleRect rect) {
		this.height = rect.getHeight();
		this.width = rect.getWidth();
	}
	
	public PageSize(PageSize original) {
		this.height = original.getHeight();
		this.width = original.getWidth();
	}
	
	public double getWidth() {
		return width;
	}
	
	public double getHeight() {
		return height;
	}
	
	/**
	 * Sums both sides and truncates, so 210 by 297 hashes to 507; equal sizes always hash alike
	 * because equals compares both values exactly.
	 */
	@Override
	public int hashCode() {
		return (int) (height + width);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof PageSize) {
			final PageSize cmp = (PageSize) o;
			return cmp.width == this.width && cmp.height == this.height;
		}
		return false;
	}
	
}
