/*
 * Holds default scaling and size for new image boxes, read once from the LAGO/Prelayout section of
 * central configuration and kept immutable.
 */
package com.drasalor.lago.lfc.component.image;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

public class ImageComponentSettings {

	private final Pict2BoxEnum defaultScaling;
	private final double defaultWidth;
	private final double defaultHeight;
	
	public ImageComponentSettings(Pict2BoxEnum defaultScaling, double defaultWidth, double defaultHeight) {
		this.defaultScaling = defaultScaling;
		this.defaultWidth = defaultWidth;
		this.defaultHeight = defaultHeight;
	}

	public Pict2BoxEnum getDefaultScaling() {
		return defaultScaling;
	}

	public double getDefaultWidth() {
		return defaultWidth;
	}

	public double getDefaultHeight() {
		return defaultHeight;
	}
	
	public static ImageComponentSettings getInstance(IAccessor centralCfg) throws ComoException {
		String aDefaultScaling = centralCfg.getValue("LAGO", "Prelayout", "DefaultImageBoxScaling");
		Pict2BoxEnum defaultScaling = Pict2BoxEnum.getDefault();
		if (aDefaultScaling != null) {
			try {
				// The setting is appended to "PICT2BOX_", so it must name a constant exactly, case
				// included. An unknown name throws, and the catch keeps the default scaling.
				defaultScaling = Pict2BoxEnum.valueOf("PICT2BOX_" + aDefaultScaling);
			} catch (IllegalArgumentException ex) {}
		}
		
		String aDefaultSize = centralCfg.getValue("LAGO", "Prelayout", "DefaultImageBoxSize");
		double defaultWidth = 0;
		double defaultHeight = 0;
		
		if (aDefaultSize != null) {
			// The expected form is "width,height" in millimetres, such as "50,30". Any other token
			// count leaves both at 0, and an unparsable token becomes -1.
			String[] tokens = aDefaultSize.split(",");
			if (tokens.length == 2) {
				defaultWidth = NumberTools.parseDouble(tokens[0], -1);
				defaultHeight = NumberTools.parseDouble(tokens[1], -1);
			} 
		}

		// Both values must be positive to be used; otherwise the size falls back to
		// DefaultImageInfo's 100 x 100 pixels at 72 dpi, converted to points.
		if (defaultWidth > 0 && defaultHeight > 0) {
			defaultWidth = UnitConverter.convertExtent(UnitConverter.ExtentUnit.MILLIMETER, UnitConverter.ExtentUnit.POINT, defaultWidth);
			defaultHeight = UnitConverter.convertExtent(UnitConverter.ExtentUnit.MILLIMETER, UnitConverter.ExtentUnit.POINT, defaultHeight);
		} else {
			IImageInfo info = DefaultImageInfo.getDefault();
			defaultWidth = UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT,
	                UnitConverter.ExtentUnit.PIXEL(info.getDpiWidth()), info.getPixelWidth());
	        defaultHeight = UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT,
	                UnitConverter.ExtentUnit.PIXEL(info.getDpiHeight()), info.getPixelHeight());
		}
		return new ImageComponentSettings(defaultScaling, defaultWidth, defaultHeight);
	}
	
	
}
