/*
 * Exports the paginated pages of catalogs as an XML report, with one Activity per catalog, grouped
 * by version id and market. The public entry points pick the catalogs, either the active ones by
 * type name or one by import name, and wrap them in a single Data element. doExportCatalog runs a
 * series of queries on the shared SQLAccess and loads variants, document equivalences, sequence
 * ids, page data and paginations into in-memory maps. It then resolves each page's name and, for
 * retail marketing, its merchandise area and folio, and passes the grouped result to writeVersion.
 * Advertising circles and the page name configuration are cached in fields for the life of the
 * instance, so later catalogs reuse them.
 */
package com.drasalor.schawk.mfreport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatch;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.placeholder.marketlist.PageNameConfig;
import com.drasalor.lago.lfc.placeholder.marketlist.PageNameEvaluator;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.schawk.SchawkConstants;
import com.drasalor.schawk.placeholder.PageFolioEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every query runs on the one SQLAccess passed in. Each compile/bind/execute sequence reads all of
 * its rows in a fetch loop before the next compile reuses the accessor.
 */
public class MasterFolioReportExport
{
	/**
	 * Names of the XML elements written by the export. Data is the root element that wraps all
	 * catalogs.
	 */
	private static final String XML_Data = "Data";
	private static final String XML_Activity = "Activity";
	private static final String XML_ActivityId = "ActivityId";
	private static final String XML_Version = "Version";
	private static final String XML_VersionId = "VersionId";
	private static final String XML_ActivityVersionMarket = "ActivityVersionMarket";
	private static final String XML_MarketCode = "MarketCode";
	private static final String XML_MarketName = "MarketName";
	private static final String XML_MerchArea = "MerchArea";
	private static final String XML_Page = "Page";
	private static final String XML_PageID = "PageID";
	private static final String XML_PageSequenceID = "PageSequenceID";
	private static final String XML_PageName = "PageName";
	private static final String XML_PageFolio = "PageFolio";
	
	
	
	private final SQLAccess sqlAcc;
	/**
	 * Cache of all advertising circles by key. It stays null until the first lookup and is never
	 * cleared, so it spans every catalog exported by this instance.
	 */
	private Map<AdcKeyObj, AdcData> adcLookUp;
	/**
	 * Loaded lazily by getPageNameConfig and kept for the instance.
	 */
	private PageNameConfig pageNameConfig;
	
	
	
	public MasterFolioReportExport(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}



	/**
	 * @returns <code>true</code> if at least one catalog was found for export.
	 */
	public boolean exportCatalogs(final XmlWriter xw, final String[] catalogTypeNames, final MasterFolioReportConfig config)
		throws ComoException, IOException
	{
		// Takes catalogs of any of the given type names that are in the in-work lock state and
		// have an import name. The result is true even if none of them yields any pages.
		return doExportCatalogs(xw, getActiveCatalogs(catalogTypeNames), config);
	}
	
	
	
	/**
	 * Exports the catalogs whose import name equals the given one, inside the same Data wrapper.
	 * It returns true if at least one was found.
	 */
	public boolean exportCatalog(final XmlWriter xw, final String catalogImportName, final MasterFolioReportConfig config)
		throws ComoException, IOException
	{
		return doExportCatalogs(xw, getCatalog(catalogImportName), config);
	}
	
	
	
	private boolean doExportCatalogs(final XmlWriter xw, final List<KatData> catalogs, final MasterFolioReportConfig config)
		throws ComoException, IOException
	{
		// Data is written even for an empty catalog list, so the output always has a root element.
		xw.startElement(XML_Data);
				
		for (KatData catalog: catalogs)
		{
			doExportCatalog(xw, catalog, config);
		}
		
		xw.endElement(XML_Data);

		// The result reflects only how many catalogs were found, not whether any Activity was
		// written.
		return catalogs.size() > 0;
	}
	
	
	
