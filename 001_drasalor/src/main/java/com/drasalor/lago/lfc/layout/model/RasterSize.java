package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.RszData;

/**
 * Represents a raster size, given either absolutely or as a percentage
 * of the page size.
 */
public final class RasterSize {
	private final double width;
	private final double height;
	
	public RasterSize(RszData rszData, PageSize pageSize) {
		final double width_tmp = Fixed.fixValue2Float(rszData.getRszwidi());
		final double height_tmp = Fixed.fixValue2Float(rszData.getRszheii());
		// A dimension is a percentage when its own flag field equals 1. Example: 50 on a page 210 wide
		// gives a width of 105.
		if (rszData.getRszwrfs() == 1) {
			this.width = width_tmp * pageSize.getWidth() / 100.;
		} else {
			this.width = width_tmp;
		}
		if (rszData.getRszhrfs() == 1) {
			this.height = height_tmp * pageSize.getHeight() / 100.;
		} else {
			this.height = height_tmp;
		}
	}
	
	public RasterSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
	
	public double getHeight() {
		return height;
	}
	
	public double getWidth() {
		return width;
	}
	
	@Override
	public int hashCode() {
		// Equal sizes give equal sums, so this agrees with equals.
		return (int) (height + width);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof RasterSize) {
			final RasterSize ele = (RasterSize) o;
			return ele.width == this.width && ele.height == this.height;
		}
		return false;
	}
}
