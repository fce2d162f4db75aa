/*
 * Defines a value key that identifies an element layout context by the element key, the page
 * layout key, the element layout key and the bounds. The bounds are stored as fixed-point ints, so
 * two keys compare equal when their coordinates convert to the same fixed-point values. Equality
 * and hashing cover all seven fields. JobExecutor builds these keys from Jobs to put jobs with the
 * same element, layouts and bounds into one group and handle that group once.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.RasKeyObj;

/**
 * simple immutable key to identify an instance of ElementLayoutContext
 * 
 */
public class ElementLayoutContextKey {

	// bounds are stored as fixed-point int values
	private final  int elementKey;
	/**
	 * attention, this isn't the document layout.
	 */
	private final int pageLayout;
	/**
	 * Comes from the element's own layout key in the public constructor, but from the Job's
	 * assigned element layout in the package constructor.
	 */
	private final int elementLayout;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	

	/**
	 * Takes x, y, width and height from layoutBounds; element, pageLayout and layoutBounds must
	 * all be non-null.
	 */
	public ElementLayoutContextKey(LayoutElement element, RasKeyObj pageLayout, LayoutRect layoutBounds) {
		super();
		this.elementKey = element.getKey().getProkeyi();
		this.pageLayout = pageLayout.getRaskeyi();
		this.elementLayout = element.getProrafkeyi();

		this.x = Fixed.float2FixValue(layoutBounds.getX());
		this.y = Fixed.float2FixValue(layoutBounds.getY());
		this.width = Fixed.float2FixValue(layoutBounds.getWidth());
		this.height = Fixed.float2FixValue(layoutBounds.getHeight());

	}

	/**
	 * A Job without raster field bounds yields a key with x, y, width and height all 0, because
	 * the Job getters fall back to 0 and the else branch sets the size to 0.
	 */
	ElementLayoutContextKey(Job job) {
		this.elementKey = job.elementKey.getProkeyi();
		this.pageLayout = job.pageLayout.getRaskeyi();
		this.elementLayout = job.elementLayout.getRafkeyi();

		this.x = Fixed.float2FixValue(job.getRasterFieldBoundsX());
		this.y = Fixed.float2FixValue(job.getRasterFieldBoundsY());
		if (job.rasterFieldBounds != null) {
			this.width = Fixed.float2FixValue(job.rasterFieldBounds.getWidth());
			this.height = Fixed.float2FixValue(job.rasterFieldBounds.getHeight());
		} else {
			this.height = 0;
			this.width = 0;
		}
	}

	/**
	 * Rebuilds the rectangle from the stored fixed-point ints, not from the doubles originally
	 * passed in.
	 */
	public LayoutRect getBounds() {
		return new LayoutRect(Fixed.fixValue2Float(x), Fixed.fixValue2Float(y), Fixed.fixValue2Float(width),
				Fixed.fixValue2Float(height));
	}

	/**
	 * Combines the same seven fields that equals compares, so equal keys always hash alike; any
	 * field added to equals must be added here too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + elementKey;
		result = prime * result + elementLayout;
		result = prime * result + height;
		result = prime * result + pageLayout;
		result = prime * result + width;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ElementLayoutContextKey other = (ElementLayoutContextKey) obj;
		if (elementKey != other.elementKey)
			return false;
		if (elementLayout != other.elementLayout)
			return false;
		if (height != other.height)
			return false;
		if (pageLayout != other.pageLayout)
			return false;
		if (width != other.width)
			return false;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}


}
