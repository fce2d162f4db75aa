/*
 * Turns one XML article into import rows. Each article variant yields an article record and zero
 * or more price records, keyed by the article id and by every variant id the record applies to.
 * Fields are filled by matching each configured field's row index in the category definition to a
 * value of the article or variant, with custom fields and an ATTRIB property list handled
 * separately. A single XmlImportRecord is restarted with startRecord for the article part and
 * again for each price, and each filled record is handed to XmlImportData before the next restart.
 * Article types are looked up by name in the configured master data.
 */
package com.drasalor.lago.lfc.xmlimport.readers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.schema.Article;
import com.drasalor.lago.lfc.export.xml2.schema.ArticleVariant;
import com.drasalor.lago.lfc.export.xml2.schema.CMXMLBoolean;
import com.drasalor.lago.lfc.export.xml2.schema.CustomField;
import com.drasalor.lago.lfc.export.xml2.schema.CustomFields;
import com.drasalor.lago.lfc.export.xml2.schema.Price;
import com.drasalor.lago.lfc.export.xml2.schema.Properties;
import com.drasalor.lago.lfc.export.xml2.schema.Property;
import com.drasalor.lago.lfc.export.xml2.schema.Variant;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.xmlimport.XmlImportData;
import com.drasalor.lago.lfc.xmlimport.XmlImportNodeReader;
import com.drasalor.lago.lfc.xmlimport.XmlImportRecord;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;

import jakarta.xml.bind.ValidationException;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

