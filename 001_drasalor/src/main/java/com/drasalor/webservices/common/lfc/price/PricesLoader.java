/*
 * Turns stored price rows into PriceTO objects for display. Rows are loaded either by explicit
 * keys or by article across variants with a chosen sort. The article type is then resolved through
 * the master accessor to find the price and user-field definitions, and each value is formatted.
 * Variant names are cached in a static map shared by all instances, while article rows are cached
 * per instance. getUserFields returns the same type's user-field definitions without loading any
 * prices.
 */
package com.drasalor.webservices.common.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.price.PriceTOHelper;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.extenders.ArtSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.PrsSortItemDataExt;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.price.impl.PriceFieldsLoader;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PricesLoader {

	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	/**
	 * Shared by every instance and thread, and nothing here removes entries; a failed load stores
	 * null, which later reads treat as a miss and load again.
	 */
	private static Map<KavKeyObj, KavData> variantsMap = Collections.synchronizedMap(new HashMap<KavKeyObj, KavData>());
	private final DataSetLoader loader;
	/**
	 * Per-instance cache for fetchArticle; a stored null reads as a miss, so that key is loaded
	 * again.
	 */
	private final Map<ArtKeyObj, ArtData> shortTimeCache = new HashMap<ArtKeyObj, ArtData>();
	private final IFormatter formatter;
	private final Locale locale;

	public PricesLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor, IFormatter formatter) {
		super();
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.loader = new DataSetLoader(sqlAccess);
		this.formatter = formatter;
		this.locale = masterAccessor.getLocale();
	}

	/**
	 * Resolves in two steps, first the catalog type and then its hierarchy; a null at either step
	 * yields null.
	 */
	private ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
		ArticleType artType = null;
		KtyKeyObj catType = null;

		catType = this.masterAccessor.getMasterDataAccessor().getCatalogType(atyKey);
		if (catType != null) {
			ArticleTypeHierarchyAccessor hierarchy = null;

			hierarchy = this.masterAccessor.getMasterDataAccessor().getArticleTypes(catType);
			if (hierarchy != null) {
				artType = hierarchy.getArticleType(atyKey);
			}
		}
		return artType;
	}


	/**
	 * Returns an empty array, not null, when the type cannot be resolved or the fields loader
	 * gives null; both Boolean flags pass straight to PriceFieldsLoader.
	 */
	public UserFieldTO[] getUserFields(AtyKeyObj atyKey, Boolean includeUndefined, Boolean includeFixed)
			throws ComoException {
		List<UserFieldTO> fields = null;
		ArticleType artType = null;

		artType = getArticleType(atyKey);
		if (artType != null) {
			PriceFieldsLoader fieldsLoader = null;

			fieldsLoader = new PriceFieldsLoader(this.sqlAccess, this.masterAccessor);
			fields = fieldsLoader.getFields(artType, includeUndefined, includeFixed);
		}
		if (fields == null) {
			fields = new ArrayList<UserFieldTO>();
		}
		return fields.toArray(new UserFieldTO[fields.size()]);
	}


	/**
	 * Only the first variant is used to find the article and its type; an empty variants array
	 * throws, and a missing article yields an empty result.
	 */
	public PriceTO[] loadPricesInVariants(int artkeyi, KavKeyObj[] variants, PriceTableRowFieldsEnum sortField, boolean descending,  boolean evaluateScripts, IPlaceholderDataProvider placeholderDataProvider) throws ComoException{
		ArtData artData = (ArtData) loader
				.load(new ArtKeyObj(artkeyi, variants[0].getKavkeyi()));
		if (artData == null) {
			return new PriceTO[0];
		}
		ArticleType articleType = getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
		// This local PriceLoader shadows the DataSetLoader field for the rest of the method.
		final PriceLoader loader = new PriceLoader(this.sqlAccess);
		List<PrsData> resultList = new ArrayList<PrsData>();

		// The id is read as a price field name unless the enum marks it as an article field.
		// PriceSortKeyArticleName passes 4 to the article lookup, while PriceSortKeyPriceValue
		// passes 4 to the price lookup.
		String sortFieldName = PrsSortItemDataExt.GetSortFieldName((short)sortField.sortPrsFieldId);
		if(sortField.isArticleField){
			sortFieldName = ArtSortItemDataExt.getSortFieldName((short)sortField.sortPrsFieldId);
		}

		PrsData[] res = loader.getAllInVariants(artkeyi, variants, sortFieldName, descending);

		resultList.addAll(Arrays.asList(res));

		return fillPriceTO(resultList, articleType, evaluateScripts, placeholderDataProvider);
	}



	/**
	 * The article and type come from the first key only and are applied to every row, so prsKeys
	 * must not be empty.
	 */
	public PriceTO[] loadPrices(PrsKeyObj[] prsKeys, boolean evaluateScripts, IPlaceholderDataProvider placeholderDataProvider)
			throws ComoException {
			ArtData artData = (ArtData) this.loader
					.load(new ArtKeyObj(prsKeys[0].getPrsartkeyi(), prsKeys[0].getPrskavkeyi()));
			if (artData == null) {
				return new PriceTO[0];
			}
			ArticleType articleType = getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
			PrsData[] prsData = this.loader.loadSorted(prsKeys, PrsData.class);
			return fillPriceTO(Arrays.asList(prsData), articleType, evaluateScripts, placeholderDataProvider);
	}
	
	/**
	 * Builds one PriceTO per row in list order: variant name, last change, the price from field 4,
	 * user fields 5 to 24, then the article name and numbers.
	 */
	private PriceTO[] fillPriceTO(List<PrsData> resultList, ArticleType articleType, boolean evaluateScripts, IPlaceholderDataProvider placeholderDataProvider)
			throws ComoException {
		PriceTO[] result = new PriceTO[resultList.size()];

		for (int i = 0; i < result.length; i++) {
			PrsData prsData = resultList.get(i);
			PriceTO priceTO = new PriceTO();
			priceTO.setArticleKey(prsData.getPrsartkeyi());
			priceTO.setKavKey(prsData.getPrskavkeyi());
			KavData kavData = getKavData(new KavKeyObj(prsData.getPrskavkeyi()));
			if (kavData != null) {
				priceTO.setVariantName(kavData.getKavbezc());
			}
			priceTO.setLastChange(prsData.getPrsdlad().getTime());
			String priceStr = null;
			int idx;
			try {
				idx = 4;
				// A missing type is resolved from this row's article and then reused for all later
				// rows. If that article or its type is missing, the whole call returns an empty array and
				// drops rows already built.
				if (articleType == null) {
					ArtData artData = (ArtData) this.loader
							.load(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
					if (artData == null) {
						return new PriceTO[0];
					}
					articleType = getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
					if (articleType == null) {
						return new PriceTO[0];
					}
				}
				ILagoField lagofield = articleType.getPriceField(idx);
				priceStr = PriceTOHelper.getValue(prsData, idx, lagofield, this.formatter, this.locale, evaluateScripts, placeholderDataProvider);
			} catch (NumberFormatException n) {
				Logger.APPLICATION.error(n);
			}
			// A missing or empty price shows the localized empty-item text instead of a blank.
			if (priceStr == null || priceStr.isEmpty()) {
				priceStr = ResourceMgr.getInstance(this.locale).getText(CommonResourcesResId.MenuItemEmptyString_text);
			}
			priceTO.setPriceVal(priceStr);
			priceTO.setPrsImpc(prsData.getPrsimpc());
			priceTO.setPrsNums(prsData.getPrsnums());

			String text = "";
			// A default date counts as unset and leaves the text empty.
			if (!CMDate.isDefaultDate(prsData.getPrsdlad()) && prsData.getPrsdlad() != null) {
				text = CMDate.getInstance().dateToString(prsData.getPrsdlad());
			}
			priceTO.setLastChangeStr(text);

			// Price fields 5 to 24 map to user-field slots 0 to 19, so field 12 fills slot 7; a
			// field the type does not define leaves its slot unset.
			for (int userFieldIdx = 5; userFieldIdx <= 24; userFieldIdx++) { // fill the UserField values of the
																				// priceTO

				ILagoField lagofield = articleType.getPriceField(userFieldIdx);
				if (lagofield != null) {
					priceStr = PriceTOHelper.getValue(prsData, userFieldIdx, lagofield, this.formatter, this.locale, evaluateScripts, placeholderDataProvider);
					priceTO.setUserField(userFieldIdx - 5, priceStr);
				}
			}

			ArtKeyObj artKey = new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi());
			// Goes through the per-instance cache, so rows sharing an article and variant load
			// that article once.
			ArtData artData = fetchArticle(artKey);
			if (artData != null) {
					priceTO.setArticleName(artData.getArtbezc());
					priceTO.setOrderNumber(artData.getArtbnrc());
					priceTO.setArticleNumber(artData.getArtanrc());
			}

			result[i] = priceTO;
		}
		return result;
	}

	private ArtData fetchArticle(ArtKeyObj artKey) throws ComoException{
		ArtData artData = shortTimeCache.get(artKey);
		if(artData==null) {
			artData = (ArtData) loader.load(artKey);
			shortTimeCache.put(artKey, artData);
		}
		return artData;
	}

	/**
	 * Load failures are logged and swallowed, so a missing variant leaves the variant name unset
	 * rather than failing the call.
	 */
	private KavData getKavData(KavKeyObj kavKeyObj) {
		KavData kavData = variantsMap.get(kavKeyObj); // once a catalog variant is fetched we keep it in a map.
		if (kavData == null) {
			try {
				kavData = (KavData) this.loader.load(kavKeyObj);
			} catch (ComoException e) {
				Logger.APPLICATION.error("Problems while loading catalog variant.", e);
			}
			variantsMap.put(kavKeyObj, kavData);
		}
		return kavData;
	}
}
