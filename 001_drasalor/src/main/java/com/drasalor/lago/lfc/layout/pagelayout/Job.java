/*
 * Describes one placement or layout action for one element on one page and raster field. The
 * fields are set in the constructor and read directly by JobExecutor. compareTo sorts jobs by page
 * index and then by raster field number. The null-tolerant bounds getters feed
 * ElementLayoutContextKey, which groups jobs that share element, layouts and bounds.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

/**
 * Job for JobExecutor
 */
final class Job implements Comparable<Job> {

	/** enum action type of this job */
	public final JobEnum action;

	/** page layout key */
	public final RasKeyObj pageLayout;

	/** element key */
	public final ProKeyObj elementKey;

	/** element layout to assign */

	public final RafKeyObj elementLayout;

	/** the bounds of raster field to place the element */
	public final LayoutRect rasterFieldBounds;

	/**
	 * Public and not final, unlike most fields here; JobExecutor reads its working page and its
	 * position from it.
	 */
	public LayoutElement layoutElement;

	public LayoutDocument layoutDocument;

	/** page index to place element on */
	public final short pageIndex;

	/**
	 * Every job places its element with the Placed status.
	 */
	public final ElementPlacementStatusEnum placement = ElementPlacementStatusEnum.Placed;

	/**
	 * Must be non-null when two jobs on the same page are compared, and for toString.
	 */
	public final MRasterField rasterField;

	public Job(JobEnum action, ProKeyObj elementKey, RafKeyObj elementLayout, LayoutRect rasterFieldBounds, LayoutDocument layoutDocument,
			LayoutElement layoutElement, int pageIndex, RasKeyObj pageLayout, MRasterField rasterField) {
		this.action = action;
		this.elementKey = elementKey;
		this.elementLayout = elementLayout;
		this.rasterFieldBounds = rasterFieldBounds;
		this.layoutDocument = layoutDocument;
		this.layoutElement = layoutElement;
		// Narrowed to short, so a value outside the short range wraps; for example 40000 is stored
		// as -25536.
		this.pageIndex = (short) pageIndex;
		this.pageLayout = pageLayout;
		this.rasterField = rasterField;
	}

	/**
	 * Orders jobs first by page index and then by raster field number. Example: for two jobs on
	 * page 2, one with field 5 and one with field 3, d = 5 - 3 = 2, so the field-5 job sorts after
	 * the field-3 job.
	 */
	@Override
	public int compareTo(Job that) {
		int d = this.pageIndex - that.pageIndex;
		if (d == 0) {
			d = this.rasterField.getRasterFieldNumber() - that.rasterField.getRasterFieldNumber();
		}
		return d;
	}

	/**
	 * Reads rasterFieldBounds and rasterField directly, so both must be set, unlike the
	 * null-tolerant bounds getters below.
	 */
	@Override
	public String toString() {
		return "Job [elementKey=" + elementKey + ", x=" + rasterFieldBounds.getX() + ", y=" + rasterFieldBounds.getY() + ", pageIndex="
				+ pageIndex + ", placement=" + placement + ", elementLayout=" + elementLayout + ", pageLayout=" + pageLayout + ", action="
				+ action + ", elementLayoutBounds=" + rasterFieldBounds + ", rasterFieldNumber=" + rasterField.getRasterFieldNumber() + "]";
	}

	/**
	 * Needs rasterFieldBounds to be non-null.
	 */
	LayoutPoint getRasterFieldPoint() {
		return new LayoutPoint(this.rasterFieldBounds.getX(), this.rasterFieldBounds.getY());
	}

	LayoutPoint getElementPoint() {
		return new LayoutPoint(this.layoutElement.getX(), this.layoutElement.getY());
	}

	/**
	 * Returns 0 when no bounds are set; the same applies to Y below.
	 */
	public double getRasterFieldBoundsX() {
		return rasterFieldBounds != null ? rasterFieldBounds.getX() : 0;
	}

	public double getRasterFieldBoundsY() {
		return rasterFieldBounds != null ? rasterFieldBounds.getY() : 0;
	}

}
