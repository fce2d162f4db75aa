/*
 * Reads one XML product into import records and skips any product whose kind is not STANDARD. Each
 * product variant yields one element record, filled by matching configured row indexes to variant
 * values. The record is registered under the product id and every variant id, together with a page
 * range shared by all variants and an optional flash price key. For each of these variant ids, the
 * variant's article assignments are also passed on as AezData rows with a deleted flag. Element
 * types for custom fields are found by name among the root entries of the configured master data.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.ArticleAssignment;
import com.drasalor.lago.lfc.export.xml2.schema.ArticleAssignments;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLBoolean;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLProductKind;
import com.drasalor.lago.lfc.export.xml2.schema.Product;
import com.drasalor.lago.lfc.export.xml2.schema.ProductVariant;
import com.drasalor.lago.lfc.export.xml2.schema.Variant;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class XmlImportProductReader extends XmlImportNodeReader<Product> {
	@Override
	protected void doGetData(Product xProduct, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef)
	throws ValidationException, ParseException, ComoException {
		// Any other kind, or a missing kind, returns without writing or logging anything.
		if (CMXMLProductKind.STANDARD.equals(xProduct.getProductKind())) {
			doGetStandardProduct(xProduct, impRecord, importData, categoryDef);
		}	// else: only standard products are imported
	}
	
	private void doGetStandardProduct(Product xProduct, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef)
	throws ValidationException, ParseException, ComoException {
		int nProKey = parseId(Schema.Id.PRO, xProduct.getId());

		// A missing first or last page becomes 0, and the range is shared by all variants.
		int firstPage = 0;
		int lastPage = 0;
		if (xProduct.getFirstPage() != null)
			firstPage = xProduct.getFirstPage().intValue();
		if (xProduct.getLastPage() != null)
			lastPage = xProduct.getLastPage().intValue();
		PageRange pageRange = new PageRange(firstPage, lastPage);

		for (ProductVariant xProductVariant : xProduct.getProductVariant()) {
			// -1 means "not given". These are declared per variant, so a value read for one
			// variant does not carry over to later variants.
			int nFlashArtKey = -1;
			short nFlashPrsNum = -1;
			//	first write the product part
			impRecord.startRecord(categoryDef);
			int fieldCount = categoryDef.getFieldCount();
			for	(int i = 0; i < fieldCount; i++)	{
				ImportFieldDef fieldDef = categoryDef.getField(i);
				switch (fieldDef.getRowIndex())
				{
				case 3: impRecord.set(fieldDef, xProduct.getProductType()); break;
				// Rows 6 and 7 write nothing to the record; they only capture the flash article id
				// and price number used for the flash price key below.
				case 6: {
						if (xProductVariant.getFlashArticle() != null) {
							nFlashArtKey = parseId(Schema.Id.ART, xProductVariant.getFlashArticle());
						}
					}
					break;
				case 7: {
						if (xProductVariant.getFlashPriceNumber() != null) {
							nFlashPrsNum = xProductVariant.getFlashPriceNumber().shortValue();
						}
					}
					break;
				case 11: impRecord.set(fieldDef, xProductVariant.getName()); break;
				case 13: impRecord.set(fieldDef, xProductVariant.getInfo()); break;
				case 15: impRecord.set(fieldDef, Integer.toString(pageRange.getFirstPage())); break;
				case 16: impRecord.set(fieldDef, Integer.toString(pageRange.getLastPage())); break;
				case 18: {
						String posNo = xProductVariant.getPositionNumber();
						// Numeric positions are written as given. A non-numeric position is
						// replaced by the offset of its first character from 'A', plus one, so "C"
						// becomes 3 (67 + 1 - 65) and "B12" becomes 2. An empty string fails
						// parsing but is kept as is, and null is written as null.
						if (posNo != null) {
							int posNoVal;
							try {
								posNoVal = Integer.parseInt(posNo);
							} catch (NumberFormatException e) {
								posNoVal = -1;	// not a number
							}
							if (posNoVal < 0 && !posNo.isEmpty()) {
								// alphabetic position: 'A' becomes 1
								char alphaNo = posNo.charAt(0);
								posNo = Integer.toString((alphaNo + 1 - 'A'));
							}
						}
						impRecord.set(fieldDef, posNo); 
					}
					break;
				case 27: 
				case 28: 
				case 29: 
				case 30: 
				case 31: 
				case 32: 
				case 33: 
				case 34: 
				case 35: 
				case 36: 
					// Rows 27 to 36 are custom fields resolved against the element type named by
					// the product type; getElementType returns null when no root type matches.
					addCustomFields(impRecord, xProductVariant.getCustomFields(), fieldDef, getElementType(xProduct.getProductType()));
					break;
				// Row 37 is accepted but ignored, so it is not reported as unsupported.
				case 37: break;
				case 49: impRecord.set(fieldDef, xProductVariant.getValidFrom()); break;
				case 50: impRecord.set(fieldDef, xProductVariant.getValidTo()); break;
				default:
					logError("Unsupported import field: %s", fieldDef.getFieldName());
					break;
				}
			}
			addDelField(impRecord, categoryDef, xProductVariant.getDeleted());

			//	now write the articles using the same record instance and product/variant keys
			List<Object> xVariants = xProductVariant.getVariantIds();	// variant list may be empty
			if (xVariants.isEmpty()) xVariants = Arrays.asList(xProductVariant.getVariantId());

			for (Object xVariant: xVariants) {
				int nKavKey = parseId(Schema.Id.KAV, ((Variant)xVariant).getId());
				ProKeyObj proKey = new ProKeyObj(nProKey, nKavKey);
				PrsKeyObj flashPrice = null;
				// A flash price key is built when either part was given, and the other part stays
				// -1; flash article 12 with no price number gives the key (12, variant, -1).
				if (nFlashArtKey > -1 || nFlashPrsNum > -1)
				{
					flashPrice = new PrsKeyObj(nFlashArtKey, nKavKey, nFlashPrsNum);
				}
				// The element record is registered once for each variant id, with that variant's
				// ProKeyObj.
				importData.addElement(proKey, pageRange, flashPrice, impRecord.getRecord());
				ArticleAssignments xArticleAssignments = xProductVariant.getArticleAssignments();
				if (xArticleAssignments != null) {
					// Assignments are repeated for every variant id, and each AezData takes its
					// product and variant keys from proKey. The number is set only when present,
					// and only an explicit TRUE marks the assignment deleted.
					for (ArticleAssignment xArticleAssignment: xArticleAssignments.getArticleAssignment()) {
						int nArtKey = parseId(Schema.Id.ART, xArticleAssignment.getArticleId());
						AezData aezData = new AezData();
						aezData.setAezprokeyi(proKey.getProkeyi());
						aezData.setAezkavkeyi(proKey.getProkavkeyi());
						aezData.setAezartkeyi(nArtKey);
						if (xArticleAssignment.getNumber() != null) {
							aezData.setAeznums(xArticleAssignment.getNumber().shortValue());
						}
						importData.addArticleAssignment(proKey, aezData, CMXMLBoolean.TRUE.equals(xArticleAssignment.getDeleted()));
					}
				}
			}
		}
	}

	/**
	 * Searches only the root entries, comparing each name with equals, and returns the first match
	 * or null, so nested element types are not found.
	 */
	private ElementType getElementType(String elementTypeName) throws ComoException {
		IMasterDataAccessor masterData = getConfig().getRuntimeData();
		KtyKeyObj ktyKey = getConfig().getKtyKey();
		ElementTypeHierarchyAccessor typeAcc = masterData.getElementTypes(ktyKey);
		for (ElementType type: typeAcc.getRootEntries()) {
			if (type.getElementTypeData().getEtybezc().equals(elementTypeName))
				return type;
		}
		return null;
	}

}
