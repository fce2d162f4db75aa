package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.copier.LoaderHelper;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.webservices.common.lfc.historyview.context.CompoundDocKey;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.RasterFieldTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helper class for resolving scripting fields for Model Based History.
 */
public class HistoryScripting {

	private final IPlaceholderDataProvider placeholderDataProvider;

	private CatalogType catalogType = null;

	private final HistoryCache cache;

	private final DataSetLoader loader;

	private final IMasterDataAccessor masterAccessor;

	private final KtyKeyObj ktyKey;

	private Locale locale;

	/**
	 * Every loader created by this class uses this one SQLAccess, and loadDocPage runs its own
	 * select on it.
	 */
	private final SQLAccess sqlAcc;

	private final DefaultFormatter formatter;

	/**
	 * Constructor.
	 * 
	 * @param sqlAcc
	 * @param cache
	 * @param locale
	 * @param masterAccessor
	 * @param ktyKey
	 * @throws ComoException
	 */
	public HistoryScripting(SQLAccess sqlAcc, HistoryCache cache, Locale locale, IMasterDataAccessor masterAccessor, KtyKeyObj ktyKey) throws ComoException {
		this.sqlAcc = sqlAcc;
		this.formatter = new DefaultFormatter(locale);

		this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);

		// catalogType is fixed here; when it is null, resolve leaves every transfer object
		// unchanged.
		this.catalogType = masterAccessor.getCatalogType(ktyKey);
		this.masterAccessor = masterAccessor;
		this.ktyKey = ktyKey;

		this.loader = new DataSetLoader(sqlAcc);

		this.locale = locale;