	private List<KatData> getActiveCatalogs(final String[] catalogTypeNames)
		throws ComoException
	{
		List<KatData> result = Collections.emptyList();
		
		// One query runs per IN clause built from the type names, and their rows are concatenated.
		for (String ktyInClause: SqlTools.getInClauses(catalogTypeNames))
		{
			Query<KatData> query = new Query<KatData>
				("SELECT %A FROM kat, kty WHERE katspes = :1 AND katinac IS NOT NULL AND katktykeyi = ktykeyi " +
				 "AND ktybezc IN " + ktyInClause, KatData.class, sqlAcc);
			query.bind(0, KatspesEnum.CAT_LOCK_INWORK.value);
			
			// The first non-empty result is taken as is. Later results are appended to a fresh
			// ArrayList copy, so neither the empty singleton list nor an earlier query's list is
			// modified.
			if (result.isEmpty())
			{
				result = query.list();
			}
			else					
			{
				result = new ArrayList<>(result);
				result.addAll(query.list());
			}
		}
		
		return result;
	}
	
	
	
	private List<KatData> getCatalog(final String catalogImportName)
		throws ComoException
	{
		Query<KatData> query = new Query<>
			("SELECT %A FROM kat WHERE katinac = :1", KatData.class, sqlAcc);
		query.bind(0, catalogImportName);
		
		return query.list();
	}
	
	
	
	private PageNameConfig getPageNameConfig()
		throws ComoException
	{
		// Built on the first call from the global central configuration and reused afterwards.
		if (pageNameConfig == null)
		{		
			IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
			pageNameConfig = PageNameEvaluator.getPageNameConfig(accessor);
			
			// a page format configured on the document is read from the layout (vgb) instead
			if (DokData.getDokFieldName(3).equals(pageNameConfig.getPageFormatFieldName()))
			{
				pageNameConfig.setPageFormatFieldName(VgbData.getVgbFieldName(4));
			}
		}
		
		return pageNameConfig;
	}
	
	
	
	void doExportCatalog(final XmlWriter xw, final KatData catalog, final MasterFolioReportConfig config)
		throws ComoException, IOException
	{
		// Chooses whether the folio version comes from the per-variant kpz row or from the
		// catalog. The chosen column name is spliced into the later queries.
		String folioVersionField = "kpzpavkeyi";
        if (config.isGlobalFolioVersions()) {
            folioVersionField = "katpavkeyi";
        }
		
		// KAV -> foliokeyi -> versionid aus kvt
		
		ListMap<String, VarInfo> varLookUp = new ListMap<String, VarInfo>();
		// varLookUp groups variant rows by version id. versionIdLookUp maps each variant to the
		// first version id seen for it, and later rows for the same variant do not replace it.
		Map<KavKeyObj, String> versionIdLookUp = new HashMap<KavKeyObj, String>();
		{		
			// The columns are fetched in this order: variant, folio version, kvt, market code,
			// market name, version id. VarInfo is built from them by that index.
			final String fields = CMMessageFormat.format("kavkeyi, {0}, kvtkeyi, {1}, {2}, {3}",
				folioVersionField, config.getMarketCodeFieldName(), 
				SchawkConstants.KVT_MARKET_NAME_NAME, config.getVersionIdFieldName());
			
			// The second branch adds variants reached through kkz assignments, together with the
			// optional kpz row. UNION drops rows that both branches return, and both occurrences
			// of :1 take the catalog key bound at index 0.
			sqlAcc.compile("SELECT " + fields + " FROM kav, kat, kvt " +
					"WHERE kavkvtkeyi = kvtkeyi AND kavkatkeyi = katkeyi AND katkeyi = :1 " +
					"UNION " +
					"SELECT " + fields + " FROM kat " + 
					"JOIN kav ON kavkatkeyi = katkeyi " +
					"JOIN kvt ON kvtkeyi = kavkvtkeyi " +
					" JOIN kkz ON kavkeyi = kkzkavkeyi AND kkzkvtkeyi = kvtkeyi " +
					" LEFT JOIN kpz ON kpzkavkeyi = kavkeyi " +
					"WHERE katkeyi = :1");
	
			sqlAcc.bind(0, catalog.getKatkeyi());
			
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				VarInfo varInfo = new VarInfo
					(new KavKeyObj(sqlAcc.getLongValue(0)), new PavKeyObj(sqlAcc.getLongValue(1)), new KvtKeyObj(sqlAcc.getLongValue(2)), sqlAcc.getStringValue(3), sqlAcc.getStringValue(4), sqlAcc.getStringValue(5));
				// Variants with an empty version id are dropped, so they appear in no Version
				// element.
				if (varInfo.versionId.isEmpty()) continue;
				varLookUp.add(varInfo.versionId, varInfo);
				if (!versionIdLookUp.containsKey(varInfo.variantKey)) {
				    versionIdLookUp.put(varInfo.variantKey, varInfo.versionId);
				}
			}
		}

