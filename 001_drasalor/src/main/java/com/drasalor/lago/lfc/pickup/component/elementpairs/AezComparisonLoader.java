/*
 * Finds pairs of source and target elements (pro rows) whose assigned articles (aez rows) match,
 * and reports each pair to an INotificator. load opens two extra cursors on the first call and
 * builds the article and assignment providers and an ElementAezComparator. loadImpl then runs a
 * generated SQL query, filters the rows in Java by target element, source catalog, target variant
 * and cluster, and asks the comparator whether each pair qualifies. A qualifying pair is reported
 * as a complete pair, as an element-only pair whose target variant is 0, or as both; page elements
 * derived from the collected pairs can follow. close releases the cursors, and the next load
 * reopens them.
 */
package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.comparators.ElementAezComparator;
import com.drasalor.lago.lfc.pickup.comparators.ListsComparator;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.PageElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.lfc.pickup.tools.AssignedArticlesProvider;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.lfc.pickup.tools.FieldComparisonSql;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Iterator;
import java.util.List;

/**
 * The constructor accepts only the AEZ-based comparison modes. Provider state is created on demand
 * and lives until close.
 */
public class AezComparisonLoader implements IElementPairLoader {

	private final SQLAccess acc;
	private final ExternalKeyDef articleKey;
	private final ElementComparisonMode comparisonMode;
	private final DataSettings dataSettings;
	private final CatalogFilterMode catalogFilter;
	private final boolean copyGlobalComponents;
	private final DataSetLoader daoMgr;
	/**
	 * Set from the loaded target catalog in loadImpl before generateQuery runs, because the
	 * cluster clause and the catalog filter clause both read it.
	 */
	private KtyKeyObj catalogType = null;
	/**
	 * These two keys are reused as lookup probes on every fetched row: they are mutated with
	 * setKatkeyi and setKavkeyi rather than rebuilt each time.
	 */
	private final KatKeyObj tempCatKey;
	private final KavKeyObj tempVariantKey;
	/**
	 * The cursors, providers and comparator are null until the first load and are reset to null by
	 * close.
	 */
	private SQLAccess articleAcc;
	private SQLAccess assignmentsAcc;
	private ArticleProvider articleProvider;
	private AssignedArticlesProvider assignmentsProvider;
	private ElementAezComparator comparator;
	/**
	 * When true, source and target variants need not share a kvt in the query, and consecutive
	 * rows for the same pair of element keys produce only one element-only report.
	 */
	private final boolean ignoreKavForGlobalCmp;
	private boolean useClusters = false;
	private boolean copyPageComponents = false;
	/**
	 * Page bounds handed unchanged to ElementPairLoaderHelper.getPageRangeStr to build the
	 * $PAGERANGE$ fragment.
	 */
	private int wpFrom;
	private int wpTo;
	private int paginaFrom;
	private int paginaTo;
	private LegendenElementHelper legendenElementHelper;
	private boolean copyFromDeletedElements;

