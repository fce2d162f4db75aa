/*
 * Reads one XML document into import records, one for each document variant, all sharing a page
 * range taken from the document's first and last page. Configured fields are matched by row index
 * to page numbers, to custom fields or to a RASTER list built from the variant's pages. Each
 * record is registered under the document id and every variant id it applies to. doGetDataExt
 * walks the same variants again and passes, for each product assigned to a raster field, that
 * field's number to XmlImportData.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLPageLayoutType;
import com.drasalor.lago.lfc.export.xml2.schema.Document;
import com.drasalor.lago.lfc.export.xml2.schema.DocumentVariant;
import com.drasalor.lago.lfc.export.xml2.schema.Page;
import com.drasalor.lago.lfc.export.xml2.schema.ProductAssignment;
import com.drasalor.lago.lfc.export.xml2.schema.RasterField;
import com.drasalor.lago.lfc.export.xml2.schema.Variant;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.DokKeyObj;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class XmlImportDocumentReader extends XmlImportNodeReader<Document> {
	@Override
	protected void doGetData(Document xDocument, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef)
	throws ValidationException, ParseException, ComoException {
		int nDokKey = parseId(Schema.Id.DOC, xDocument.getId());

		// A missing first or last page becomes 0 in the PageRange.
		int firstPage = 0;
		int lastPage = 0;
		if (xDocument.getFirstPage() != null)
			firstPage = xDocument.getFirstPage().intValue();
		if (xDocument.getLastPage() != null)
			lastPage = xDocument.getLastPage().intValue();
		PageRange pageRange = new PageRange(firstPage, lastPage);
		
		// The page range is computed once per document and reused for every variant.
		for (DocumentVariant xDocumentVariant : xDocument.getDocumentVariant()) {
			impRecord.startRecord(categoryDef);
			int fieldCount = categoryDef.getFieldCount();
			for	(int i = 0; i < fieldCount; i++) {
				ImportFieldDef fieldDef = categoryDef.getField(i);
				switch (fieldDef.getRowIndex())
				{
				case 7: impRecord.set(fieldDef, Integer.toString(pageRange.getFirstPage())); break;
				case 8: impRecord.set(fieldDef, Integer.toString(pageRange.getLastPage())); break;
				case 14: 
				case 15: 
				case 16: 
				case 17: 
				case 18: 
				case 19: 
				case 20: 
				case 21: 
				case 22: 
				case 23: 
					addCustomFields(impRecord, xDocumentVariant.getCustomFields(), fieldDef, getConfig().getCatalogType().getDocumentFields());
					break;
				default: {
						// RASTER is one string with an entry for each page that has a layout: its
						// layout type, the assign character, the layout and a trailing separator.
						// A page of type T and layout L gives T, assign character, L, separator. A
						// page without a layout type is written as ANY, pages without a layout are
						// skipped, and the field is not set when the variant has no Pages element.
						if ("RASTER".equals(fieldDef.getFieldName())) {
							if (xDocumentVariant.getPages() != null) {
								StringBuilder buf = new StringBuilder();
								for (Page xPage: xDocumentVariant.getPages().getPage()) {
									if (xPage.getPageLayout() != null) {
										if (xPage.getPageLayoutType() != null)
											buf.append(xPage.getPageLayoutType());
										else
											buf.append(CMXMLPageLayoutType.ANY);
										buf.append(getConfig().getListAssignChar());
										buf.append(xPage.getPageLayout());
										buf.append(getConfig().getListSeparatorChar());
									}
								}
								impRecord.set(fieldDef, buf.toString());
							}
						} else {
							logError("Unsupported import field: %s", fieldDef.getFieldName());
						}
					}
					break;
				}
			}
			List<Object> xVariants = xDocumentVariant.getVariantIds();	// variant list may be empty
			// An empty id list falls back to the single variant id, so each variant registers at
			// least one DokKeyObj.
			if (xVariants.isEmpty()) xVariants = Arrays.asList(xDocumentVariant.getVariantId());
			for (Object xVariant: xVariants) {
				int nKavKey = parseId(Schema.Id.KAV, ((Variant)xVariant).getId());
				importData.addDocument(new DokKeyObj(nDokKey, nKavKey), pageRange, impRecord.getRecord());
			}
		}
		
	}

	@Override
	protected void doGetDataExt(Document xDocument, XmlImportData importData) throws ValidationException {
		// Only raster fields that have both product assignments and a number are used. Each
		// assignment passes its product id and that number to setRasterFieldNumber, so a product
		// listed in several raster fields is passed once for each.
		for (DocumentVariant xDocumentVariant : xDocument.getDocumentVariant()) {
			if (xDocumentVariant.getPages() != null) {
				for (Page xPage: xDocumentVariant.getPages().getPage()) {
					if (xPage.getRasterFields() == null)
						continue;
					for (RasterField xRasterField: xPage.getRasterFields().getRasterField()) {
						if (xRasterField.getProductAssignments() == null || xRasterField.getRasterFieldNumber() == null)
							continue;
						for (ProductAssignment xProductAssignment: xRasterField.getProductAssignments().getProductAssignment()) {
							int nProKey = parseId(Schema.Id.PRO, xProductAssignment.getProductId());
							importData.setRasterFieldNumber(nProKey, xRasterField.getRasterFieldNumber().intValue());
						}
					}
				}
			}
		}
	}
}