		// A catalog without any versioned variant writes nothing, not even an empty Activity.
		if (varLookUp.isEmpty())
		{
			return;
		}
		
		// Level 0 leads a document to its master document. Level 1 links documents of other
		// variants on the same page.
		DveData[] dveLvl0 = getEquivalenceList(0, catalog.getKatkeyi());
		DocEquivalencyAccessor dveLvl0Acc = new DocEquivalencyAccessor(dveLvl0, (short) 0);
		
		DveData[] dveLvl1 = getEquivalenceList(1, catalog.getKatkeyi());
		DocEquivalencyAccessor dveLvl1Acc = new DocEquivalencyAccessor(dveLvl1, (short) 1);
	
		List<DokKeyObj> headVariants = new ArrayList<>();
		// A level-1 row whose equivalence variant equals its own variant marks a head variant.
		// Only these documents start the page loop below, and their equivalents are reached
		// through dveLvl1Acc.
		for (DveData dveData: dveLvl1) {
		    if (dveData.getDvekvekeyi() == dveData.getDvekavkeyi()) {
		        headVariants.add(new DokKeyObj(dveData.getDvedokkeyi(), dveData.getDvekavkeyi()));
		    }
		}

		
		boolean activityStarted = false;
		
		Map<DokKeyObj, String> seqIdLookUp = new HashMap<DokKeyObj, String>();
		
