/*
 * Computes sizes for a layout element from stored records. The planned size combines the element's
 * raster size record with a page size, which is either passed in or found from the document
 * holding a given absolute page. The element layout size is read from the element layout record
 * alone. Each method returns null when the element's key for the needed record is 0 or the record
 * is not found.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.RasterSize;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;

import java.util.Arrays;

public final class PlannedSize {
	private PlannedSize() {
		
	}
	public static RasterSize getPlannedSize(LayoutModel model, LayoutElement element, int absPageNumber) throws ComoException {
		// The page size is looked up before the raster size key is checked and may be null when no
		// document holds the page; it goes to RasterSize as is.
		PageSize pageSize = getPageSize(model, new KavKeyObj(
				element.getKey().getProkavkeyi()), 
				absPageNumber);
		int rszKeyi = element.getProrszkeyi();
		if (rszKeyi == 0) {
			return null;
		}
		RszKeyObj rszKey = new RszKeyObj(rszKeyi);
		RszData rszData = model.getDataProvider().getRasterSize(rszKey);
		if (rszData == null) {
			return null;
		}
		return new RasterSize(rszData, pageSize);
	}
	public static PageSize getPageSize(LayoutModel model, KavKeyObj kavKey, 
			int absPageNumber) {
		// Searches only the element's own variant for the document containing absPageNumber.
		LayoutDocument document = model.getDocument(
				model.findDocument(Arrays.asList(kavKey), absPageNumber));
		if (document == null) {
			return null;
		}
		return LayoutDocument.getPageSize(
				model.getTemplateDocument(document.getTemplateDocumentKey()));
	}
	public static RasterSize getPlannedSize(LayoutModel model, LayoutElement element, PageSize pageSize) throws ComoException {
		int rszKeyi = element.getProrszkeyi();
		if (rszKeyi == 0) {
			return null;
		}
		RszKeyObj rszKey = new RszKeyObj(rszKeyi);
		RszData rszData = model.getDataProvider().getRasterSize(rszKey);
		if (rszData == null) {
			return null;
		}
		return new RasterSize(rszData, pageSize);
	}
	/**
	 * The pageSize argument is not used; the size comes from the layout record's rafbrei and
	 * rafhoei values converted with Fixed.fixValue2Float.
	 */
	public static RasterSize getElementLayoutSize(LayoutModel model, LayoutElement element, PageSize pageSize) throws ComoException {
		int rafKeyi = element.getProrafkeyi();
		if (rafKeyi == 0) {
			return null;
		}
		ElementLayoutAccessor layout = model.getDataProvider().getElementLayout(new RafKeyObj(rafKeyi));
		if (layout == null) {
			return null;
		}
		RafData rafData = layout.getLayoutData();
		return new RasterSize(Fixed.fixValue2Float(rafData.getRafbrei()), 
				Fixed.fixValue2Float(rafData.getRafhoei()));
	}
}
