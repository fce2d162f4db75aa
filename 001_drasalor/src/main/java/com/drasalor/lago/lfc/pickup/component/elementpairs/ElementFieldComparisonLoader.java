package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.PageElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.tools.CatalogFilterModeSql;
import com.drasalor.lago.lfc.pickup.tools.FieldComparisonSql;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.Iterator;
import java.util.List;

/**
 * This implementation retrieves element pairs from the source database using field comparison.
 */

public class ElementFieldComparisonLoader implements IElementPairLoader {

  private final SQLAccess acc;
  private final ExternalKeyDef elementKey;
  private final DataSettings dataSettings;
  private final CatalogFilterMode catalogFilter;
  private final boolean copyGlobalComponents;
  private final IDataSetLoader daoMgr;
  private final Cache cache;
  /**
   * Set in load() before generateQuery() runs, because the catalog filter clause and the master
   * catalog subquery both read it.
   */
  private KtyKeyObj catalogType = null;// lazy loading
  private final KatKeyObj tempCatKey;
  private final KavKeyObj tempVariantKey;
  private final boolean ignoreKavForGlobalCmp;
  private final boolean pickupCmpOfPageElements;
  private boolean useClusters = false;
  private int wpFrom;
  private int wpTo;
  private int paginaFrom;
  private int paginaTo;
  private LegendenElementHelper legendenHelper;
  private boolean copyFromDeletedElements;

  /**
   * Constructor.
   * 
   * @param acc Source database accessor.
   * @param elementKey The element comparison key; only element pairs whose fields equal the values specified by this
   *        key are retrieved.
   * @param dataSettings Specifies the source and target catalogs for the element pairs. Additionally, a list of target
   *        elements may be defined; this list overwrites the target catalog.
   * @param catalogFilter Depending on configuration and the target catalog, some catalogs will be suppressed as sources
   *        for the data.
   * @param copyGlobalComponents If set to <code>true</code>, global components (components without variants) are copied
   *        from all variants.
   */
  public ElementFieldComparisonLoader(SQLAccess acc, ExternalKeyDef elementKey, DataSettings dataSettings,
      CatalogFilterMode catalogFilter, boolean copyGlobalComponents, boolean ignoreKavForGlobalCmp,
      boolean pickupCmpOfPageElements, int wpFrom, int wpTo, int paginaFrom, int paginaTo,
      LegendenElementHelper legendenHelper, boolean copyFromDeletedElements) {
    this.cache = new Cache();
    this.acc = acc;
    this.elementKey = elementKey;
    this.dataSettings = dataSettings;
    this.catalogFilter = catalogFilter;
    this.copyGlobalComponents = copyGlobalComponents;
    // Data sets are cached, and the cache is shared with the loader that load() builds on the
    // second cursor.
    this.daoMgr = new CachingDataSetLoader(new DataSetLoader(acc), cache);
    // Reusable probe key. It is only changed right before a contains() lookup and is never stored
    // in a set, which saves an allocation per fetched row.
    this.tempCatKey = new KatKeyObj(0);
    this.tempVariantKey = new KavKeyObj(0);
    this.ignoreKavForGlobalCmp = ignoreKavForGlobalCmp;
    this.pickupCmpOfPageElements = pickupCmpOfPageElements;
    this.copyFromDeletedElements = copyFromDeletedElements;

    this.wpFrom = wpFrom;
    this.wpTo = wpTo;
    this.paginaFrom = paginaFrom;
    this.paginaTo = paginaTo;
    this.legendenHelper = legendenHelper;

    useClusters = false;// default value
    // The central configuration decides whether master catalogs of a cluster count as additional
    // sources. This is read once per loader.
    IAccessor ccAcc =
        LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
    this.useClusters = ccAcc.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
  }