		// in case this is not set from outside: create a new cache.
		if (cache == null) {
			// A cache created here belongs to this instance alone and is sized by HistorySettings;
			// a cache passed in may be shared with other instances.
			cache = new HistoryCache(HistorySettings.getMaxCacheSize());
		}
		this.cache = cache;
	}

	/**
	 * Resolve scripting fields.
	 * 
	 * @param transferObject
	 * @param dataSet
	 * @throws ComoException
	 */
	public void resolve(Object transferObject, DataSet dataSet) throws ComoException {

		// Without a catalog type for ktyKey no field definitions are available, so nothing is
		// resolved.
		if (catalogType != null) {

			ILagoField fields[] = getFieldsByDataType(dataSet);

			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					ILagoField lagoField = fields[i];

					if (lagoField != null) {
						CompiledScript script = lagoField.getCompiledScript();
						if (script != null && script.getCodeArray() != null) {

							// The resolved data set is always first in the context, followed by
							// the records reached from it.
							List<DataSet> contextObjs = new ArrayList<DataSet>();
							contextObjs.add(dataSet);

							try {
								List<DataSet> additionalData = getAdditionalData(dataSet);
								contextObjs.addAll(additionalData);
							} catch (ComoException e) {
								Logger.APPLICATION.error("Problems loading addtional data for scripting.", e);
							}

							String value = ScriptEvaluateHelperLFC.getScriptResultSafe(script, contextObjs, placeholderDataProvider, locale);

							// The helper returns these markers instead of throwing; they skip
							// formatting and are written to the transfer object unchanged.
							if (!"<Script ERROR>".equals(value) && !"<Context ERROR>".equals(value) && !"<Datatype ERROR>".equals(value) && !"<Evaluation ERROR>".equals(value)) {
								FieldType fieldType = FieldType.valueOf(lagoField.getType());
								value = formatter.formatString(value, fieldType);
							}

							// A null result leaves the transfer object's current value untouched.
							if (value != null) {
								setScriptResult(lagoField, value, transferObject);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Get all <code>ILagoFields</code> for a specific DataSet item.
	 * 
	 * @param dataSet
	 * @return
	 * @throws ComoException
	 */
	private ILagoField[] getFieldsByDataType(DataSet dataSet) throws ComoException {

		if (dataSet instanceof DokData) {
			return catalogType.getDocumentFields().getFields();
		}

		else if (dataSet instanceof ArtData) {
			ArticleType articleType = masterAccessor.getArticleTypes(ktyKey).getArticleType(new AtyKeyObj(((ArtData) dataSet).getArtatykeyi()));
			if (articleType != null) {
				return articleType.getFields();
			}
		}

		else if (dataSet instanceof ProData) {
			ElementType elemenType = masterAccessor.getElementTypes(ktyKey).getElementType(new EtyKeyObj(((ProData) dataSet).getProetykeyi()));
			if (elemenType != null) {
				return elemenType.getFields();
			}
		}

		else if (dataSet instanceof PrsData) {
			PrsData prsData = (PrsData) dataSet;
			// A price has no type of its own; its fields come from the type of the article it
			// belongs to.
			ArtData artData = (ArtData) load(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
			ArticleType articleType = artData == null ? null : masterAccessor.getArticleTypes(ktyKey).getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
			if (articleType != null) {
				return articleType.getPriceFields();
			}
		}

		else if (dataSet instanceof AflData) {
			AflData aflData = (AflData) dataSet;
			return masterAccessor.getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(aflData.getAflftykeyi())).getFields();
		}

		else if (dataSet instanceof KavData) {
			return catalogType.getCatalogVariantFields().getFields();
		}

		else if (dataSet instanceof KatData) {
			return catalogType.getCatalogFields().getFields();
		}

		else if (dataSet instanceof RfaData || dataSet instanceof DepData || dataSet instanceof OdzData) {
			return catalogType.getRasterFields().getFields();
		}

		// Data set types not listed above, and article or element types that cannot be found,
		// yield null, which resolve treats as "no fields".
		return null;

	}

	/**
	 * Load additional data for resolving scripting fields.
	 * 
	 * @param data
	 * @return
	 * @throws ComoException
	 */
	public List<DataSet> getAdditionalData(AbstractDataSet data) throws ComoException {

		List<DataSet> result = new ArrayList<DataSet>();

		DokData dokData = null;
		DepData depData = null;

		if (data instanceof DokData) {
			KavData kavData = (KavData) load(new KavKeyObj(((DokData) data).getDokkavkeyi()));
			if (kavData != null) {
				result.add(kavData);
			}
		}

		else if (data instanceof ProData) {
			ProData proData = (ProData) data;
			loadForElement(result, proData);
		}

		else if (data instanceof AezData) {

			AezData aezData = (AezData) data;

			// An assignment links an element and an article in the same catalog variant; both
			// sides are loaded with their dependent data.
			ProData proData = (ProData) load(new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi()));
			if (proData != null) {
				result.add(proData);
				loadForElement(result, proData);
			}

			ArtData artData = (ArtData) load(new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi()));
			if (artData != null) {
				result.add(artData);
				loadForArticle(result, artData);
			}
		}

		else if (data instanceof RfaData) {

			RfaData rfaData = (RfaData) data;

			// Each reference in the raster record is followed only when its key is positive.
			if (rfaData.getRfadokkeyi() > 0) {
				dokData = (DokData) load(new DokKeyObj(rfaData.getRfadokkeyi(), rfaData.getRfakavkeyi()));
				if (dokData != null) {
					result.add(dokData);
					// The element at the raster field's position is looked up only when the
					// document loaded.
					ProData proData = loadElementForRasterField(rfaData, dokData);
					if (proData != null) {
						result.add(proData);
					}
				}
			}

			if (rfaData.getRfadepkeyi() > 0) {
				depData = (DepData) load(new DepKeyObj(rfaData.getRfadepkeyi()));
				if (depData != null) {
					result.add(depData);
				}
			}

			if (rfaData.getRfakavkeyi() > 0) {
				KavData kavData = (KavData) load(new KavKeyObj(rfaData.getRfakavkeyi()));
				if (kavData != null) {
					result.add(kavData);
				}
			}
		}

		else if (data instanceof ArtData) {
			ArtData artData = (ArtData) data;

			// The article's first price is added ahead of its variant, catalog, properties and
			// elements.
			PrsData prsData = loadFlashPrice(artData.createKeyObj());
			if (prsData != null) {
				result.add(prsData);
			}

			loadForArticle(result, artData);
		}

		else if (data instanceof KavData) {
			KatData katData = (KatData) load(new KatKeyObj(((KavData) data).getKavkatkeyi()));
			if (katData != null) {
				result.add(katData);
			}
		}

		else if (data instanceof PrsData) {
			PrsData prsData = (PrsData) data;
			ArtData artData = (ArtData) load(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));

			if (artData != null) {
				result.add(artData);
				loadForArticle(result, artData);
			}
		}

		else if (data instanceof AflData) {
			AflData aflData = (AflData) data;
			ArtData artData = (ArtData) load(new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()));
			// For a property the article record itself is not added; only its dependent data and
			// its first price are.
			if (artData != null) {
				loadForArticle(result, artData);
				PrsData prsData = loadFlashPrice(artData.createKeyObj());
				if (prsData != null) {
					result.add(prsData);
				}
			}
		}

		else if (data instanceof KomData) {
			KomData komData = (KomData) data;

			ProData proData = null;
			// A component with a positive variant key belongs to that variant's element; otherwise
			// it is global and an element is taken from its first element variant.
			if (komData.getKomkavkeyi() > 0) {
				proData = (ProData) load(new ProKeyObj(komData.getKomprokeyi(), komData.getKomkavkeyi()));
			} else {
				proData = loadElementForGlobalKom(komData.getKomprokeyi());
			}

			if (proData != null) {
				result.add(proData);
				loadForElement(result, proData);
			}
		}

		// Records found for the KavData and DokData entries are collected apart and appended after
		// the loop, because adding to result while iterating over it would throw
		// ConcurrentModificationException. Only entries present before the loop are expanded; the
		// appended ones are not.
		List<DataSet> addLater = new ArrayList<DataSet>();
		for (AbstractDataSet d : result) {
			if (d instanceof KavData) {

				KvtData kvtData = (KvtData) load(new KvtKeyObj(((KavData) d).getKavkvtkeyi()));
				if (kvtData != null) {
					addLater.add(kvtData);
				}

				KatData katData = (KatData) load(new KatKeyObj(((KavData) d).getKavkatkeyi()));
				if (katData != null) {
					addLater.add(katData);
				}

			} else if (d instanceof DokData) {

				DpgData dpgData = loadDocPage(((DokData) d).createKeyObj());
				if (dpgData != null) {
					addLater.add(dpgData);
				}
			}
		}
		// The returned list may hold the same record more than once, for example a KatData added
		// by loadForElement and added again here for its KavData.
		result.addAll(addLater);

		return result;

	}

	// ==========================================================================
	// Helper methods

	/**
	 * Load element specific data.
	 * 
	 * @param result
	 * @param proData
	 * @throws ComoException
	 */
	private void loadForElement(List<DataSet> result, ProData proData) throws ComoException {

		// The element's variant and catalog are added even when no document is found for it.
		KavData kavData = (KavData) load(new KavKeyObj(proData.getProkavkeyi()));
		if (kavData != null) {
			result.add(kavData);
		}

		KatData katData = (KatData) load(new KatKeyObj(proData.getProkatkeyi()));
		if (katData != null) {
			result.add(katData);
		}

		// currently only the first document is considered for scripting
		DokKeyObj[] dokKeys = getDocuments(new KatKeyObj(proData.getProkatkeyi()), proData.getProsnei(), proData.getProsnli());

		if (dokKeys != null && dokKeys.length > 0) {
			DokData dokData = (DokData) load(dokKeys[0]);
			if (dokData != null) {
				result.add(dokData);

				DpgData dpgData = loadDocPage(dokData.createKeyObj());
				if (dpgData != null) {
					result.add(dpgData);
				}

				RfaData rfaData = loadRfaData(proData, dokData);
				if (rfaData != null) {
					result.add(rfaData);

					DepData depData = (DepData) load(new DepKeyObj(rfaData.getRfadepkeyi()));
					if (depData != null) {
						result.add(depData);
					}
				}
			}
		}
	}

	/**
	 * Load the raster field data of the element, using the cache.
	 * 
	 * @param proData
	 * @param dokData
	 * @return
	 * @throws ComoException
	 */
	private RfaData loadRfaData(ProData proData, DokData dokData) throws ComoException {
		RfaData rfaData;
		rfaData = cache.getRfaForPro(proData.createKeyObj());
		if (rfaData == null) {
			RfpData plainRfp = LoaderHelper.getRasterFieldForElement(proData, sqlAcc, loader, new EquivalenceListProvider(sqlAcc), false);

			if (plainRfp != null) {
				rfaData = LoaderHelper.loadRfa(plainRfp, proData, sqlAcc, dokData);
				if (rfaData == null) {
					// no raster data available.
					cache.setRfaForPro(proData.createKeyObj(), new RfaData());
				} else {
					cache.setRfaForPro(proData.createKeyObj(), rfaData);
				}
				// Null when loadRfa found nothing; the marker has already been cached.
				return rfaData;
			} else {
				// no raster data available.
				cache.setRfaForPro(proData.createKeyObj(), new RfaData());
			}
		} else {
			// A cached RfaData with key 0 is the "no raster field" marker; only a positive key is
			// a real record.
			if (rfaData.getRfakeyi() > 0) {
				// load raster data from the cache
				return rfaData;
			}
		}
		return null;
	}

	/**
	 * Load the element placed at the raster field's position, using the cache.
	 * 
	 * @param rfaData
	 * @param dokData
	 * @return
	 * @throws ComoException
	 */
	private ProData loadElementForRasterField(RfaData rfaData, DokData dokData) throws ComoException {
		ProData result = cache.getProForRfa(rfaData.createKeyObj());
		if (result == null) {

			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			ProKeyObj[] proKeys = eleLoader.getElements(dokData.createKeyObj(), false, 1, rfaData.getRfarfns());

			if (proKeys != null && proKeys.length > 0) {
				result = (ProData) load(proKeys[0]);
				if (result == null) {
					cache.setProForRfa(rfaData.createKeyObj(), new ProData());
				} else {
					cache.setProForRfa(rfaData.createKeyObj(), result);
				}
			} else {
				// no element is available with the same position as the raster
				// field.
				cache.setProForRfa(rfaData.createKeyObj(), new ProData());
			}
			// Null when no element key was found or the element failed to load; in both cases the
			// empty marker was cached.
			return result;
		} else {
			// A cached ProData with key 0 marks that no element sits at this raster position.
			if (result.getProkeyi() > 0) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Load a global element for a global component.
	 * 
	 * @param prokeyi
	 * @return
	 * @throws ComoException
	 */
	private ProData loadElementForGlobalKom(int prokeyi) throws ComoException {
		ProData result = cache.getElementForGlobalKom(prokeyi);

		// A cached ProData with key 0 means an earlier lookup found no element variant, so null is
		// returned without a query.
		if (result != null && result.getProkeyi() == 0) {
			// no relevant catalog variants are available, so no element is
			// available, too.
			return null;
		}

		if (result == null) {
			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			ProKeyObj[] proKeys = eleLoader.getAllElementVariants(prokeyi);

			if (proKeys != null && proKeys.length > 0) {
				// Only the first element variant is used for the global component.
				result = (ProData) load(proKeys[0]);
				if (result != null) {
					cache.setElementForGlobalKom(prokeyi, result);
				} else {
					cache.setElementForGlobalKom(prokeyi, new ProData());
				}
			} else {
				// no relevant catalog variants were found to load the global
				// component from
				cache.setElementForGlobalKom(prokeyi, new ProData());
			}
		}
		return result;
	}

	/**
	 * Load relevant flash price data.
	 * 
	 * @param artKey
	 * @return
	 * @throws ComoException
	 */
	private PrsData loadFlashPrice(ArtKeyObj artKey) throws ComoException {

		PrsData result = cache.getFlashPrice(artKey);

		// An empty PrsData with article key 0 is the cached marker for "no price".
		if (result != null && result.getPrsartkeyi() == 0) {
			// an empty marker is cached, so no price is available.
			return null;
		}

		if (result == null) {
			PriceLoader prsLoader = new PriceLoader(sqlAcc);
			PrsData prsDatas[] = prsLoader.getFirstPrices(new ArtKeyObj[] { artKey });

			if (prsDatas != null && prsDatas.length > 0) {
				// getFirstPrices was asked for a single article, so only the first entry is used.
				result = prsDatas[0];
				cache.setFlashPrice(artKey, result);
			} else {
				cache.setFlashPrice(artKey, new PrsData());
			}
		}

		return result;
	}

	/**
	 * Load first document page.
	 * 
	 * @param dokKey
	 * @return
	 * @throws ComoException
	 */
	private DpgData loadDocPage(DokKeyObj dokKey) throws ComoException {
		DpgData dpgData = cache.getDocPageForDocument(dokKey);
		// A cached DpgData with dpgdokkeyi 0 is that "no page" marker; returning null here avoids
		// a second query.
		if (dpgData != null && dpgData.getDpgdokkeyi() == 0) {
			return null;
		}
		if (dpgData == null) {
			// Ordering by dpgsnrs and fetching a single row yields the first page of the document
			// in that variant.
			String sql = "SELECT %A FROM dpg WHERE dpgdokkeyi=:1 AND dpgkavkeyi=:2 ORDER BY dpgsnrs";
			sql = DataHandler.parseSQL(new DpgData(), sql);
			sqlAcc.compile(sql);
			// Bind positions start at 0 here: position 0 fills :1 and position 1 fills :2.
			sqlAcc.bind(0, dokKey.getDokkeyi());
			sqlAcc.bind(1, dokKey.getDokkavkeyi());

			dpgData = new DpgData();
			// The row object is cached whether or not fetchRow filled it, so a document without
			// pages is remembered as a DpgData with dpgdokkeyi 0.
			DataHandler.fetchRow(dpgData, sqlAcc, null);
			cache.setDocPageForDocument(dokKey, dpgData);
			sqlAcc.endSelect();
		}
		if (dpgData.getDpgdokkeyi() == 0) {
			return null;
		}

		return dpgData;
	}

	/**
	 * Load article specific data.
	 * 
	 * @param result
	 * @param artData
	 * @throws ComoException
	 */
	private void loadForArticle(List<DataSet> result, ArtData artData) throws ComoException {

		KavData kavData = (KavData) load(new KavKeyObj(artData.getArtkavkeyi()));
		if (kavData != null) {
			result.add(kavData);

			KatData katData = (KatData) load(new KatKeyObj(kavData.getKavkatkeyi()));
			if (katData != null) {
				result.add(katData);
			}
		}

		List<AflData> properties = getProperties(artData.createKeyObj());
		if (properties != null) {
			result.addAll(properties);
		}

		List<ProData> elements = getElements(artData.createKeyObj());
		if (elements != null) {
			result.addAll(elements);
			// Each assigned element is expanded in turn, so its variant, catalog, first document,
			// page and raster data follow after all the elements.
			for (ProData e : elements) {
				loadForElement(result, e);
			}
		}
	}

	/**
	 * set the scripting result in the transfer object.
	 * 
	 * @param lagoField
	 * @param value
	 * @param transferObject
	 */
	private void setScriptResult(ILagoField lagoField, String value, Object transferObject) {

		// Each transfer object type maps the field's database column name through its own record
		// class; a type not listed here receives no value.
		if (transferObject instanceof DocumentTO) {
			DocumentTO documentTO = (DocumentTO) transferObject;

			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = documentTO.getValue(DokData.findDokField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					// Example: old value "12" and result "15" give "12/15"; with no old value the
					// result is written as is.
					value = oldVal + "/" + value;
				}
				// A lone "/", as left by joining an empty old value with an empty result, is
				// written as an empty string.
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			documentTO.setValue(DokData.findDokField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof CatalogVariantTO) {
			CatalogVariantTO cavTO = (CatalogVariantTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = cavTO.getValue(KavData.findKavField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			cavTO.setValue(KavData.findKavField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof ElementTO) {
			ElementTO eleTO = (ElementTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = eleTO.getValue(ProData.findProField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			eleTO.setValue(ProData.findProField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof ArticleTO) {
			ArticleTO artTO = (ArticleTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = artTO.getValue(ArtData.findArtField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			artTO.setValue(ArtData.findArtField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof CatalogTO) {
			CatalogTO katTO = (CatalogTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = katTO.getValue(KatData.findKatField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			katTO.setValue(KatData.findKatField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof ComponentTO) {
			ComponentTO componentTO = (ComponentTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = componentTO.getValue(KomData.findKomField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			componentTO.setValue(KomData.findKomField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof PriceTO) {
			PriceTO priceTO = (PriceTO) transferObject;
			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = priceTO.getValue(PrsData.findPrsField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			priceTO.setValue(PrsData.findPrsField(lagoField.getDBFieldName()), value);
		}

		else if (transferObject instanceof RasterFieldTO) {
			RasterFieldTO rasterFieldTO = (RasterFieldTO) transferObject;

			// in duplex mode the result is appended to the old value
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				String oldVal = rasterFieldTO.getValue(RfpData.findRfpField(lagoField.getDBFieldName()));
				if (oldVal != null) {
					value = oldVal + "/" + value;
				}
				if (value.length() == 1 && value.charAt(0) == '/') {
					value = "";
				}
			}

			rasterFieldTO.setValue(RfpData.findRfpField(lagoField.getDBFieldName()), value);
		}
	}

	/**
	 * Load object from cache or from the database and store the new result in
	 * cache.
	 * 
	 * @param key
	 * @return
	 * @throws ComoException
	 */
	public DataSet load(DataSetKey key) throws ComoException {
		// A null lookup result causes a database load, so a key whose load returned null is loaded
		// again on each call.
		DataSet data = cache.getCache().get(key);

		if (data == null) {
			data = loader.load(key);
			cache.getCache().put(key, data);
		}

		return data;
	}

	/**
	 * Get document keys for the given parameters either from the cache or the
	 * database. If loaded from the database store the result in the cache.
	 * 
	 * @param katKey
	 * @param prosnei
	 * @param prosnli
	 * @return
	 * @throws ComoException
	 */
	public DokKeyObj[] getDocuments(KatKeyObj katKey, int prosnei, int prosnli) throws ComoException {
		CompoundDocKey docKey = new CompoundDocKey(katKey, prosnei, prosnli);

		DocumentLoader docLoader = new DocumentLoader(sqlAcc);

		List<AbstractDataSet> data = (List) cache.getListCache().get(docKey);
		// An empty cached list counts as a miss and is reloaded.
		if (data == null || data.isEmpty()) {

			DokKeyObj[] documents = docLoader.getDocuments(katKey, prosnei, prosnli);
			if (documents.length > 0) {
				data = new ArrayList<AbstractDataSet>();
				for (DokKeyObj d : documents) {
					data.add(d);
				}
				cache.getListCache().put(docKey, data);
			} else {
				// The marker list records that no documents exist for this catalog and these two
				// numbers.
				cache.getListCache().put(docKey, HistoryCache.EMPTY_MARKER_LIST);
			}

		} else {
			// A cached marker list means a previous query found nothing, so no query is made.
			if (cache.listContainsEmptyMarker(docKey)) {
				return new DokKeyObj[0];
			}
		}

		// data stays null when the marker was just stored, which gives an empty array.
		if (data != null) {
			DokKeyObj[] dokKeys = new DokKeyObj[data.size()];
			for (int i = 0; i < dokKeys.length; i++) {
				dokKeys[i] = (DokKeyObj) data.get(i);
			}

			return dokKeys;
		} else {
			return new DokKeyObj[0];
		}
	}

	/**
	 * Get properties for the specified article either from the cache or the
	 * database. If loaded from the database store the result in the cache.
	 * 
	 * @param artKey
	 * @return
	 * @throws ComoException
	 */
	public List<AflData> getProperties(ArtKeyObj artKey) throws ComoException {
		List<AflData> result = (List) cache.getAflCache().get(artKey);

		// An empty cached list counts as a miss.
		if (result != null && !result.isEmpty()) {
			if (cache.aflCacheContainsEmptyMarker(artKey)) {
				// if the property list contains an 'empty marker', then there
				// are no properties stored for this article; in order to avoid
				// further DB access '0'-keys are inserted so that no further
				// lookups are made. So no properties are available.
				return Collections.emptyList();
			}
			return result;
		}

		PropertyLoader aflLoader = new PropertyLoader(sqlAcc);
		List<AflData> tempResult = aflLoader.getProperties(Arrays.asList(artKey));

		if (tempResult != null && tempResult.size() > 0) {
			result = new ArrayList<AflData>();
			for (AflData afl : tempResult) {
				result.add(afl);
			}

			cache.getAflCache().put(artKey, result);

		}
		// if no properties can be loaded for this article a marker is added to
		// the cache,
		// to avoid further DB lookups.
		else {
			// A single empty AflData is the marker that aflCacheContainsEmptyMarker detects on
			// later calls.
			cache.getAflCache().put(artKey, Arrays.asList(new AflData()));
		}

		// On the first lookup that finds no properties this returns null, not an empty list;
		// callers check for null.
		return result;

	}

	/**
	 * Get elements that are assigned to the article.
	 * 
	 * @param artKey
	 * @return
	 * @throws ComoException
	 */
	public List<ProData> getElements(ArtKeyObj artKey) throws ComoException {
		List<ProData> result = (List) cache.getArtToProCache().get(artKey);
		if (result != null && !result.isEmpty()) {
			if (result.size() == 1 && result.get(0).getProkeyi() == 0) {
				// if the element list contains an 'empty marker', then there
				// are no elements for this article; in order to avoid further DB
				// access '0'-keys are inserted so that no further lookups are
				// made. So no elements are available.
				return Collections.emptyList();
			}
			return result;
		}
		ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
		List<AezData> tempResult = aezLoader.getAssignments(artKey);

		if (tempResult != null && tempResult.size() > 0) {
			result = new ArrayList<ProData>();
			for (AezData aez : tempResult) {
				ProData proData = (ProData) load(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()));
				// contains relies on ProData equality, so an element assigned several times is
				// listed once.
				if (proData != null && !result.contains(proData)) {
					result.add(proData);
				}
			}
			cache.getArtToProCache().put(artKey, result);
		}
		// if no elements can be loaded for this article a marker is added to
		// the cache, to avoid further DB lookups.
		else {
			cache.getArtToProCache().put(artKey, Arrays.asList(new ProData()));
		}
		// Null, not an empty list, on the first lookup that finds no assignments; later lookups
		// get an empty list through the marker.
		return result;
	}
}
