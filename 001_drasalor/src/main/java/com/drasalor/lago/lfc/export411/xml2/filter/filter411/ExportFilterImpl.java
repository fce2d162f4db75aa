/*
 * Static database lookups that decide what an export contains for a catalog and its variants:
 * variant keys, article and element assignments, article properties, prices, components, hierarchy
 * and shop nodes, references, catchwords, document templates and styles. Most list methods turn
 * the variant keys into one or more IN clauses through getVariantClause, run the same query once
 * per clause, and gather the rows into one list. Several methods only forward their flags to the
 * selector classes, which do the filtering by page range and time of last export. Methods that use
 * the SQLAccess directly run compile, bind, execute and then fetch on the passed connection, so a
 * caller must not interleave two of these calls on the same SQLAccess.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ShopFlagsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Offers only static methods; the private constructor further down keeps instances from being
 * created.
 */
public class ExportFilterImpl
{

  /**
   * Get the customer.
   *
   */
  public static String getCustomer(SQLAccess sqlAcc)
  {
    return CustomerName.get(sqlAcc);
  }

  /**
   * Get the text export format mappings from the central configuration.
   *
   * @param sqlAcc
   * @return
   * @throws ComoException
   */
  public static Map<String, String> getTextExportFormatMappings(SQLAccess sqlAcc) throws ComoException
  {
    // Goes through the master data accessor factory, so the mappings come from the global central
    // configuration and not from a per-catalog setting.
    IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
    String[] tags;
    // Each tag under the LAGO / TextExportFormats section becomes a key of the map, and the value
    // stored under that tag becomes the mapped value.
    tags = ccAcc.getTags("LAGO", "TextExportFormats");
    Map<String, String> mappings = new HashMap<>();
    for (String tag : tags)
    {
      // If the same tag is returned twice, the HashMap keeps the value read last. With no tags the
      // method returns an empty map.
      mappings.put(tag, ccAcc.getValue("LAGO", "TextExportFormats", tag));
    }
    return mappings;
  }

  public static Date getCurrentDatabaseDate(SQLAccess sqlAcc) throws ComoException
  {
    // Returns the date that the SQLAccess reports for the connection, not a date taken from the
    // JVM.
    return sqlAcc.getCurrentDate();
  }