  /**
   * Returns <code>true</code> iff the given catalog key is in the set of source catalog keys.
   */
  private boolean isSourceCatalog(int sourceCatalogKey) {
    if (this.dataSettings.getSourceCatalogs().isEmpty()) {
      return true;// no filtering
    }

    /*
     * TODO: Performance optimization: The set of source catalogs can be converted to a set of plain Integers sorted by
     * value in which a binary search is performed.
     */
    this.tempCatKey.setKatkeyi(sourceCatalogKey);
    return this.dataSettings.getSourceCatalogs().contains(this.tempCatKey);
  }

  /**
   * Returns <code>true</code> iff the given variant key is in the set of target variant keys.
   */
  private boolean isTargetVariant(int targetVariantKey) {
    if (this.dataSettings.getTargetVariants().isEmpty()) {
      return true;// no filtering
    }

    this.tempVariantKey.setKavkeyi(targetVariantKey);
    return this.dataSettings.getTargetVariants().contains(this.tempVariantKey);
  }

  @Override
  public void load(INotificator notificator) throws ComoException {
    KatData catalog = (KatData) this.daoMgr.load(this.dataSettings.getTargetCatalog());
    if (catalog == null) {
      throw new ComoException("Target catalog not found" + this.dataSettings.getTargetCatalog().toString(),
          ErrorType.CATALOG_NOT_FOUND);
    }
    // The target catalog type must be known before the query is built. generateQuery() uses it for
    // the catalog filter and the master catalog subquery.
    this.catalogType = new KtyKeyObj(catalog.getKatktykeyi());
    String cmd = generateQuery();
    boolean aborted = false;
    // These hold the last source/target base keys let through for a global component copy, and are
    // -1 before the first. Because rows arrive ordered by target key, then source key, repeats of
    // a pair are adjacent.
    int oldTargetProkeyi = -1;
    int oldSourceProKeyi = -1;

    notificator.begin();
    this.acc.compile(cmd);
    this.acc.execute();
    SQLAccess acc2 = null;
    try {
      // A second cursor is needed because this.acc is busy with the open result set. Data set
      // lookups made inside the fetch loop must not disturb it.
      acc2 = this.acc.getDb().getCursor();
      ElementPairLoaderHelper helper = null;
      if (this.useClusters) {
        IDataSetLoader loader = new CachingDataSetLoader(new DataSetLoader(acc2), this.cache);
        helper = new ElementPairLoaderHelper(loader, this.acc);
      }
      SourceElements elementsComplete = new SourceElements();
      while (!aborted && this.acc.fetch()) {
        // index 0 - index 6 in generated query
        ProKeyObj targetElementKey = new ProKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
        ProKeyObj sourceElementKey = new ProKeyObj(this.acc.getLongValue(2), this.acc.getLongValue(3));
        int sourceCatalogKey = this.acc.getLongValue(4);
        int dest_kvt = this.acc.getLongValue(5);
        int src_kvt = this.acc.getLongValue(6);

        // page range already checked in SQL statement

        // do nothing if filter element is given and current target element is not in list of filter elements
        if (this.dataSettings.getTargetElements().size() > 1) {
          // SQL only filters target elements for one key or for 2 to 250 keys. Above 250 the SQL
          // filter is 1=1, so this is the only filter for large lists.
          Integer elementBaseKey = targetElementKey.getProkeyi();
          if (!this.dataSettings.getTargetElements().contains(elementBaseKey)) {
            continue;
          }
        }

        // do nothing if not a source catalog or master catalog
        if (!this.isSourceCatalog(sourceCatalogKey)) {
          // With clusters enabled, a row from a catalog outside the source list is still kept if
          // that catalog is a master catalog. This matches the master catalog branch added to the
          // SQL.
          if (!this.useClusters || (helper == null)
              || !helper.isMasterCatalog(new KatKeyObj(sourceCatalogKey))) {
            continue;
          }
        }
        // do nothing if not a target variant
        if (!this.isTargetVariant(targetElementKey.getProkavkeyi())) {
          continue;
        }

        // Variant pairs are reported when both variants have the same variant type. With clusters,
        // pairs from a master catalog are reported too.
        if ((dest_kvt == src_kvt)
            || (this.useClusters && (helper != null)
                && helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()),
                    new KavKeyObj(sourceElementKey.getProkavkeyi())) && helper
                  .isMasterCatalog(new KatKeyObj(sourceCatalogKey)))) {
          // 1st notification
          aborted = !notificator.process(sourceElementKey, targetElementKey);
          elementsComplete.add(sourceElementKey, targetElementKey);
        }

        // Copy global component
        if (!aborted && this.copyGlobalComponents) {
          // Without ignoreKavForGlobalCmp, one global copy is reported per matching row. The chain
          // or the callback then sees repeated global pairs.
          if (this.ignoreKavForGlobalCmp) {
            // Copy one global component only from one variant (the first for this source)
            // because copying from each variant would lead to multiple copies of global components.
            if ((!(targetElementKey.getProkeyi() == oldTargetProkeyi)
                || !(sourceElementKey.getProkeyi() == oldSourceProKeyi))
                && (helper == null
                    || helper.isSameCluster(new KavKeyObj(targetElementKey.getProkavkeyi()),
                        new KavKeyObj(sourceElementKey.getProkavkeyi())) || helper
                      .isSourceFromMasterCatalog(sourceElementKey)) == true) {
              // The pair is remembered so further variant rows of the same source/target base keys
              // are skipped for the global copy. This works only because of the ORDER BY in the
              // query.
              oldTargetProkeyi = targetElementKey.getProkeyi();
              oldSourceProKeyi = sourceElementKey.getProkeyi();
            } else {
              continue; // multiple notification for global components not allowed
            }
          }
          // Variant key 0 addresses the global (variant-less) component of the target element. The
          // collected pair keeps the original variant target for page picking.
          aborted = !notificator.process(sourceElementKey, new ProKeyObj(targetElementKey.getProkeyi(), 0));
          elementsComplete.add(sourceElementKey, targetElementKey);
        }

        // This closes the result set so the next fetch() returns false and the loop ends.
        if (aborted) {
          // abort requested by callback function
          // close ->this.acc
          this.acc.endSelect();
        }
      }
      // available collected element pairs (from query loop) for page picking
      if (!aborted && this.pickupCmpOfPageElements) {
        // Runs on the second cursor after the main result set is exhausted or closed.
        PageElementHelper pageCmpsPicker = new PageElementHelper(acc2, this.legendenHelper);
        SourceElements pageElements = pageCmpsPicker.prepareCopyPageElements(elementsComplete);
        for (int i = 0; !aborted && i < pageElements.size(); i++) {
          ProKeyObj targetElement = pageElements.getTargetElement(i);
          if (targetElement != null) {
            List<ProKeyObj> sourceElements = pageElements.getSourceElements(targetElement);
            if (sourceElements != null) {
              for (ProKeyObj sourceElement : sourceElements) {
                // pickup only variant related objects
                if (targetElement.getProkavkeyi() != 0) {// KAV
                  // Only elements with a variant key are passed as variant pairs; global
                  // components are only passed through the branch below.
                  aborted = !notificator.process(sourceElement, targetElement);
                }
                if (!aborted && this.copyGlobalComponents) {
                  aborted = !notificator.process(sourceElement, new ProKeyObj(targetElement.getProkeyi(), 0));
                }
                if (aborted) {
                  break;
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
    // This is not reached when an exception is thrown, so end() is then never called.
    notificator.end(aborted);
  }

  /**
   * Generates a statement which retrieves all pairs of target and source elements whose fields match the element
   * key.
   * 
   * @return Query for the source database.
   * @throws ComoException
   */
  private String generateQuery() throws ComoException {
    // Without a key, the field comparison would be empty and every element of the same type would
    // match.
    if (this.elementKey.isEmpty()) {
      throw new ComoException("External element key has not been specified.",
          ErrorType.PICKUP_INVALID_EXTERNAL_KEY);
    }
    
    // The placeholders are replaced at the end of generateQuery(). The ORDER BY is required by the
    // duplicate check for global components in load().
    String cmd = "SELECT $FIELDS$ FROM pro src_pro, kav src_kav,"
        + " pro dest_pro, kav dest_kav, kvt src_kvt, kvt dest_kvt WHERE $TARGETELEMENTS$ AND"
        + " $SOURCECATALOGS$ $PAGERANGE$ AND $SOURCE_PRODELS$ AND (dest_pro.prodels = 0 OR dest_pro.prodels IS NULL) $PAGEELEMENT$ AND dest_pro.protyps = src_pro.protyps"
        + " AND src_pro.prokavkeyi = src_kav.kavkeyi AND dest_pro.prokavkeyi = dest_kav.kavkeyi"
        + " AND dest_kvt.kvtkeyi = dest_kav.kavkvtkeyi AND src_kvt.kvtkeyi = src_kav.kavkvtkeyi$IGNOREKAV$"
        + " $TARGETCATALOG$ $ELEMENTKEY$ ORDER BY dest_pro.prokeyi, src_pro.prokeyi ";

    // target: dest_pro & dest_kav, source: src_pro src_kav
    // Field 0 - 6
    String strFields =
        "dest_pro.prokeyi, dest_pro.prokavkeyi, src_pro.prokeyi, src_pro.prokavkeyi,"
            + " src_pro.prokatkeyi, dest_kav.kavkvtkeyi, src_kav.kavkvtkeyi";

    String strTargetCatalog = "";
    // An explicit list of target elements replaces the target catalog restriction.
    if (this.dataSettings.getTargetElements().isEmpty()) {
      strTargetCatalog =
          "AND dest_pro.prokatkeyi = " + Integer.toString(this.dataSettings.getTargetCatalog().getKatkeyi());
    }
    String ignoreKavStr = "";
    // This places the variant type filter in SQL, so dest_kvt == src_kvt holds for every row in
    // load(). The leading space is needed because $IGNOREKAV$ directly follows a column name.
    if (!this.ignoreKavForGlobalCmp) {
      ignoreKavStr = " AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi ";
    }
    String pageElementStr = "";
    // Page elements are only fetched when their components are to be picked up.
    if (!this.pickupCmpOfPageElements) {// Page
      pageElementStr = "AND src_pro.protyps <> " + ElementKindEnum.KIND_PAGE.value;
    }

    String strElementKey = " AND " + FieldComparisonSql.generateComparisonExpression("src_pro", "dest_pro", this.elementKey);

    // FILTER: prepare target elements
    StringBuilder strTargetElements = new StringBuilder();
    // One key gives an equality, 2 to 250 keys give an IN list, and more keys or none give 1=1,
    // with filtering left to load() or the catalog clause.
    if (this.dataSettings.getTargetElements().size() == 1) {
      Iterator<Integer> iter = this.dataSettings.getTargetElements().iterator();
      strTargetElements.append("dest_pro.prokeyi = ");
      strTargetElements.append(iter.next().toString());
    } else if (this.dataSettings.getTargetElements().size() > 1
        && this.dataSettings.getTargetElements().size() <= 250) {
      strTargetElements.append("dest_pro.prokeyi IN ");
      String[] inClauses =
          SqlTools.getInClauses(this.dataSettings.getTargetElements(), new SqlTools.IntegerDescriptor());
      strTargetElements.append(inClauses[0]);
    } else {
      // Above 250 keys, load() drops the extra rows in Java.
      strTargetElements.append("1=1");// fallback
    }

    StringBuilder strSourceCatalogs = new StringBuilder();
    // A single source catalog restricts both the element catalog and the variant catalog.
    if (this.dataSettings.getSourceCatalogs().size() == 1) {
      Iterator<KatKeyObj> iter = this.dataSettings.getSourceCatalogs().iterator();
      int katkeyi = iter.next().getKatkeyi();
      strSourceCatalogs.append("src_pro.prokatkeyi = ");
      strSourceCatalogs.append(katkeyi);
      strSourceCatalogs.append(" AND src_kav.kavkatkeyi = ");
      strSourceCatalogs.append(katkeyi);
    } else if (this.dataSettings.getSourceCatalogs().size() > 1
        && this.dataSettings.getSourceCatalogs().size() <= 250) {
      strSourceCatalogs.append("src_kav.kavkatkeyi IN ");
      String[] inClauses =
          SqlTools.getInClauses(this.dataSettings.getSourceCatalogs(),
              new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
      strSourceCatalogs.append(inClauses[0]);
    } else {
      // With no source list or more than 250 entries, the catalogs come from the configured filter
      // mode. For more than 250, load() checks the list again through isSourceCatalog().
      strSourceCatalogs.append("src_kav.kavkatkeyi IN(");
      strSourceCatalogs.append(CatalogFilterModeSql.getFilterClause(this.catalogFilter, this.catalogType,
          this.dataSettings.getTargetCatalog(), this.dataSettings
            .isRemoveTargetCatalogFromSourceCatalogs()));
      strSourceCatalogs.append(')');
    }

    // FILTER: PageRange
    ElementPairLoaderHelper helper = new ElementPairLoaderHelper(this.daoMgr, this.acc);
    // The page range only applies with exactly one source catalog. Otherwise the helper returns "
    // AND 1=1 ".
    String strPageRange =
        helper.getPageRangeStr(this.wpFrom, this.wpTo, this.paginaFrom, this.paginaTo, this.dataSettings
          .getSourceCatalogs());

    // The SQL comment only marks the unfiltered case; 1=1 keeps the surrounding AND valid.
    String strSourceProDels = "1=1 /*src_prodels*/ ";
    if (!this.copyFromDeletedElements) {
      strSourceProDels = "(src_pro.prodels = 0 OR src_pro.prodels IS NULL) ";
    }

    // also copy from master catalog
    if (this.useClusters && !this.dataSettings.isPickup) {// copy
      // This wraps the existing catalog clause as "( (X OR ( src_kav.kavkatkeyi IN (SELECT ...) )
      // ) )". Catalogs without a cluster key (NULL or 0) and with the target catalog type are
      // added as sources. The parentheses must stay balanced, because the clause sits between
      // other AND terms.
      strSourceCatalogs
        .insert(
          0,
          " /*include master catalog*/ ( (");
      strSourceCatalogs.append(" OR ( src_kav.kavkatkeyi IN ("
          + " SELECT katkeyi FROM kat WHERE (katcltkeyi IS NULL OR katcltkeyi = 0) AND katktykeyi = "
          + this.catalogType.getKtykeyi() + ") ) ) )/**/");
    }

    // No replacement value contains a placeholder, so the order of these calls does not change the
    // result.
    cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
    cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
    cmd = StringTools.searchAndReplace(cmd, "$TARGETELEMENTS$", strTargetElements.toString());
    cmd = StringTools.searchAndReplace(cmd, "$SOURCECATALOGS$", strSourceCatalogs.toString());
    cmd = StringTools.searchAndReplace(cmd, "$IGNOREKAV$", ignoreKavStr);
    cmd = StringTools.searchAndReplace(cmd, "$PAGEELEMENT$", pageElementStr);
    cmd = StringTools.searchAndReplace(cmd, "$ELEMENTKEY$", strElementKey);
    cmd = StringTools.searchAndReplace(cmd, "$PAGERANGE$", strPageRange);
    cmd = StringTools.searchAndReplace(cmd, "$SOURCE_PRODELS$", strSourceProDels);
    return cmd;
  }

  @Override
  public void close() {
    // nothing to do
  }

}
