package com.drasalor.lago.lfc.print.paperformat;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the paper format row whose millimetre size matches a template's page size in points.
 */
public class PaperFormatChooser {

	/** A map for caching the template dimensions and the attached PafData row */
	private static Map<PaperDim, PafData> dimension_paf_map 
		= new HashMap<PaperDim, PafData>();
	
	/** The factor converting point to millimeters */
	private static double pointToMillimeters = 0.35277777777777775;
	
	private PafData[] pafDatas;
	
	public PaperFormatChooser(PafData[] pafDatas) {
		this.pafDatas = pafDatas;
	}
	
	public PafData getPaperFormatForTemplate(VgbData vgbData) {
		int width = vgbData.getVgbpwii();
		int height = vgbData.getVgbphei();
		PaperDim dim = new PaperDim(width, height);
		// The cache is static and keyed only by template width and height. Once a size is matched,
		// every instance returns that row, whatever pafDatas it holds.
		PafData theFormat = dimension_paf_map.get(dim);
		
		// On a miss, the first matching row in array order wins. If no row fits, null is returned
		// and nothing is cached, so the scan repeats on the next call.
		if (theFormat == null) {
			// check all paper formats for fitting the template
			// on match, store row in map and exit
			for (int i = 0; i < pafDatas.length; i++) {
				if (equalDimensions(width, height, pafDatas[i].getPafwidf(), pafDatas[i].getPafheif())) {
					PafData fittingPaf = pafDatas[i];
					dimension_paf_map.put(dim, fittingPaf);
					return fittingPaf;
				}
			}
		}
		
		return theFormat;
	}
	
	/**
	 * Checks if the given points (pafwidi & pafheii) refer to dimensions that 
	 * are matching the given mm-dimensions. The ratio of the dimensions 
	 * is compared in consideration of an acceptable 
	 * percental difference.
	 * @param pafwidi the width in points
	 * @param pafheii the height in points
	 * @param pafwidf the width in mm
	 * @param pafheif the height in mm
	 * @return if the paper formats match
	 */
	private boolean equalDimensions(int pafwidi, int pafheii, double pafwidf, double pafheif) {
		// convert to mm
		Fixed wiFixed = new Fixed(pafwidi);
		double wi = wiFixed.toDouble();
		Fixed hiFixed = new Fixed(pafheii);
		double hi = hiFixed.toDouble();
		
		// Converts points to millimetres (25.4/72). For example, 595 becomes about 209.9 mm, a
		// ratio of 0.9995 against 210.
		wi = wi * pointToMillimeters;
		hi = hi * pointToMillimeters;
		
		// Both ratios must lie strictly between 0.99 and 1.01, so a swapped orientation fails. A
		// zero millimetre size yields Infinity or NaN, which never matches.
		if ((wi / pafwidf) > 0.99 && (wi / pafwidf) < 1.01
					&&
			(hi / pafheif) > 0.99 && (hi / pafheif) < 1.01
			) {
			return true;
		}
		return false;
	}
	
	/**
	 * Represents a dimension of a paper format 
	 */
	private class PaperDim {
		int width;
		int height;
		
		PaperDim(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PaperDim)) {
				return false;
			}
			PaperDim other = (PaperDim) obj;
			return width == other.width && height == other.height;
		}

		@Override
		public int hashCode() {
			// Uses the same two fields as equals, so equal sizes hash alike as map keys.
			return 31 * width + height;
		}
	}
}