  /**
   * untKey is read in both branches, so it must not be null. katKey chooses the query: with a
   * catalog key only jobs linked to that catalog object are considered, and without one every job
   * of the unit counts.
   */
  public static Date getDateOfLastExport(SQLAccess sqlAcc, UntKeyObj untKey, KatKeyObj katKey) throws ComoException
  {
    Date result;
    if (katKey != null)
    {
      // The join to uoz keeps only jobs whose linked object is this catalog (uozobjkeyi with
      // object type KAT). The descending order on unjnumi makes the first row the job with the
      // highest number.
      final String query = "SELECT unjstad FROM unj JOIN uoz ON uozunjkeyi = unjkeyi WHERE uozobjkeyi = :1 AND uoztyps = :2 AND unjuntkeyi = :3 ORDER BY unjnumi DESC";
      sqlAcc.compile(query);
      sqlAcc.bind(0, katKey.getKatkeyi());
      sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_KAT.value);
      sqlAcc.bind(2, untKey.getUntkeyi());
      sqlAcc.execute();

    }
    else
    {
      final String query = "SELECT unjstad FROM unj WHERE unjuntkeyi = :1 ORDER BY unjnumi DESC";
      sqlAcc.compile(query);
      sqlAcc.bind(0, untKey.getUntkeyi());
      sqlAcc.execute();
    }
    // Only the first row is read. No matching job gives new Date(0), the epoch, so callers never
    // receive null.
    if (sqlAcc.fetch())
    {
      result = sqlAcc.getDateValue(0);
    }
    else
    {
      result = new Date(0l);
    }
    // Ends the select even though only one row was fetched, so the connection can compile its next
    // statement.
    sqlAcc.endSelect();
    return result;

  }

  /**
   * Get variant keys for all variants of a catalog.
   *
   */
  public static List<KavKeyObj> getVariantKeys(SQLAccess sqlAcc, KatKeyObj katKey) throws ComoException
  {
    // Variants come back ordered by key. A catalog without variants gives an empty list.
    List<KavKeyObj> result = new ArrayList<KavKeyObj>();
    final String query = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ORDER BY kavkeyi";
    sqlAcc.compile(query);
    sqlAcc.bind(0, katKey.getKatkeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      result.add(new KavKeyObj(sqlAcc.getLongValue(0)));
    }
    sqlAcc.endSelect();
    return result;

  }

  /**
   * Get picture assignments for the given variants.
   *
   */
  public static List<BozKeyObj> getPictAssignments(SQLAccess sqlAcc, List<KavKeyObj> variants, boolean exportPictAssignments,
      boolean exportPictAssignmentsForArticles, boolean exportPictAssignmentsForElementsFromArticles, boolean exportProducts,
      PageRange pageRange, Date timeOfLastExport) throws ComoException
  {
    return PictAssignmentSelector.getPictAssignmentsForVariants(sqlAcc, variants, exportPictAssignments,
        exportPictAssignmentsForArticles, exportPictAssignmentsForElementsFromArticles, exportProducts, pageRange, timeOfLastExport);
  }

  /**
   * Get picture components for the given variants.
   *
   */
  public static List<BldKeyObj> getPictComponents(SQLAccess sqlAcc, List<KavKeyObj> variants, boolean exportPictCmp,
      boolean exportPictAssignments, boolean exportProducts, boolean exportMediaPrint, boolean exportMediaWeb,
      boolean exportMediaBriefing, PageRange pageRange, Date timeOfLastExport) throws ComoException
  {
    // The same selector is called with TYPE_PICT here and with TYPE_LOGO in getLogoComponentsBld;
    // the component type is the only argument that tells the two apart.
    return PictComponentSelector.getPictComponentsForVariants(sqlAcc, variants, exportPictCmp, exportPictAssignments, exportProducts,
        exportMediaPrint, exportMediaWeb, exportMediaBriefing, pageRange, ComponentTypeEnum.TYPE_PICT, timeOfLastExport);
  }

  //@formatter:off
  @JUnitSQL(
    params = {
        "%A=*",
        "%T=bvw",
        "<LVAKEYS>ia=12,32",
    }
  )
  //@formatter:on
  private final static String SELECT_LOGO_IMAGE_USAGE = "SELECT %A FROM %T WHERE bvwobjkeyi IN <LVAKEYS> AND bvwtyps = "
      + MediaUsageTypeEnum.BVW_LVA.value;

  /**
   * Joins article assignments (aez) to component article links (kaz) through the article key.
   * Placeholder :2 appears twice but is bound once, and $KOMKEYS$ is replaced by an IN clause of
   * component keys before the statement is compiled.
   */
  @JUnitSQL(params = { ":1i=1", ":2i=2", "$KOMKEYS$=(5,6,7)", })
  private final static String SEL_COMPONENTARTICLEASSIGNMENTS = "SELECT aezartkeyi, aezkavkeyi, kazkomkeyi "
      + "FROM aez, kaz " + "WHERE aezartkeyi = kazartkeyi " + "AND aezprokeyi = :1 " + "AND aezkavkeyi = :2 "
      + "AND kazkavkeyi = :2 " + "AND kazkomkeyi IN $KOMKEYS$";

  /**
   * Get all the iamge description that are linked as logo components.
   *
   */
  public static Collection<? extends BldKeyObj> getLogoComponentsBld(SQLAccess sqlAcc, List<KavKeyObj> variants,
      boolean exportPictAssignments, boolean exportProducts, boolean exportMediaPrint, boolean exportMediaWeb,
      boolean exportMediaBriefing, PageRange pageRange, Date timeOfLastExport) throws ComoException
  {
    // first find out logo components
    List<Integer> lvaKeys = PictComponentSelector
        .getPictComponentsForVariants(sqlAcc, variants, true, exportPictAssignments, exportProducts,
            exportMediaPrint, exportMediaWeb, exportMediaBriefing, pageRange, ComponentTypeEnum.TYPE_LOGO, timeOfLastExport)
        .stream().filter(bld -> bld.getBldkeyi() > 0).map(bld -> bld.getBldkeyi()).distinct().toList();

    // now find out images linked to logos
    DataSetLoader loader = new DataSetLoader(sqlAcc);
    // A set, so an image reached from several logo components or from several IN-clause chunks is
    // returned only once, as far as BldKeyObj equality allows.
    HashSet<BldKeyObj> bldList = new HashSet<>();
    // collect the variant types of the given variants; usages on other variant types are skipped
    KavData[] kavDatas = loader.loadAll(variants.toArray(new KavKeyObj[0]), KavData.class);
    // Loads the full variant rows because only the variant type key (kavkvtkeyi) is needed for the
    // filter at the end of the loop.
    HashSet<KvtKeyObj> kvtKeys = new HashSet<>(Arrays.stream(kavDatas).map(kav -> new KvtKeyObj(kav.getKavkvtkeyi())).toList());
    // lvaKeys holds only positive, distinct component keys. SqlTools splits them into as many IN
    // clauses as the database limit needs, and one usage query runs per clause.
    for (String lvaInClause : SqlTools.getInClauses(lvaKeys.stream().mapToInt(i -> i).toArray()))
    {
      Query<BvwData> query = new Query<>(SELECT_LOGO_IMAGE_USAGE.replace("<LVAKEYS>", lvaInClause), BvwData.class, sqlAcc);
      List<BvwData> bvwDatas = query.list();
      // A usage whose bvwkavkeyi is 0 always passes. Any other usage passes only when a KvtKeyObj
      // built from that value is found in kvtKeys.
      bldList.addAll(bvwDatas.stream()
          .filter(bvw -> bvw.getBvwkavkeyi() == 0 || kvtKeys.contains(new KvtKeyObj(bvw.getBvwkavkeyi())))
          .map(bvw -> new BldKeyObj(bvw.getBvwbldkeyi())).distinct().toList());
    }
    return bldList;
  }

  /**
   * Get articles for the given variants.
   *
   */
  public static List<ArtKeyObj> getArticles(SQLAccess sqlAcc, List<KavKeyObj> variants, boolean exportArticles,
      boolean exportProducts, boolean exportArticleReferences, boolean bExportReferencedArticlesWithoutElements,
      KtyKeyObj projectTypeKey, KatKeyObj catalogKey, PageRange pageRange, Date timeOfLastExport) throws ComoException
  {
    // Forwards the flags in a different order than the parameter list: the project type and
    // catalog keys come first, and the two reference flags come last.
    return ArticleSelector.getArticlesForVariants(sqlAcc, projectTypeKey, catalogKey, variants, exportArticles, exportProducts, pageRange,
        timeOfLastExport, exportArticleReferences, bExportReferencedArticlesWithoutElements);
  }

  /**
   * Get documents for the given variants.
   */
  public static List<DokKeyObj> getDocuments(SQLAccess sqlAcc, List<KavKeyObj> variants, PageRange pageRange, Date timeOfLastExport)
      throws ComoException
  {
    return DocumentSelector.getDocumentsForVariants(sqlAcc, variants, pageRange, timeOfLastExport);
  }

  /**
   * Get products which are given with a variant.
   */
  public static List<ProKeyObj> getProducts(SQLAccess sqlAcc, List<KavKeyObj> variants, PageRange pageRange, Date timeOfLastExport,
      boolean exportShops, boolean exportDocuments, boolean excludeDeletedElements, boolean existsAEZ) throws ComoException
  {
    // Products are read as elements of the variants; shop, document, deletion and assignment flags
    // are all passed on to the element selector.
    return ElementSelector.getElementsForVariants(sqlAcc, variants, pageRange, timeOfLastExport, exportShops, exportDocuments,
        excludeDeletedElements, existsAEZ);
  }

  /**
   * Get all article assignments for the given variants.
   *
   */
  public static List<AezKeyObj> getArticleAssignments(SQLAccess sqlAcc, List<KavKeyObj> variants) throws ComoException
  {
    // With both skip flags false the overload below queries aez alone, without the join to pro.
    return getArticleAssignments(sqlAcc, variants, false, false);
  }

  /**
   * Get article assignments for the given variants, optionally skipping assignments of group elements and of deleted
   * elements.
   *
   */
  public static List<AezKeyObj> getArticleAssignments(SQLAccess sqlAcc, List<KavKeyObj> variants,
      boolean skipArticleGroupAssignments, boolean skipAezFromDelElements) throws ComoException
  {
    // Starts from an empty list. Each chunk's rows are gathered through query.list(result), and
    // the returned list replaces result, so rows of earlier chunks are kept.
    List<AezKeyObj> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variants))
    {
      String sql;
      // Only when neither filter is wanted can the join to pro be skipped, since both filters test
      // columns of pro.
      if (skipArticleGroupAssignments == false && skipAezFromDelElements == false)
      {
        sql = "SELECT %A FROM aez WHERE aezkavkeyi IN " + inKAV;
      }
      else
      {
        // The join also requires prokavkeyi = aezkavkeyi, so an assignment is matched only with
        // the element row of its own variant. protyps <> :1 drops group elements, and prodels = :2
        // keeps active elements only.
        sql = "SELECT %A FROM aez, pro WHERE aezprokeyi = prokeyi AND prokavkeyi = aezkavkeyi" + (skipArticleGroupAssignments ? " AND protyps <> :1" : "")
            + (skipAezFromDelElements ? " AND prodels = :2" : "") + " AND aezkavkeyi IN " + inKAV;
      }
      Query<AezKeyObj> query = new Query<AezKeyObj>(sql, AezKeyObj.class, sqlAcc);
      // Bind indexes follow the placeholder number (index 0 is :1, index 1 is :2), not the order
      // in which placeholders appear. With only skipAezFromDelElements set, the SQL contains :2
      // alone and it is bound at index 1.
      if (skipArticleGroupAssignments)
      {
        query.bind(0, ElementKindEnum.KIND_GROUP.value);
      }
      if (skipAezFromDelElements)
      {
        query.bind(1, ElementDeletionStatusEnum.Active.value);
      }
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get article assignments restricted to the given products. Without product keys or with 500 and more of them all
   * assignments of the variants are loaded instead.
   *
   */
  public static List<AezKeyObj> getArticleAssignmentsOptimized(SQLAccess sqlAcc, List<KavKeyObj> variants,
      boolean skipArticleGroupAssignments, boolean skipAezFromDelElements, ProKeyObj[] proKeys) throws ComoException
  {
    // For example, 499 product keys take the restricted path and 500 fall back to loading all
    // assignments of the variants. A null or empty array also falls back, even though the logged
    // text names only the large case.
    if (proKeys == null || (proKeys.length == 0) || (proKeys.length >= 500))
    {
      Logger.APPLICATION.error("Calling getArticleAssignmentsOptimized() with more than 500 proKeys.");
      return getArticleAssignments(sqlAcc, variants, skipArticleGroupAssignments, skipAezFromDelElements);
    }
    List<AezKeyObj> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variants))
    {
      String sql;
      if (skipArticleGroupAssignments == false && skipAezFromDelElements == false)
      {
        sql = "SELECT %A FROM aez WHERE aezkavkeyi IN " + inKAV;
      }
      else
      {
        sql = "SELECT %A FROM aez, pro WHERE aezprokeyi = prokeyi AND prokavkeyi = aezkavkeyi" + (skipArticleGroupAssignments ? " AND protyps <> :1" : "")
            + (skipAezFromDelElements ? " AND prodels = :2" : "") + " AND aezkavkeyi IN " + inKAV;
      }
      // The product IN clause is rebuilt for every variant chunk from the same proKeys. It is
      // added with AND, so a row must match both a variant of the chunk and one of the products.
      InClauseCreator inClause = new InClauseCreator("aezprokeyi");
      for (ProKeyObj p : proKeys)
      {
        inClause.addkey(p.getProkeyi());
      }

      sql += " AND " + inClause.getClause();
      // Sorting by element, then position, then article keeps each element's assignments together
      // and in position order within one chunk. Across chunks the rows are only appended one after
      // another.
      sql += " ORDER BY aezprokeyi, aeznums, aezartkeyi, aezkavkeyi";
      Query<AezKeyObj> query = new Query<AezKeyObj>(sql, AezKeyObj.class, sqlAcc);
      if (skipArticleGroupAssignments)
        query.bind(0, ElementKindEnum.KIND_GROUP.value);
      // The same index rule as in getArticleAssignments applies: index 0 binds :1 and index 1
      // binds :2.
      if (skipAezFromDelElements)
        query.bind(1, ElementDeletionStatusEnum.Active.value);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get article description with a variant.
   */
  public static List<AflData> getArticleProperties(SQLAccess sqlAcc, ArtKeyObj artKey, List<KavKeyObj> kavKeys)
      throws ComoException
  {
    // Properties of one article across the given variants, ordered by variant and then position
    // within the variant.
    List<AflData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(kavKeys))
    {
      Query<AflData> query = new Query<AflData>("SELECT %A FROM afl WHERE aflartkeyi = :1 AND aflkavkeyi IN "
          + inKAV + " ORDER BY aflkavkeyi, aflnums", AflData.class, sqlAcc);
      query.bind(0, artKey.getArtkeyi());
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get article descriptions with varinats and preload by collection.
   *
   */
  public static List<AflData> getArticleProperties(SQLAccess sqlAcc, Integer artKey, List<KavKeyObj> kavKeys,
      ListMap<Integer, AflData> preloadMap) throws ComoException
  {
    // Fetches properties for the requested article and for every key already in preloadMap at
    // once, so later calls for those articles can use the map instead of the database.
    List<AflData> allAfls = new ArrayList<>();
    Set<Integer> artKeys = new HashSet<>();
    artKeys.add(artKey);
    if (preloadMap != null)
    {
      artKeys.addAll(preloadMap.keySet());
    }
    // keys may exceed the number of oracle's allowed number in a single IN-Clause
    String[] artInClauses = SqlTools.getInClauses(artKeys.stream().mapToInt(i -> i).toArray());
    for (String artInClause : artInClauses)
    {
      for (String inKAV : getVariantClause(kavKeys))
      {
        Query<AflData> query = new Query<AflData>(
            "SELECT %A FROM afl WHERE aflartkeyi IN " + artInClause + " AND aflkavkeyi IN " + inKAV + " ORDER BY aflkavkeyi, aflnums, aflftykeyi",
            AflData.class, sqlAcc);
        allAfls = query.list(allAfls);
      }
    }
    // Only keys that are already in preloadMap get their rows added. artKey itself is added to the
    // map only if it is already one of its keys.
    if (preloadMap != null)
    {
      // fill data in entry grouped by artkeys
      for (Map.Entry<Integer, ListMap<Integer, AflData>.ListMapEntry> entry : preloadMap.entrySet())
      {
        Integer art = entry.getKey();
        // Splits the combined rows per article. A preloaded article without properties gets an
        // empty list added.
        List<AflData> forPreloadArt = allAfls.stream().filter(afl -> afl.getAflartkeyi() == art).toList();
        preloadMap.addAll(art, forPreloadArt);
      }
    }
    // and return afl for artKey
    return allAfls.stream().filter(afl -> afl.getAflartkeyi() == artKey).collect(Collectors.toList());
  }

  /**
   * Return oracle IN clause string arrays for kavKeys.
   */
  private static String[] getVariantClause(List<KavKeyObj> kavKeys)
  {
    // May return several IN clauses when the number of variant keys exceeds what one clause
    // allows; callers loop over all of them.
    return SqlTools.getInClauses(kavKeys, new SqlTools.DataSetKeyDescriptor<>(KavKeyObj.class));
  }

  /**
   * Create object for every article type.
   */
  public static List<AtyKeyObj> getArticleTypes(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
  {
    // Article type keys of the project type, ordered by key.
    List<AtyKeyObj> result = new ArrayList<AtyKeyObj>();
    final String query = "SELECT atykeyi FROM aty WHERE atyktykeyi = :1 ORDER BY atykeyi";
    sqlAcc.compile(query);
    sqlAcc.bind(0, ktyKey.getKtykeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      result.add(new AtyKeyObj(sqlAcc.getLongValue(0)));
    }
    sqlAcc.endSelect();
    return result;
  }

  /**
   * Create object for every product type.
   */
  public static List<EtyKeyObj> getProductTypes(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
  {
    // Product (element) type keys of the project type, ordered by key.
    List<EtyKeyObj> result = new ArrayList<EtyKeyObj>();
    final String query = "SELECT etykeyi FROM ety WHERE etyktykeyi = :1 ORDER BY etykeyi";
    sqlAcc.compile(query);
    sqlAcc.bind(0, ktyKey.getKtykeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      result.add(new EtyKeyObj(sqlAcc.getLongValue(0)));
    }
    sqlAcc.endSelect();
    return result;
  }

  /**
   * Get all price informations for an article with variants.
   */
  public static List<PrsData> getPrices(SQLAccess sqlAcc, ArtKeyObj artKey, List<KavKeyObj> variants) throws ComoException
  {
    // Price rows of one article for the given variants, ordered by variant and then position,
    // gathered across all variant chunks.
    List<PrsData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variants))
    {
      Query<PrsData> query = new Query<PrsData>("SELECT %A FROM prs WHERE prsartkeyi = :1 AND prskavkeyi IN " + inKAV
          + " ORDER BY prskavkeyi, prsnums", PrsData.class, sqlAcc);
      query.bind(0, artKey.getArtkeyi());
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get all versions of a catalog.
   */
  public static List<PavKeyObj> getFolioVersions(SQLAccess sqlAcc, KatKeyObj katKey) throws ComoException
  {
    List<PavKeyObj> result = new ArrayList<PavKeyObj>();
    // Has no ORDER BY, so the version order is whatever the database returns.
    final String query = "SELECT pavkeyi FROM pav WHERE pavkatkeyi = :1";
    sqlAcc.compile(query);
    sqlAcc.bind(0, katKey.getKatkeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      result.add(new PavKeyObj(sqlAcc.getLongValue(0)));
    }
    sqlAcc.endSelect();
    return result;

  }

  /**
   * Get the paginations of the documents of the given variants.
   *
   */
  public static List<PagKeyObj> getPaginations(SQLAccess sqlAcc, List<KavKeyObj> variants) throws ComoException
  {
    List<PagKeyObj> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variants))
    {
      // Selects paginations through the documents whose variant is in the chunk; the pagination's
      // own variant column plays no part in the filter.
      Query<PagKeyObj> query = new Query<PagKeyObj>("SELECT %A FROM pag WHERE pagdokkeyi IN "
          + "( SELECT dokkeyi FROM dok WHERE dokkavkeyi IN " + inKAV + " ) ORDER BY pagdokkeyi, pagkavkeyi, pagpavkeyi",
          PagKeyObj.class, sqlAcc);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get all group product assignments for the given variants.
   *
   */
  public static List<PpzKeyObj> getGroupProductAssignments(SQLAccess sqlAcc, List<KavKeyObj> kavKeys)
      throws ComoException
  {
    List<PpzKeyObj> result = Collections.emptyList();

    for (String inKAV : getVariantClause(kavKeys))
    {
      // Group product assignments ordered by group element, then sub-element, then variant.
      Query<PpzKeyObj> query = new Query<PpzKeyObj>("SELECT %A FROM ppz WHERE ppzkavkeyi IN " + inKAV
          + " ORDER BY ppzprokeyi, ppzsubkeyi, ppzkavkeyi", PpzKeyObj.class, sqlAcc);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get all elements belonging to combination elements for the given catalog.
   *
   */
  public static List<IcfData> getConfiguration(SQLAccess sqlAcc, List<KavKeyObj> kavKeys) throws ComoException
  {
    List<IcfData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(kavKeys))
    {
      // Configuration rows ordered by element, variant and position, gathered across all variant
      // chunks.
      Query<IcfData> query = new Query<IcfData>("SELECT %A FROM icf WHERE icfkavkeyi IN " + inKAV
          + " ORDER BY icfprokeyi, icfkavkeyi, icfnums", IcfData.class, sqlAcc);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get components for the given element.
   *
   */
  public static List<KomData> getComponents(SQLAccess sqlAcc, ProKeyObj proKey, boolean print, boolean web, boolean briefing,
      boolean text, boolean pict, boolean logo, boolean allVariants, Date timeOfLastExport) throws ComoException
  {
    // Returns an empty list, without touching the database, when no component type (text, pict,
    // logo) or no medium (print, web, briefing) is requested.
    List<KomData> result = new ArrayList<KomData>();
    if (((text == false) && (pict == false) && (logo == false))
        || ((print == false) && (web == false) && (briefing == false)))
      return result;
    StringBuilder buf = new StringBuilder("SELECT %A FROM %T WHERE komprokeyi = :1");
    if (allVariants == false)
    {
      // Without allVariants, components with komkavkeyi 0 are kept together with those of the
      // element's own variant.
      buf.append(" AND ( komkavkeyi = 0 OR komkavkeyi= :2 )");
    }
    // After the early return at least one medium flag is set, so this block always runs. For
    // example, print and web give "AND (kompfls=0 OR komifls<>0)".
    if ((print) || (web) || (briefing))
    {
      StringBuilder mediaclause = new StringBuilder();
      if (print)
      {
        mediaclause.append("kompfls=0");
      }
      if (web)
      {
        if (mediaclause.length() > 0)
          mediaclause.append(" OR ");
        mediaclause.append("komifls<>0");
      }
      if (briefing)
      {
        if (mediaclause.length() > 0)
          mediaclause.append(" OR ");
        mediaclause.append("kombfls<>0");
      }
      buf.append(" AND (").append(mediaclause).append(')');
    }
    if (timeOfLastExport != null)
    {
      // Delta export: only components with komdlad on or after the last export time are kept.
      buf.append(" AND komdlad >= :3 ");
    }
    // Text stands for three component types. For example, text plus logo produce an IN list of the
    // TEXT, LAO, TABLE and LOGO values, separated by commas.
    StringBuilder typeclause = new StringBuilder();
    if (text)
    {
      typeclause.append(ComponentTypeEnum.TYPE_TEXT.value).append(',').append(ComponentTypeEnum.TYPE_LAO.value).append(',')
          .append(ComponentTypeEnum.TYPE_TABLE.value);
    }
    if (pict)
    {
      if (typeclause.length() > 0)
      {
        typeclause.append(',');
      }
      typeclause.append(ComponentTypeEnum.TYPE_PICT.value);
    }
    if (logo)
    {
      if (typeclause.length() > 0)
      {
        typeclause.append(',');
      }
      typeclause.append(ComponentTypeEnum.TYPE_LOGO.value);
    }
    buf.append(" AND komtyps IN (").append(typeclause).append(')');

    buf.append(" ORDER BY komnums");

    sqlAcc.compile(DataHandler.parseSQL(new KomData(), buf.toString(), null, null, false));
    // Index 0 binds :1, index 1 binds :2 and index 2 binds :3. :2 exists only without allVariants,
    // and :3 only with a time of last export, which is why both binds are conditional.
    sqlAcc.bind(0, proKey.getProkeyi());
    if (allVariants == false)
    {
      sqlAcc.bind(1, proKey.getProkavkeyi());
    }
    if (timeOfLastExport != null)
    {
      sqlAcc.bind(2, timeOfLastExport);
    }
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      // Each row is copied from column 0 onward into a new KomData by DataHandler.getRow.
      KomData kom = new KomData();
      DataHandler.getRow(kom, sqlAcc, 0);
      result.add(kom);
    }
    return result;
  }

  /**
   * Get article assignments for one given component.
   */
  public static List<ArtKeyObj> getComponentArticleAssignments(SQLAccess sqlAcc, ProKeyObj proKey, KomKeyObj komKey)
      throws ComoException
  {
    // Finds the articles of the element's variant that are linked to this one component.
    Query<ArtKeyObj> query = new Query<ArtKeyObj>("SELECT aezartkeyi, aezkavkeyi "
        + "FROM aez, kaz " + "WHERE aezartkeyi = kazartkeyi " + "AND aezprokeyi = :1 " + "AND aezkavkeyi = :2 "
        + "AND kazkomkeyi = :3", ArtKeyObj.class, sqlAcc);
    query.bind(0, proKey.getProkeyi());
    query.bind(1, proKey.getProkavkeyi());
    query.bind(2, komKey.getKomkeyi());
    List<ArtKeyObj> result = query.list();
    // A component without linked articles still yields one entry: an ArtKeyObj from the
    // no-argument constructor, so callers never get an empty list.
    if (result.isEmpty())
    {
      result.add(new ArtKeyObj());
    }
    return result;
  }

  /**
   * Get component article assignments for all given components.
   *
   */
  public static ListMap<KomKeyObj, ArtKeyObj> getComponentArticleAssignments(SQLAccess sqlAcc, ProKeyObj proKey,
      List<KomKeyObj> komKeys) throws ComoException
  {
    // Works like the single-component method, but for many components, grouping the articles by
    // component key.
    ListMap<KomKeyObj, ArtKeyObj> result = new ListMap<>();

    // keys may exceed the number of oracle's allowed number in a single IN-Clause
    String[] inClauses = SqlTools.getInClauses(komKeys.stream().map(KomKeyObj::getKomkeyi).toList(), new SqlTools.IntegerDescriptor());
    for (String inKom : inClauses)
    {
      String cmd = SEL_COMPONENTARTICLEASSIGNMENTS.replace("$KOMKEYS$", inKom);
      sqlAcc.compile(cmd);
      // The statement uses :2 twice, for aezkavkeyi and kazkavkeyi, but it is bound once at index
      // 1 with the element's variant.
      sqlAcc.bind(0, proKey.getProkeyi());
      sqlAcc.bind(1, proKey.getProkavkeyi());
      sqlAcc.execute();
      while (sqlAcc.fetch())
      {
        ArtKeyObj artKey = new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
        // The component key is built with the article's variant (aezkavkeyi), which the WHERE
        // clause pins to proKey's variant.
        KomKeyObj komKey = new KomKeyObj(sqlAcc.getLongValue(2), artKey.getArtkavkeyi());
        result.add(komKey, artKey);
      }
    }
    // Every requested component without any fetched row gets one ArtKeyObj from the no-argument
    // constructor, the same rule as in the single-component method.
    for (KomKeyObj komKey : komKeys)
    {
      List<ArtKeyObj> artKeys = result.get(komKey);
      if (artKeys.isEmpty())
      {
        result.add(komKey, new ArtKeyObj());
      }
    }
    return result;
  }

  /**
   * Get all reference categories for the given project type.
   *
   */
  public static List<LcaData> getReferenceCategories(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
  {
    List<LcaData> result = new ArrayList<LcaData>();
    // All reference categories of the project type, unordered, each copied into a new LcaData.
    String query = "SELECT %A FROM %T WHERE lcaktykeyi = :1";
    sqlAcc.compile(DataHandler.parseSQL(new LcaData(), query, null, null, false));
    sqlAcc.bind(0, ktyKey.getKtykeyi());
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      LcaData lca = new LcaData();
      DataHandler.getRow(lca, sqlAcc, 0);
      result.add(lca);
    }
    return result;
  }

  /**
   * Get all references within the given catalog
   *
   */
  public static List<LnkData> getReferences(SQLAccess sqlAcc, KtyKeyObj ktyKey, KatKeyObj katKey) throws ComoException
  {
    //@formatter:off
    String query =
    		"SELECT %A FROM %T WHERE "
    		// catalog links to products and articles.
    		+ "(lnkmaskeyi = :1 AND lnkmtys = :2 "
    		+ "AND ( (lnktyps = :3 AND EXISTS (SELECT prokeyi FROM pro WHERE prokeyi = lnkdobkeyi) ) OR   (lnktyps = :4 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi) ) ) "
    		// project type links to articles
    		+ "OR (lnkmaskeyi = :5 AND lnkmtys = :6 AND lnktyps = :7 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi) ))";
    //@formatter:on
    String command = DataHandler.parseSQL(new LnkData(), query, null, null, false);
    // The seven bind indexes map to :1 through :7 in order. The catalog's own links (to products
    // or articles) are combined by OR with the project type's links to articles.
    sqlAcc.compile(command);
    sqlAcc.bind(0, katKey.getKatkeyi());
    sqlAcc.bind(1, LinkMasterTypeEnum.CATALOG.value);
    sqlAcc.bind(2, LinkTypeEnum.PRODUCTS.value);
    sqlAcc.bind(3, LinkTypeEnum.ARTICLES.value);
    sqlAcc.bind(4, ktyKey.getKtykeyi());
    sqlAcc.bind(5, LinkMasterTypeEnum.PROJECT_TYPE.value);
    sqlAcc.bind(6, LinkTypeEnum.ARTICLES.value);
    sqlAcc.execute();
    // The EXISTS subqueries keep only links whose target product or article row is present in pro
    // or art.
    List<LnkData> result = new ArrayList<LnkData>();
    while (sqlAcc.fetch())
    {
      LnkData lnk = new LnkData();
      DataHandler.getRow(lnk, sqlAcc, 0);
      result.add(lnk);
    }
    return result;
  }

  /**
   * Get the hierarchy notes for master key, master type and destination type with a variant.
   *
   */
  public static List<HirData> getHierarchyNodes(SQLAccess sqlAcc, int masterKey, List<KavKeyObj> variantKeys,
      short masterType, short destType) throws ComoException
  {
    String cmd;
    List<HirData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variantKeys))
    {
      // Nodes with hirvarkeyi 0 are variant-independent and are included next to the nodes of the
      // chunk's variants. Rows are ordered by hirnumi, then key, then variant.
      cmd = "SELECT %A FROM hir WHERE hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3 AND ( hirvarkeyi = 0 OR hirvarkeyi IN "
          + inKAV + " ) ORDER BY hirnumi, hirkeyi, hirvarkeyi";
      Query<HirData> query = new Query<HirData>(cmd, HirData.class, sqlAcc);
      query.bind(0, masterKey);
      query.bind(1, masterType);
      query.bind(2, destType);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get the shop hierarchy nodes according to the given variant keys.
   *
   * @param addGlobalShops
   *          adds links on type level if true - otherwise not
   */
  public static List<ShoData> getShopHierarchyNodes(SQLAccess sqlAcc, List<KavKeyObj> variantKeys, boolean addGlobalShops) throws ComoException
  {
    // Catalog-level shops match a variant directly. With addGlobalShops, shops defined on the
    // variant type also match, through kavkvtkeyi. $k$ is replaced by each variant IN clause.
    String command = "SELECT %A FROM sho, kav WHERE "
        + "( ( shomtys = :1 AND shovarkeyi = kavkeyi )"
        + (addGlobalShops ? " OR ( shomtys = :2 AND shovarkeyi = kavkvtkeyi )" : "")
        + " ) AND kavkeyi IN $k$ ORDER BY shonumi, shokeyi, kavkeyi";
    command = DataHandler.parseSQL(new ShoData(), command);
    // Wherever the expanded statement names sho.shovarkeyi, kav.kavkeyi is read instead. A shop
    // matched through its variant type is therefore loaded with the requested variant key, so keys
    // and parent lookups use catalog variants.
    command = StringTools.searchAndReplace(command, "sho.shovarkeyi", "kav.kavkeyi");
    // Keyed by shop key and variant, so rows fetched in several chunks are kept once. A later row
    // with the same key replaces an earlier one.
    Map<ShoKeyObj, ShoData> lookUp = new HashMap<>();

    for (String inKAV : getVariantClause(variantKeys))
    {
      Query<ShoData> query = new Query<ShoData>(StringTools.searchAndReplace(command, "$k$", inKAV), ShoData.class, sqlAcc);
      query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
      if (addGlobalShops)
      {
        query.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
      }

      for (ShoData shoData : query.list())
      {
        lookUp.put(shoData.createKeyObj(), shoData);
      }
    }
    List<ShoData> result = new ArrayList<ShoData>();
    // Walks up from each shop through lookUp. The shop is dropped if it or any loaded ancestor has
    // the do-not-export flag. For example, in a chain A (flagged) → B → C, all three are dropped.
    for (ShoData shoData : lookUp.values())
    {
      boolean add = true;
      // skip shops that lie below a shop flagged as not to be exported
      ShoData parentShoData = shoData;
      while (parentShoData != null)
      {
        if (FlagTools.isFlag(parentShoData.getShoflgi(), ShopFlagsEnum.SHOP_TYPE_FOR_DONOT_EXPORT.value))
        {
          add = false;
          break;
        }
        else if (parentShoData.getShoshokeyi() == 0)
        {
          break;
        }
        // The parent is looked up with the child's variant key, so only parents loaded for the
        // same variant are followed.
        ShoKeyObj parentKey = new ShoKeyObj(parentShoData.getShoshokeyi(), parentShoData.getShovarkeyi());
        parentShoData = lookUp.get(parentKey);
      }
      if (add)
      {
        // The result follows HashMap iteration order, not the ORDER BY of the query.
        result.add(shoData);
      }
    }
    return result;
  }

  /**
   * Get the hierarchy items with a variant.
   *
   */
  public static List<OhzData> getHierarchyItems(SQLAccess sqlAcc, int masterKey, List<KavKeyObj> variantKeys,
      short masterType, short destType) throws ComoException
  {
    List<OhzData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variantKeys))
    {
      // Items are joined to their node on both node key and variant. Unlike getHierarchyNodes,
      // variant 0 is not added here, so only nodes of the given variants contribute.
      Query<OhzData> query = new Query<OhzData>("SELECT %A FROM ohz, hir WHERE ohzhirkeyi = hirkeyi AND ohzvarkeyi = hirvarkeyi "
          + "AND hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3 AND hirvarkeyi IN " + inKAV
          + " ORDER BY ohzhirkeyi, ohzvarkeyi, ohzobjkeyi, ohznums", OhzData.class, sqlAcc);
      query.bind(0, masterKey);
      query.bind(1, masterType);
      query.bind(2, destType);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get shop items for the catalog (BT, product, article) and the variants.
   */
  public static List<PszData> getShopHierarchyItems(SQLAccess sqlAcc, List<KavKeyObj> variantKeys, boolean addGlobalShops)
      throws ComoException
  {
    List<PszData> shopItems = Collections.emptyList();

    for (String kavInClause : getVariantClause(variantKeys))
    {
      // Shop items of the variants, with the same shop matching rule as getShopHierarchyNodes. The
      // extra join to sho applies that rule.
      Query<PszData> query = new Query<PszData>("SELECT %A FROM psz, kav, sho WHERE "
          + "pszshokeyi = shokeyi AND pszkavkeyi = kavkeyi AND ( ( shomtys = :1 AND shovarkeyi = kavkeyi )"
          + (addGlobalShops ? " OR ( shomtys = :2 AND shovarkeyi = kavkvtkeyi )" : "") + " ) AND kavkeyi IN " + kavInClause, PszData.class, sqlAcc);
      query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
      if (addGlobalShops)
      {
        query.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
      }
      shopItems = query.list(shopItems);
    }
    return shopItems;
  }

  /**
   * Get catchword nodes for the given catalog and variants.
   */
  public static List<CwoData> getCatchwordNodes(SQLAccess sqlAcc, List<KavKeyObj> variantKeys) throws ComoException
  {
    List<CwoData> result = Collections.emptyList();

    for (String inKAV : getVariantClause(variantKeys))
    {
      // Catchword nodes are reached through the variant type, so a node is returned once for each
      // variant of the chunk that shares its variant type.
      Query<CwoData> query = new Query<CwoData>("SELECT %A FROM cwo, kav WHERE kavkvtkeyi = cwokvtkeyi AND kavkeyi IN "
          + inKAV + " ORDER BY cwokeyi, cwokvtkeyi", CwoData.class, sqlAcc);
      result = query.list(result);
    }
    return result;
  }

  /**
   * Get catchword items for a catalog.
   *
   */
  public static List<CozData> getCatchwordItems(SQLAccess sqlAcc, KatKeyObj catalogKey) throws ComoException
  {
    // UNION ALL combines element-level catchword items of the catalog's variants with
    // article-level items of articles assigned in those variants. :1 appears in both parts but is
    // bound once.
    Query<CozData> query = new Query<CozData>("SELECT %A FROM coz, kav "
        + "WHERE cozkavkeyi = kavkeyi AND kavkatkeyi = :1 AND coztyps = :2 UNION ALL SELECT %A FROM coz WHERE cozobjkeyi IN ( SELECT aezartkeyi FROM aez, kav WHERE aezkavkeyi = kavkeyi AND kavkatkeyi = :1 ) AND coztyps = :3", CozData.class, sqlAcc);
    query.bind(0, catalogKey.getKatkeyi());
    query.bind(1, CatchwordAssignmentTypeEnum.ELEMENT.value);
    query.bind(2, CatchwordAssignmentTypeEnum.ARTICLE.value);
    return query.list();
  }

  /**
   * Get the template used by all pages in the given range.
   *
   */
  public static VgbKeyObj getDocumentTemplate(SQLAccess sqlAcc, KavKeyObj variantKey, int firstPage, int lastPage)
      throws ComoException
  {
    // Selects documents of the variant that overlap the page range: a document starts no later
    // than lastPage and ends no earlier than firstPage. For example, pages 10 to 20 match a
    // document spanning 15 to 30.
    sqlAcc.compile("SELECT dvavgbkeyi FROM dva, dok WHERE dvakeyi = dokdvakeyi AND dokkavkeyi = :1 AND doksnei <= :2 and doksnli >= :3");
    sqlAcc.bind(0, variantKey.getKavkeyi());
    sqlAcc.bind(1, lastPage);
    sqlAcc.bind(2, firstPage);
    sqlAcc.execute();
    VgbKeyObj templateKey = null;
    // A template key is returned only if every overlapping document uses the same template. A
    // second, different template resets the result to null and stops reading. No overlapping
    // document also gives null.
    while (sqlAcc.fetch())
    {
      int nVgbKey = sqlAcc.getLongValue(0);
      if ((templateKey == null) || (templateKey.getVgbkeyi() == nVgbKey))
      {
        templateKey = new VgbKeyObj(nVgbKey);
      }
      else
      {
        templateKey = null;
        sqlAcc.endSelect();
        break;
      }
    }
    return templateKey;
  }

  /**
   * Get all styles which are used within the given template.
   */
  public static StlData[] getDocumentStyles(SQLAccess sqlAcc, VgbKeyObj templateKey, KvtKeyObj variantTypeKey)
      throws ComoException
  {
    return new DocumentTemplateLoader(sqlAcc).loadTextStyles(templateKey, variantTypeKey, true);
  }

  /**
   * Returns the catalog keys in the given search folder.
   *
   * @param sqlAcc
   * @param searchfolderKey
   * @param ktyKey
   * @param katKeys
   * @return catalog keys
   * @throws ComoException
   */
  public static List<KatKeyObj> getCatalogFolderContent(SQLAccess sqlAcc, HirKeyObj searchfolderKey, KtyKeyObj ktyKey,
      List<KatKeyObj> katKeys) throws ComoException
  {
    // If the search folder node cannot be read, the method returns an empty list without running
    // the search.
    List<KatKeyObj> catalogKeys = Collections.emptyList();
    HirData hirData = new HirData();
    // The folder node is identified by key and variant; selRow fills the rest of hirData when the
    // row exists.
    hirData.setHirkeyi(searchfolderKey.getHirkeyi());
    hirData.setHirvarkeyi(searchfolderKey.getHirvarkeyi());
    if (DataHandler.selRow(hirData, sqlAcc))
    {
      // The folder's stored search criteria are turned into search items, which the catalog filter
      // then applies.
      ContainerLoaderFolder container = new ContainerLoaderFolder(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), hirData, null);
      List<SearchItemData> searchItems = container.getSearchItemDatas(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), null, false);
      CatalogFilter catFilter = new CatalogFilter(sqlAcc);
      // katKeys is converted to an array, so it must not be null; the catalog filter searches
      // among these catalogs using the folder's search items.
      KatKeyObj[] resKeys = catFilter.getKatKeys(ktyKey, null, katKeys.toArray(new KatKeyObj[katKeys.size()]), null, null,
          false, false, false, false, searchItems.toArray(new SearchItemData[searchItems.size()]), null);
      // Arrays.asList gives a fixed-size list that is backed by the filter's result array.
      catalogKeys = Arrays.asList(resKeys);
    }
    return catalogKeys;
  }

  /** no public aggregate constructor */
  private ExportFilterImpl()
  {
  }


  /**
   * Get the variant type assignments (kkz) of the given variant.
   *
   * @param sqlAcc
   * @param kavKey
   * @return
   * @throws ComoException
   */
  public static List<KkzData> getKkzDatas(SQLAccess sqlAcc, KavKeyObj kavKey) throws ComoException
  {
    // Reads the three kkz columns by position into new KkzData objects, ordered by kkznums first.
    String c = "SELECT kkzkavkeyi, kkzkvtkeyi, kkznums FROM kkz WHERE kkzkavkeyi = :1 ORDER BY kkznums, kkzkavkeyi, kkzkvtkeyi";
    sqlAcc.compile(c);
    sqlAcc.bind(0, kavKey.getKavkeyi());
    sqlAcc.execute();

    List<KkzData> result = new ArrayList<>();
    while (sqlAcc.fetch())
    {
      KkzData kkzData = new KkzData();
      kkzData.setKkzkavkeyi(sqlAcc.getLongValue(0));
      kkzData.setKkzkvtkeyi(sqlAcc.getLongValue(1));
      kkzData.setKkznums(sqlAcc.getShortValue(2));
      result.add(kkzData);
    }
    return result;
  }

}