		final String sequenceElementType = config.getSequenceElementType();
		// Sequence ids are looked up only when an element type is configured. Otherwise each page
		// keeps the id read with its page data.
		if ((sequenceElementType != null) && (sequenceElementType.length() > 0))
		{
			// An element matches a document when their page ranges overlap; for example, element
			// pages 3-6 and document pages 5-8 overlap. If several rows share a document key, the
			// last one fetched stays in the map.
			sqlAcc.compile(
					"SELECT DISTINCT * FROM ( " +
					" SELECT dokkeyi, prokavkeyi, " + SchawkConstants.SEQPRO_PAGE_SEQ_ID_NAME + 
					" FROM pro, ety, dok" +
					" WHERE prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli" +
					" AND proetykeyi = etykeyi AND dokkatkeyi = :1 AND etybezc = :2" +
					" ORDER BY prokeyi DESC" +
					" ) tmp1");
			sqlAcc.bind(0, catalog.getKatkeyi());
			sqlAcc.bind(1, sequenceElementType);
			sqlAcc.execute();
			
			while (sqlAcc.fetch()) {
				seqIdLookUp.put(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)), sqlAcc.getStringValue(2));
			}
		}
		
		
		Map<DokKeyObj, PageData> pdLookUp = new HashMap<DokKeyObj, PageData>();
		
		// Builds one PageData per document and variant, holding the working page doksnei, the
		// pagination pagpags of the chosen folio version, and the configured sequence id and page
		// format columns.
		sqlAcc.compile("SELECT dokkeyi, dokkavkeyi, doksnei, pagpags, " + config.getPageSequenceIdFieldName() + ", " + getPageNameConfig().getPageFormatFieldName() +
				" FROM dok, pag, kav, kat, dva, vgb WHERE dokkeyi = pagdokkeyi AND dokkavkeyi = kavkeyi AND pagpavkeyi = " + folioVersionField + " AND dokdvakeyi = dvakeyi AND dvavgbkeyi = vgbkeyi AND dokkatkeyi = katkeyi AND katkeyi = :1");
		sqlAcc.bind(0, catalog.getKatkeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			DokKeyObj documentKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
			PageData pageData = new PageData(sqlAcc.getLongValue(2), sqlAcc.getShortValue(3), sqlAcc.getStringValue(4), sqlAcc.getStringValue(5));
			pdLookUp.put(documentKey, pageData);
		}
		

		// Paginations of documents reached through level-0 equivalences, keyed by document and
		// equivalence variant. They are used when a variant's page comes from a master document of
		// another variant.
		Map<DokKeyObj, Short> paginaLookUp = new HashMap<>();
		sqlAcc.compile("SELECT dvedokkeyi, dvekvekeyi, pagpags FROM pag, dve, kav, kat WHERE pagdokkeyi = dvedokkeyi AND dvekvekeyi = kavkeyi AND pagpavkeyi = " + folioVersionField + " AND dvelvls = 0 AND kavkatkeyi = katkeyi AND katkeyi = :1");
		sqlAcc.bind(0, catalog.getKatkeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			paginaLookUp.put(new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)), sqlAcc.getShortValue(2));
		}
	    

		// Variant type assignments per variant, read only by the merchandise area provider.
		ListMap<KavKeyObj, KvtKeyObj> kkzLookUp = new ListMap<KavKeyObj, KvtKeyObj>();
		{
			KkzLoader kkzLoader = new KkzLoader(sqlAcc);
			for (KkzData kkzData: kkzLoader.getAssignments(catalog.createKeyObj()))
			{
				KavKeyObj kavKey = new KavKeyObj(kkzData.getKkzkavkeyi());
				KvtKeyObj kvtKey = new KvtKeyObj(kkzData.getKkzkvtkeyi());
				
				kkzLookUp.add(kavKey, kvtKey);
			}
		}
		
		// catalog fields: retail format and layout start date
		String retailFormat = catalog.getString(23);
		Date startDate = null;
		try {
			startDate = CMDate.stringLocaleIndependentToDate(catalog.getString(24));
		} catch (IllegalArgumentException ex) {
			// start date incorrectly formatted... leave as null
		}
		
		AdvertisingCircleMatcher matcher = null;
		PageFolioEvaluator.IMerchandiseAreaDataProvider merchData = null;
		// The matcher and provider are created only for retail marketing. Otherwise both stay
		// null, and every use of them is guarded by the same flag.
		if (config.isRetailMarketing())
		{
			matcher = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getAdvertisingCircleMatcher();
		
			merchData = new PageFolioEvaluator.IMerchandiseAreaDataProvider()
			{				
				@Override
				public Pair<PavKeyObj, KvtKeyObj> getFolioAndType(KavKeyObj variantKey) throws ComoException {
					// Finds the variant's version id and returns the folio/type pair of the first
					// row of that version. All variants sharing a version id therefore get the
					// same pair, and an empty row list gives null.
					String versionId = versionIdLookUp.get(variantKey);
		            List<VarInfo> varInfoList = varLookUp.get(versionId);
					return (varInfoList.size() > 0) ? varInfoList.get(0).folioAndType: null;
				}

				@Override
				public List<AdcData> getAdvertisingCircles(List<AdcKeyObj> circleKeys) throws ComoException {
					// Unknown circle keys are skipped, so the result can be shorter than
					// circleKeys.
					List<AdcData> list = new ArrayList<>();
					for (AdcKeyObj circleKey: circleKeys) {
						AdcData adcData = getAdvertisingCircle(circleKey);
						if (adcData != null) list.add(adcData);
					}
					return list;
				}

				@Override
				public List<KvtKeyObj> getVariantTypeAssignments(KavKeyObj variantKey) throws ComoException {
					return kkzLookUp.get(variantKey);
				}
			};
		}
		
		// All documents that have page data, passed on to the name and folio evaluators.
		DokKeyObj[] docsOfDOK = pdLookUp.keySet().toArray(new DokKeyObj[0]);
		
		ListMap<KavKeyObj, PageData> pdList = new ListMap<KavKeyObj, PageData>();
		// Each head variant reuses the page data of its level-0 master. Documents whose master has
		// no page data are logged and left out.
		for (DokKeyObj documentKey: headVariants)
		{
			DokKeyObj masterKey = dveLvl0Acc.getHeadVariant(documentKey);
			PageData pd = pdLookUp.get(masterKey);
			if (pd == null) {
				logIgnoreMissingPagina(documentKey);
			}
			else
			{
			    // get correct page for document and directly equivalent documents
			    if (documentKey.getDokkavkeyi() != masterKey.getDokkavkeyi())
			    {
			    	// A variant that differs from the master's needs its own pagination. The copy
			    	// keeps working page, sequence id and format, but none of the resolved values.
			    	Short pagina = paginaLookUp.get(documentKey);
				    if (pagina == null) {
				    	logIgnoreMissingPagina(documentKey);
				    	continue;
				    }
			    	
			        pd = new PageData(pd, pagina);
			    }

		        // For the master's own variant, pd is the very object stored in pdLookUp, so a
		        // name resolved in an earlier iteration is kept rather than computed again. Copies
		        // always arrive here with a null name.
		        if (pd.pageName == null)
		        {
		        	// get document name and folio
					pd.pageName = PageNameEvaluator.resolve(documentKey, pd.pageFormat, pd.workingPage, pd.pagina, dveLvl0, dveLvl1, docsOfDOK, catalog.getKatkavkeyi(), getPageNameConfig());
					
					if (config.isRetailMarketing()) {
						pd.merchandiseArea = PageFolioEvaluator.getMerchandiseArea(documentKey, docsOfDOK, dveLvl1, matcher, merchData);
						// The folio combines the catalog's retail format and start date (null if
						// it could not be parsed) with this page's format, working page, name and
						// merchandise area.
						pd.pageFolio = PageFolioEvaluator.resolve("-", retailFormat, startDate, pd.pageFormat, pd.workingPage, pd.pageName, pd.merchandiseArea);
					}
		        }
				
				// A sequence id found through the configured element type overrides the one read
				// with the page data.
				String sequenceId = seqIdLookUp.get(documentKey);
				if (sequenceId != null) {
					pd.sequenceId = sequenceId;
				}
				
				// Pages are collected per variant; writeVersion reads them back by each VarInfo's
				// variant key.
				pdList.add(new KavKeyObj(documentKey.getDokkavkeyi()), pd);
				
			    // add page informations for equivalent documents on same page (same DOK)
				for (DokKeyObj eqKey: dveLvl1Acc.getEquivalentVariants(documentKey))
				{
			    	// Each equivalent on the same page gets a copy with its own pagination, name,
			    	// area and folio. An equivalent without a pagination is logged and skipped.
			    	Short pagina = paginaLookUp.get(eqKey);
				    if (pagina == null) {
				    	logIgnoreMissingPagina(eqKey);
				    }
				    else
				    {
						// pd is reassigned, so the next equivalent is copied from this one.
						// Working page and format stay the same, and the sequence id carries over
						// unless it is replaced below.
						pd = new PageData(pd, pagina);
						
	
						// get document name and folio
						pd.pageName = PageNameEvaluator.resolve(eqKey, pd.pageFormat, pd.workingPage, pd.pagina, dveLvl0, dveLvl1, docsOfDOK, catalog.getKatkavkeyi(), getPageNameConfig());
						if (config.isRetailMarketing()) {
							pd.merchandiseArea = PageFolioEvaluator.getMerchandiseArea(eqKey, docsOfDOK, dveLvl1, matcher, merchData);
							pd.pageFolio = PageFolioEvaluator.resolve("-", retailFormat, startDate, pd.pageFormat, pd.workingPage, pd.pageName, pd.merchandiseArea);
						}
						
						sequenceId = seqIdLookUp.get(eqKey);
						if (sequenceId != null) {
							pd.sequenceId = sequenceId;
						}
					
						pdList.add(new KavKeyObj(eqKey.getDokkavkeyi()), pd);
				    }
				}
			}
		}
		
		// A version counts only if at least one of its variants has collected pages. Activity
		// opens for the first such version and closes after the loop, so a catalog without pages
		// writes no Activity.
		for (String versionId: varLookUp.keySet())
		{
			boolean hasContent = false;
			for (VarInfo varInfo: varLookUp.get(versionId))
			{
				List<PageData> pageDataList = pdList.get(varInfo.variantKey);
				if (pageDataList.size() > 0)
				{
					hasContent = true;
					break;
				}
			}
			
			if (hasContent)
			{
				if (activityStarted == false)
				{
					// ACTIVITY
					{
						xw.startElement(XML_Activity);
						{
							// ActivityId
							{
								xw.startElement(XML_ActivityId);
								// The activity id comes from the catalog field named in the
								// config. If no field has that name, ActivityId is written empty.
								int idx = catalog.findField(config.getActivityIdFieldName());
								if (idx > -1)
								{
									xw.addCData(catalog.getString(idx));
								}
								xw.endElement(XML_ActivityId);
							}
						}
						activityStarted = true;
					}
				}
				
				writeVersion(xw, versionId, pdList, varLookUp, config, matcher);
			}
		}
		
		if (activityStarted)
		{
			xw.endElement(XML_Activity);
		}
	}
	
	
	
	private void writeVersion(final XmlWriter xw, final String versionId,
		final ListMap<KavKeyObj, PageData> pdList, final ListMap<String, VarInfo> varLookUp,
		MasterFolioReportConfig config, AdvertisingCircleMatcher matcher
	) throws IOException, ComoException
	{
		// Writes one ActivityVersionMarket for each row of this version that has pages. Rows
		// without pages write nothing.
		xw.startElement(XML_Version);
		{
			// VersionId
			{
				xw.startElement(XML_VersionId);
				xw.addCData(versionId);
				xw.endElement(XML_VersionId);
			}
			

			for (VarInfo varInfo: varLookUp.get(versionId))
			{
				List<PageData> pageDataList = pdList.get(varInfo.variantKey);
				if (pageDataList.size() > 0)
				{				
					xw.startElement(XML_ActivityVersionMarket);
					
					// marketcode
					{
						xw.startElement(XML_MarketCode);
						xw.addCData(varInfo.marketCode);
						xw.endElement(XML_MarketCode);
					}
					
					
					if (config.isRetailMarketing())
					{
						// market name
						{
							xw.startElement(XML_MarketName);
							xw.addCData(varInfo.marketName);
							xw.endElement(XML_MarketName);
						}
						
						
						// merchandise area
						{
							xw.startElement(XML_MerchArea);
							
							// The area is built from the names starting with MA among the
							// advertising circles that match the variant's kvt key. One name is
							// written as is, and none leaves the element empty. Several names, for
							// example MA2 and MA1, are sorted and written comma-separated after an
							// error prefix.
							KvtKeyObj kvtKey = varInfo.folioAndType.getSecond();
							List<AdvertisingCircleMatch> matches = matcher.getIntersectedGroups(kvtKey);
							
							List<String> names = new ArrayList<String>(); 
							for (AdvertisingCircleMatch match: matches)
							{
								if (match.isMatch())
								{
									AdcData adcData = getAdvertisingCircle(match.getAdvertisingCircleKey());
									if ((adcData != null) && adcData.getAdcbezc().startsWith("MA"))
									{
										names.add(adcData.getAdcbezc());
									}
								}
							}
							
							if (names.size() > 1)
							{
								xw.addCData("ERROR, NO UNIQUE MERCHANDISE AREA: ");
								Collections.sort(names, new CMComparator());
							}
							for (int i = 0; i < names.size(); i++)
							{
								if (i > 0)
								{
									xw.addCData(", ");
								}
								xw.addCData(names.get(i));
							}
							
							xw.endElement(XML_MerchArea);
						}
					}
		
					
					// Sorting works on a copy, so the list stored in pdList keeps its order. Pages
					// are ordered by page name.
					pageDataList = new ArrayList<>(pageDataList);
					Collections.sort(pageDataList);
					for (PageData pageData: pageDataList)
					{						
						xw.startElement(XML_Page);
						
						// page id
						{
							xw.startElement(XML_PageID);
							// PageID carries the working page number, not the pagination.
							xw.addCData(Integer.toString(pageData.workingPage));
							xw.endElement(XML_PageID);
						}
						
						
						// pagesequenceid
						{
							xw.startElement(XML_PageSequenceID);
							xw.addCData(pageData.sequenceId);
							xw.endElement(XML_PageSequenceID);
						}
						
						
						// pagename
						{
							xw.startElement(XML_PageName);
							xw.addCData(pageData.pageName);
							xw.endElement(XML_PageName);
						}
						
						
						// Retail: pagefolio
						{
							if (config.isRetailMarketing())
							{
								xw.startElement(XML_PageFolio);
								xw.addCData(pageData.pageFolio);
								xw.endElement(XML_PageFolio);
							}
						}
						
						xw.endElement(XML_Page);
					}
					
					
					xw.endElement(XML_ActivityVersionMarket);
				}
			}
		}
		
		xw.endElement(XML_Version);
	}
	
	
	
	/**
	 * Logged at trace level only. The caller skips the document.
	 */
	private static void logIgnoreMissingPagina(final DokKeyObj documentKey) {
		String msg = "Not paginated document variant ignored: " + documentKey;
    	Logger.APPLICATION.trace(msg);
	}



	/**
	 * The first call loads every advertising circle into adcLookUp. Later calls only read the map
	 * and return null for an unknown key.
	 */
	private AdcData getAdvertisingCircle(final AdcKeyObj circleKey)
	    throws ComoException
	{	
		if (adcLookUp == null)
		{
			adcLookUp = new HashMap<AdcKeyObj, AdcData>();
			
			Query<AdcData> query = new Query<>
				("SELECT %A FROM %T", AdcData.class, sqlAcc);
			
			for (AdcData adcData: query.list())
			{
				adcLookUp.put(adcData.createKeyObj(), adcData);
			}
		}
		
		return adcLookUp.get(circleKey);
	}

	
	
	/**
	 * Reads the equivalence rows of the given level for documents of the catalog, keeping only
	 * rows whose equivalence variant exists in kav.
	 */
	private DveData[] getEquivalenceList
		(final int level, final int catalogKey)
			throws ComoException
	{
		Query<DveData> query = new Query<>(
			"SELECT %A FROM dve, kav WHERE dvekvekeyi = kavkeyi AND dvelvls = :1 AND dvedokkeyi IN " +
			"( SELECT dokkeyi FROM dok WHERE dokkatkeyi = :2 )",
			DveData.class, sqlAcc);
		query.bind(0, level);
		query.bind(1, catalogKey);

		List<DveData> list = query.list();
		return list.toArray(new DveData[list.size()]);			
	}



	/**
	 * Holds one row of the variant query: variant key, folio/type pair, market code, market name
	 * and version id.
	 */
	private static class VarInfo
	{
		public final KavKeyObj variantKey;
		public final Pair<PavKeyObj, KvtKeyObj> folioAndType;
		public final String marketCode;
		public final String marketName;
		public final String versionId;
		
		
		public VarInfo(KavKeyObj variantKey, PavKeyObj folioKey, KvtKeyObj versionKey,
				String marketCode, String marketName, String versionId) {
			this.variantKey = variantKey;
			// The pair holds the folio version key first and the kvt key second. writeVersion
			// reads the second for the merchandise area.
			folioAndType = Pair.createPair(folioKey, versionKey);

			this.marketCode = marketCode;
			this.marketName = marketName;
			this.versionId = versionId;
		}
	}
	
	
	
	/**
	 * Holds a document variant's page. Working page, pagination and format are fixed, and the
	 * other fields are filled in during resolution.
	 */
	private static class PageData implements Comparable<PageData>
	{
		public final int workingPage;
		public final short pagina;
		public final String pageFormat;
		public String sequenceId;
		public String pageName;
		public String pageFolio;
		public String merchandiseArea;
		
		public PageData(final int workingPage, final short pagina, final String sequenceId,
				final String pageFormat) {
			this.workingPage = workingPage;
			this.pagina = pagina;
			this.pageFormat = pageFormat;
			this.sequenceId = sequenceId;
		}
		
		/**
		 * Copies only working page, sequence id and format, with a new pagination. Name, folio and
		 * merchandise area start as null.
		 */
		public PageData(final PageData pd, final short pagina) {
			this(pd.workingPage, pagina, pd.sequenceId, pd.pageFormat);
		}
		
	
		
		/**
		 * Compares by page name only, so every page needs a resolved name before sorting.
		 */
		@Override
		public int compareTo(PageData that) {
			return pageName.compareTo(that.pageName);
		}
		
		
		@Override
		public String toString() {
			return "[workingPage=" + workingPage + ", pagina=" + pagina + ", pageFormat=" + pageFormat + ", sequenceId=" + sequenceId + ", pageName=" + pageName + ", pageFolio=" + pageFolio + ", merchandiseArea=" + merchandiseArea + "]";
		}
	}
}