	public AezComparisonLoader(SQLAccess acc, ExternalKeyDef articleKey, ElementComparisonMode comparisonMode,
			DataSettings dataSettings, CatalogFilterMode catalogFilter, boolean copyGlobalComponents,
			boolean ignoreKavForGlobalCmp, boolean copyPageComponents, int wpFrom, int wpTo, int paginaFrom,
			int paginaTo, LegendenElementHelper legendenElementHelper, boolean copyFromDeletedElements) {
		this.acc = acc;
		this.articleKey = articleKey;
		this.comparisonMode = comparisonMode;
		this.dataSettings = dataSettings;
		this.catalogFilter = catalogFilter;
		this.copyGlobalComponents = copyGlobalComponents;
		this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
		daoMgr = new DataSetLoader(acc);
		tempCatKey = new KatKeyObj(0);
		tempVariantKey = new KavKeyObj(0);
		// Any mode outside these five AEZ modes throws, so no instance exists for other comparison
		// modes.
		if (!comparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION)
		        && !comparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_SOURCE)
		        && !comparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_TARGET)
		        && !comparisonMode.equals(ElementComparisonMode.AEZ_INTERSECTION_NON_EMPTY)
		        && !comparisonMode.equals(ElementComparisonMode.IDENTICAL_AEZ)) {
			throw new IllegalArgumentException();
		}
		articleAcc = null;
		assignmentsAcc = null;
		articleProvider = null;
		assignmentsProvider = null;
		comparator = null;
		this.copyPageComponents = copyPageComponents;
		this.wpFrom = wpFrom;
		this.wpTo = wpTo;
		this.paginaFrom = paginaFrom;
		this.paginaTo = paginaTo;
		this.legendenElementHelper = legendenElementHelper;
		this.copyFromDeletedElements = copyFromDeletedElements;
		// The cluster flag comes from the global central config. It enables master-catalog and
		// same-cluster checks both in the query and in the row loop.
		IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc)
		        .getGlobalCentralConfigAccessor();
		useClusters = false;
		useClusters = ccAcc.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
	}

	/**
	 * articleAcc is non-null only between the first load and close, so collecting an instance that
	 * was loaded but never closed throws here.
	 */
	@Override
	protected void finalize() {
		if (articleAcc != null) {
			throw new RuntimeException("ArticleFieldComparisonLoader.close() has not been called!");
		}
		if (articleAcc != null) {
			articleAcc.close();
		}
		if (assignmentsAcc != null) {
			assignmentsAcc.close();
		}
	}

	/**
	 * An empty source-catalog set allows every catalog. Otherwise membership is tested with the
	 * reused probe key, e.g. sources {5, 7}: key 7 returns true and key 9 returns false.
	 */
	private boolean isSourceCatalog(int sourceCatalogKey) {
		if (dataSettings.getSourceCatalogs().isEmpty()) {
			return true;
		}
		tempCatKey.setKatkeyi(sourceCatalogKey);
		return dataSettings.getSourceCatalogs().contains(tempCatKey);
	}

	/**
	 * Same rule for target variants: an empty set allows every variant.
	 */
	private boolean isTargetVariant(int targetVariantKey) {
		if (dataSettings.getTargetVariants().isEmpty()) {
			return true;
		}
		tempVariantKey.setKavkeyi(targetVariantKey);
		return dataSettings.getTargetVariants().contains(tempVariantKey);
	}

	/**
	 * Only the first call opens the cursors and builds the providers. Later calls reuse them but
	 * clear both providers, so each run starts with empty caches.
	 */
	@Override
	public void load(INotificator notificator) throws ComoException {
		if (articleAcc == null) {
			articleAcc = acc.getDb().getCursor();
			assignmentsAcc = acc.getDb().getCursor();
			articleProvider = new ArticleProvider(articleAcc, articleKey.getKey(), 1000);
			assignmentsProvider = new AssignedArticlesProvider(assignmentsAcc, 1000);
			comparator = new ElementAezComparator(ListsComparator.getComparisonMode(comparisonMode), assignmentsProvider, articleProvider, articleKey);
		}
		articleProvider.clear();
		assignmentsProvider.clear();
		loadImpl(notificator);
	}

	/**
	 * Throws when the target catalog does not exist. In that case the notificator is never begun.
	 */
	private void loadImpl(INotificator notificator) throws ComoException {
		KatData catalog = (KatData) daoMgr.load(dataSettings.getTargetCatalog());
		if (catalog == null) {
			throw new ComoException("Target catalog not found" + dataSettings.getTargetCatalog().toString(), ErrorType.CATALOG_NOT_FOUND);
		}
		catalogType = new KtyKeyObj(catalog.getKatktykeyi());
		String cmd;
		cmd = generateQuery();
		// begin is called before the query runs. end is reached only if no exception escapes,
		// because it follows the finally block.
		notificator.begin();
		acc.compile(cmd);
		acc.execute();
		boolean aborted = false;
		// These hold the element keys of the last pair reported as element-only. The query orders
		// rows by target then source prokeyi, so repeats of the same pair are adjacent.
		int oldTargetProkeyi = -1;
		int oldSourceProKeyi = -1;
		SQLAccess acc2 = null;
		try {
			// A second cursor is used because acc is still fetching the main result. The cluster
			// helper and the page helper both use it, and finally closes it.
			acc2 = acc.getDb().getCursor();
			ElementPairLoaderHelper helper = null;
			if (useClusters) {
				DataSetLoader loader = new DataSetLoader(acc2);
				helper = new ElementPairLoaderHelper(loader, acc2);
			}
			SourceElements elementsComplete = new SourceElements();
			// Column indexes 0 to 6 follow the order of strFields in generateQuery.
			while (!aborted && acc.fetch()) {
				ProKeyObj targetElementKey = new ProKeyObj(acc.getLongValue(0), acc.getLongValue(1));
				ProKeyObj sourceElementKey = new ProKeyObj(acc.getLongValue(2), acc.getLongValue(3));
				int sourceCatalogKey = acc.getLongValue(4);
				int dest_kvt = acc.getLongValue(5);
				int src_kvt = acc.getLongValue(6);
				// With more than one target element, the query may not restrict targets: above 250
				// it uses 1=1. This check applies the filter in Java, and for 2 to 250 elements it
				// repeats the IN clause.
				if (dataSettings.getTargetElements().size() > 1) {
					Integer elementBaseKey = Integer.valueOf(targetElementKey.getProkeyi());
					if (!dataSettings.getTargetElements().contains(elementBaseKey)) {
						continue;
					}
				}
				// Check if current source catalog may be used:
				if ((!isSourceCatalog(sourceCatalogKey) && (!useClusters || (helper == null
				        || !helper.isMasterCatalog(new KatKeyObj(sourceCatalogKey)))))
				        // Check if current target variant may be used:
				        || !isTargetVariant(targetElementKey.getProkavkeyi())) {
					continue;
				}
				// Add complete elements (element and variant):
				if (comparator.compare(sourceElementKey, targetElementKey) == 0) {
					// A complete pair requires an equal kvt, or, with clusters, variants in the
					// same cluster plus a source from a master catalog.
					if (dest_kvt == src_kvt || (useClusters && helper != null
					        && helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()),
					                new KavKeyObj(sourceElementKey.getProkavkeyi()))
					        && helper.isMasterCatalog(new KatKeyObj(sourceCatalogKey)))) {
						// A false return from process stops further reporting. The pair is
						// recorded regardless, so later page-element handling can see it.
						aborted = !notificator.process(sourceElementKey, targetElementKey);
						elementsComplete.add(sourceElementKey, targetElementKey);
					}
					// Add globals (element only):
					if (!aborted && copyGlobalComponents) {
						// Check if we may write the same target element
						// again:
						if (ignoreKavForGlobalCmp) {
							if (targetElementKey.getProkeyi() == oldTargetProkeyi && sourceElementKey.getProkeyi() == oldSourceProKeyi) {
								// OK, just continue ...
								continue;
							}
							oldTargetProkeyi = targetElementKey.getProkeyi();
							oldSourceProKeyi = sourceElementKey.getProkeyi();
						}
						// With clusters, globals are only taken from the same cluster
						// or from the master catalog:
						if (helper == null || (helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()),
						        new KavKeyObj(sourceElementKey.getProkavkeyi()))
						        || helper.isSourceFromMasterCatalog(sourceElementKey))) {
							// Variant 0 in the target key makes this an element-only report. The
							// full target key is still the one recorded in elementsComplete.
							aborted = !notificator.process(sourceElementKey,
							        new ProKeyObj(targetElementKey.getProkeyi(), 0));
							elementsComplete.add(sourceElementKey, targetElementKey);
						}
					}
				}
				// Ending the select releases the open result set. The loop condition then exits on
				// the next check.
				if (aborted) {
					acc.endSelect();
				}
			}
			// Runs only after the main loop has finished without abort. Page elements are derived
			// from all pairs recorded above.
			if (!aborted && copyPageComponents) {
				PageElementHelper pageCmpsPicker = new PageElementHelper(acc2, legendenElementHelper);
				SourceElements pageElements = pageCmpsPicker.prepareCopyPageElements(elementsComplete);
				for (int i = 0; !aborted && i < pageElements.size(); i++) {
					ProKeyObj targetElement = pageElements.getTargetElement(i);
					if (targetElement != null) {
						List<ProKeyObj> sourceElements = pageElements.getSourceElements(targetElement);
						if (sourceElements != null) {
							Iterator<ProKeyObj> iter2 = sourceElements.iterator();
							while (!aborted && iter2.hasNext()) {
								ProKeyObj sourceElement = iter2.next();
								// Targets with variant 0 get no complete-pair report, only the
								// element-only report when globals are enabled.
								if (targetElement.getProkavkeyi() != 0) {
									aborted = !notificator.process(sourceElement, targetElement);
								}
								if (!aborted && copyGlobalComponents) {
									aborted = !notificator.process(sourceElement,
									        new ProKeyObj(targetElement.getProkeyi(), 0));
								}
							}
						}
					}
				}
			}
		} finally {
			if (acc2 != null) {
				acc2.close();
			}
		}
		notificator.end(aborted);
	}

	/**
	 * An empty article key throws before any SQL is built.
	 */
	private String generateQuery() throws ComoException {
		if (articleKey.isEmpty()) {
			throw new ComoException("External article key has not been specified.", ErrorType.PICKUP_INVALID_EXTERNAL_KEY);
		}
		String cmd = null;
		// When the key is the single value 0, source and target aez rows must reference the same
		// aezartkeyi. Otherwise both sides are joined to art rows with the same artktykeyi and
		// compared by the expression built from articleKey.
		if (articleKey.size() == 1 && articleKey.getKey()[0] == 0) {
			cmd = "SELECT $FIELDS$ FROM pro dest_pro, aez dest_aez, kav dest_kav, kav src_kav, aez src_aez, pro src_pro, kvt src_kvt, kvt dest_kvt "
			        + "WHERE $TARGETELEMENTS$ AND dest_pro.prokatkeyi = $TARGETCATALOG$ "
			        + "AND src_pro.protyps <> 2 " + "AND dest_pro.protyps = src_pro.protyps "
			        // ...Geloeschte (ganz oder KAV spezifisch) werden hier
			        // ausgefiltert
			        + "AND ( dest_pro.prodels = 0 OR dest_pro.prodels IS NULL ) " + "AND dest_aez.aezprokeyi = dest_pro.prokeyi "
			        + "AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi " + "AND dest_kav.kavkeyi = dest_pro.prokavkeyi " + "$IGNOREKAV$"
			        + "AND $SOURCECATALOGS$ $PAGERANGE$ " + "AND src_aez.aezkavkeyi = src_kav.kavkeyi "
			        + "AND src_pro.prokeyi = src_aez.aezprokeyi " + "AND src_kav.kavkeyi = src_pro.prokavkeyi "
			        + "AND src_pro.prokavkeyi = src_aez.aezkavkeyi "
			        // ...Geloeschte (ganz oder KAV spezifisch) werden hier
			        // ausgefiltert, sofern copyFromDeletedElements nicht gesetzt ist
			        + "AND $SOURCE_PRODELS$ "
			        + "AND dest_aez.aezartkeyi = src_aez.aezartkeyi "
			        + "AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi "
			        + "ORDER by dest_pro.prokeyi, src_pro.prokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";
		} else {
			// The leading comment carries optimizer hints for join order and indexes. Target
			// elements replace the catalog restriction when any are given.
			cmd = "SELECT /*+ Ordered INDEX(dest_pro pk_pro) INDEX(dest_aez pk_aez) INDEX(dest_art pk_art) INDEX(src_kav pk_kav) */ $FIELDS$ FROM pro dest_pro, aez dest_aez, art dest_art, art src_art, kav dest_kav, kav src_kav, aez src_aez, pro src_pro, kvt src_kvt, kvt dest_kvt "
			        + "WHERE "
			        + (dataSettings.getTargetElements().size() > 0 ? "$TARGETELEMENTS$ " : "dest_pro.prokatkeyi = $TARGETCATALOG$ ")
			        + "$IGNOREKAV$ AND $SOURCECATALOGS$ $PAGERANGE$ "
			        // ...Geloeschte (ganz oder KAV spezifisch) werden hier
			        // ausgefiltert
			        + "AND ( dest_pro.prodels = 0 OR dest_pro.prodels IS NULL ) "
			        + "AND src_pro.protyps <> 2 " + "AND dest_aez.aezprokeyi = dest_pro.prokeyi "
			        + "AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi " + "AND dest_art.artkeyi = dest_aez.aezartkeyi "
			        + "AND dest_art.artkavkeyi = dest_aez.aezkavkeyi " + "AND dest_kav.kavkeyi = dest_art.artkavkeyi "
			        + "AND $ARTICLEKEY$ AND src_art.artktykeyi = dest_art.artktykeyi "
			        + "AND src_kav.kavkeyi = src_art.artkavkeyi "
			        + "AND src_aez.aezartkeyi = src_art.artkeyi " + "AND src_aez.aezkavkeyi = src_art.artkavkeyi "
			        + "AND src_pro.prokeyi = src_aez.aezprokeyi "
			        + "AND src_pro.prokavkeyi = src_aez.aezkavkeyi " + "AND src_pro.protyps = dest_pro.protyps "
			        // ...Geloeschte (ganz oder KAV spezifisch) werden hier
			        // ausgefiltert, sofern copyFromDeletedElements nicht gesetzt ist
			        + "AND $SOURCE_PRODELS$ "
			        + "AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi "
			        + "ORDER by dest_pro.prokeyi, src_pro.prokeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi ";
		}
		// DISTINCT removes rows repeated when several articles link the same pair. The order of
		// these columns fixes the indexes read in loadImpl.
		String strFields = "DISTINCT dest_pro.prokeyi, dest_pro.prokavkeyi, src_pro.prokeyi, src_pro.prokavkeyi, src_pro.prokatkeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";

		String strTargetCatalog = Integer.toString(dataSettings.getTargetCatalog().getKatkeyi());
		String strArticleKey = FieldComparisonSql.generateComparisonExpression("src_art", "dest_art", articleKey);
		StringBuilder strTargetElements = new StringBuilder();
		// One element gives an equality and 2 to 250 give an IN list from the first clause
		// returned. Zero elements, or more than 250, give 1=1, and loadImpl filters the larger
		// sets itself.
		if (dataSettings.getTargetElements().size() == 1) {
			Iterator<Integer> iter = dataSettings.getTargetElements().iterator();
			strTargetElements.append("dest_pro.prokeyi = ");
			strTargetElements.append(iter.next().toString());
		} else if (dataSettings.getTargetElements().size() > 1 && dataSettings.getTargetElements().size() <= 250) {
			strTargetElements.append("dest_pro.prokeyi IN ");
			String inClauses[] = SqlTools.getInClauses(dataSettings.getTargetElements(),
			        new SqlTools.IntegerDescriptor());
			strTargetElements.append(inClauses[0]);
		} else {
			strTargetElements.append("1=1");
		}
		StringBuilder strSourceCatalogs = new StringBuilder();
		// Explicit source catalogs are used first. Without them, mode ALL allows every catalog,
		// optionally excluding the target catalog, and other modes use the subquery from
		// CatalogFilterModeSql.
		if (dataSettings.getSourceCatalogs().size() == 1) {
			Iterator<KatKeyObj> iter = dataSettings.getSourceCatalogs().iterator();
			strSourceCatalogs.append("src_kav.kavkatkeyi = ");
			strSourceCatalogs.append(iter.next().getKatkeyi());
		} else if (dataSettings.getSourceCatalogs().size() > 1 && dataSettings.getSourceCatalogs().size() <= 250) {
			strSourceCatalogs.append("src_kav.kavkatkeyi IN ");
			String inClauses[] = SqlTools.getInClauses(dataSettings.getSourceCatalogs(),
			        new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
			strSourceCatalogs.append(inClauses[0]);
		} else if (catalogFilter.equals(CatalogFilterMode.ALL)) {
			if (dataSettings.isRemoveTargetCatalogFromSourceCatalogs()) {
				strSourceCatalogs.append("src_kav.kavkatkeyi <> " + dataSettings.getTargetCatalog().getKatkeyi());
			} else {
				strSourceCatalogs.append("1=1");
			}
		} else {
			strSourceCatalogs.append("src_kav.kavkatkeyi IN(");
			strSourceCatalogs.append(CatalogFilterModeSql.getFilterClause(catalogFilter, catalogType,
			        dataSettings.getTargetCatalog(), dataSettings.isRemoveTargetCatalogFromSourceCatalogs()));
			strSourceCatalogs.append(')');
		}
		// The page range is built with the main cursor and DataSetLoader, limited to the
		// configured source catalogs.
		ElementPairLoaderHelper helper = new ElementPairLoaderHelper(daoMgr, acc);
		String strPageRange = helper.getPageRangeStr(wpFrom, wpTo, paginaFrom, paginaTo,
		        dataSettings.getSourceCatalogs());
		// Outside pickup, clusters widen the source clause with an OR. Example:
		// "src_kav.kavkatkeyi = 5" becomes "( ( src_kav.kavkatkeyi = 5 OR ( src_kav.kavkatkeyi IN
		// (master catalogs of the target's catalog type) ) ) )".
		if (useClusters && !dataSettings.isPickup) {
			strSourceCatalogs.insert(0, " /*include master catalog*/ ( (");
			strSourceCatalogs.append(
			        " OR ( src_kav.kavkatkeyi IN ( SELECT katkeyi FROM kat WHERE (katcltkeyi IS NULL OR katcltkeyi = 0) AND katktykeyi = "
			                + catalogType.getKtykeyi() + ") )  ) )/**/");
		}
		String strIgnoreKav = "";
		// Unless variants are ignored, source and target must belong to the same kvt.
		if (!ignoreKavForGlobalCmp) {
			strIgnoreKav = " AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi ";
		} else {
			strIgnoreKav = "";
		}
		// Deleted source elements pass only when copyFromDeletedElements is set.
		String strSourceProDels = "1=1 /*src_prodels*/ ";
		if (!copyFromDeletedElements) {
			strSourceProDels = "(src_pro.prodels = 0 OR src_pro.prodels IS NULL) ";
		}
		// Each placeholder is replaced with text built from integer keys and fixed fragments.
		cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETELEMENTS$", strTargetElements.toString());
		cmd = StringTools.searchAndReplace(cmd, "$IGNOREKAV$", strIgnoreKav);
		cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$", strSourceCatalogs.toString());
		cmd = StringTools.searchAndReplace(cmd, "$ARTICLEKEY$", strArticleKey);
		cmd = StringTools.searchAndReplace(cmd, "$PAGERANGE$", strPageRange);
		cmd = StringTools.searchAndReplace(cmd, "$SOURCE_PRODELS$", strSourceProDels);
		return cmd;
	}

	/**
	 * The next load sees articleAcc as null and reopens both cursors and the providers.
	 */
	@Override
	public void close() {
		articleProvider = null;
		assignmentsProvider = null;
		comparator = null;
		if (articleAcc != null) {
			articleAcc.close();
			articleAcc = null;
		}
		if (assignmentsAcc != null) {
			assignmentsAcc.close();
			assignmentsAcc = null;
		}
	}
}