public class XmlImportArticleReader extends XmlImportNodeReader<Article> {
	@Override
	protected void doGetData(Article xArticle, XmlImportRecord impRecord, XmlImportData importData, ImportCategoryDef categoryDef)
	throws ValidationException, ParseException, ComoException {
		// The article id is parsed once and is the first key part for every variant's article and
		// price records.
		int nArtKey = parseId(Schema.Id.ART, xArticle.getId());
		
		// Each ArticleVariant produces its own article record, and several variant ids can share
		// that one record.
		for (ArticleVariant xArticleVariant : xArticle.getArticleVariant()) {
			//	first write the article part
			impRecord.startRecord(categoryDef);
			int fieldCount = categoryDef.getFieldCount();
			for	(int i = 0; i < fieldCount; i++)	{
				ImportFieldDef fieldDef = categoryDef.getField(i);
				// Fields are matched by the field definition's row index, so only fields present
				// in the category definition are filled, in the definition's order rather than the
				// XML's.
				switch (fieldDef.getRowIndex()) {
				case 4: impRecord.set(fieldDef, xArticle.getArticleType()); break;
				case 7: impRecord.set(fieldDef, xArticleVariant.getName()); break;
				case 8: impRecord.set(fieldDef, xArticleVariant.getInfo()); break;
				case 9: impRecord.set(fieldDef, xArticleVariant.getArtNr()); break;
				case 10: impRecord.set(fieldDef, xArticleVariant.getOrderNr()); break;
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
					// Rows 13 to 22 all pass the same variant custom field list to
					// addCustomFields, and the field definition decides which value is used; the
					// article type is looked up again for each such row.
					addCustomFields(impRecord, xArticleVariant.getCustomFields(), fieldDef, getArticleType(xArticle.getArticleType()));
					break;
				case 24: {
						ArticleDeletionStatusEnum status = ArticleDeletionStatusEnum.Active;
						// Only an explicit TRUE marks the variant for deletion; a missing or FALSE
						// value leaves it Active, and the enum's short value is written as text.
						if (CMXMLBoolean.TRUE.equals(xArticleVariant.getMarkedForDeletion())) {
							status = ArticleDeletionStatusEnum.MarkedForDeletion;
						}		
						impRecord.set(fieldDef, Short.toString(status.value));
					}
					break;
				case 25: impRecord.set(fieldDef, xArticleVariant.getValidFrom()); break;
				case 26: impRecord.set(fieldDef, xArticleVariant.getValidTo()); break;
				default: {
						// An unmatched row is accepted only for the ATTRIB field; any other field
						// name is logged and left unset.
						if ("ATTRIB".equals(fieldDef.getFieldName())) {
							Properties xProperties = xArticleVariant.getProperties();
							if (xProperties != null) {
								StringBuilder buf = new StringBuilder();
								// Each property contributes only its first custom field,
								// properties without custom fields are skipped, and extra fields
								// are reported but dropped; with no Properties element the ATTRIB
								// field is not set at all.
								for (Property xProperty: xProperties.getProperty()) {
									CustomFields xCustomFields = xProperty.getCustomFields();
									if (xCustomFields == null)
										continue;
									List<CustomField> aCustomFields = xCustomFields.getCustomField();
									if (aCustomFields.size() > 0) {
										CustomField xCustomField = aCustomFields.get(0);
										appendAsProperty(buf, xCustomField);
										if (aCustomFields.size() > 1)
											logError("Custom property fields not supported.");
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
			// The deleted flag is applied after the field loop, so it is part of the record
			// registered below.
			addDelField(impRecord, categoryDef, xArticleVariant.getDeleted());
			List<Object> xVariants = xArticleVariant.getVariantIds();	// variant list may be empty
			// An empty id list falls back to the single variant id, so the loops below always run
			// over at least one entry.
			if (xVariants.isEmpty()) xVariants = Arrays.asList(xArticleVariant.getVariantId());

			for (Object xVariant: xVariants) {
				int nKavKey = parseId(Schema.Id.KAV, ((Variant)xVariant).getId());
				// The same record is registered under an ArtKeyObj for each variant id, before the
				// record is restarted for the prices.
				importData.addArticle(new ArtKeyObj(nArtKey, nKavKey), impRecord.getRecord());
			}

			// every article variant contains 0..n prices
			ImportCategoryDef prsCategoryDef = getConfig().getPriceDef();
			// Prices are skipped when the configuration has no price category or the variant has
			// no Prices element.
			if (prsCategoryDef != null && xArticleVariant.getPrices() != null) {
				// nextKey is reset for each article variant, so negative keys for unnumbered
				// prices start again at -1; prices numbered null, 3, null get the keys -1, 3 and
				// -2.
				short nextKey = 0;
				for (Price xPrice: xArticleVariant.getPrices().getPrice()) {
					impRecord.startRecord(prsCategoryDef);
					// priceNumberKey stays 0 when no number is given, and an explicit number 0
					// also leaves it 0, so both cases get a negative key below.
					short priceNumberKey = 0;
					int priceFieldCount = prsCategoryDef.getFieldCount();
					for (int i = 0; i < priceFieldCount; i++) {
						ImportFieldDef fieldDef = prsCategoryDef.getField(i);
						switch (fieldDef.getRowIndex()) {
						case 2: 
							if (xPrice.getNumber() != null) {
								impRecord.set(fieldDef, xPrice.getNumber().toString());
								priceNumberKey = xPrice.getNumber().shortValue();
							}
							break;
						case 4: impRecord.set(fieldDef, xPrice.getPrice()); break;
						// Rows 5 to 24 are price custom fields resolved against the article type's
						// price fields; when the article type is not found, null is passed as the
						// field set.
						case 5:case 6:case 7:case 8:case 9:case 10:case 11:case 12:case 13:case 14:case 15:case 16:
						case 17:case 18:case 19:case 20:case 21:case 22:case 23:case 24: {
								ArticleType articleType = getArticleType(xArticle.getArticleType());
								IFields priceFields = null;
								if (articleType != null)
									priceFields = new DefaultFields(articleType.getPriceFields());
								addCustomFields(impRecord, xPrice.getCustomFields(), fieldDef, priceFields);
							}
							break;
						default: {
								// For prices, ATTRIB is built by addGenericPropertyField from the
								// price's custom fields instead of from a property list as for
								// articles.
								if ("ATTRIB".equals(fieldDef.getFieldName())) {
									ArticleType articleType = getArticleType(xArticle.getArticleType());
									IFields priceFields = null;
									if (articleType != null)
										priceFields = new DefaultFields(articleType.getPriceFields());
									addGenericPropertyField(impRecord, fieldDef, xPrice.getCustomFields(), priceFields);
								} else {
									getLogger().logError("Unsupported import field: %s", fieldDef.getFieldName());
								}
							}
							break;
						}
					}
					addDelField(impRecord, prsCategoryDef, xPrice.getDeleted());
					// no price number given: use a negative key
					if (priceNumberKey == 0)
						priceNumberKey = --nextKey;
					// Each price record is stored once for each variant id, under the article id,
					// that variant id and the same price number key.
					for (Object xVariant: xVariants) {
						int nKavKey = parseId(Schema.Id.KAV, ((Variant)xVariant).getId());
						importData.addPrice(new PrsKeyObj(nArtKey, nKavKey, priceNumberKey), impRecord.getRecord());
					}
				}
			}
		}
	}
	
	/**
	 * Resolves an article type by name from the master data of the configured kty key; it runs
	 * once for each custom field row that needs it.
	 */
	private ArticleType getArticleType(String articleTypeName) throws ComoException {
		IMasterDataAccessor masterData = getConfig().getRuntimeData();
		KtyKeyObj ktyKey = getConfig().getKtyKey();
		ArticleTypeHierarchyAccessor typeAcc = masterData.getArticleTypes(ktyKey);
		return typeAcc.getArticleType(articleTypeName);
	}
}
