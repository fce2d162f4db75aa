/*
 * Computes the sets of keys a differential export must cover: elements, articles, article
 * assignments, shop nodes and shop items changed since the last export for the configured
 * variants. The public build method runs SQL templates whose placeholders are filled with variant
 * IN lists and, optionally, element key IN lists. It executes them through fetchObjects and
 * doFetchObjects, then widens the element set by article changes, shop hierarchy changes and a
 * customer-specific rule. marshal and unmarshal flatten the result into an array of data sets and
 * restore it, keeping each group in order.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.articletype.FieldFlags;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ArticleSelector;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ExportFilterImpl;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DifferentialKeys {
  //
  // constants
  //
  private static final String KAV_INJ = "$k$";
  /**
   * Replaced by a restriction on prokeyi/prokavkeyi ending in " AND " when element keys are
   * configured, or by nothing otherwise; the same holds for the aez placeholder below. The variant
   * placeholder above always becomes one variant IN list per command.
   */
  private static final String KEY_INJ = "$i$";
  private static final String AEZ_INJ = "$z$";

  /**
   * Selects every element of the variants without a change-time filter; build uses it to know all
   * candidate elements, not only changed ones.
   */
  private static final String SEL_ALL_ELEMENTS
    = "SELECT prokeyi, prokavkeyi FROM pro WHERE " + KEY_INJ + "prokavkeyi IN "
    + KAV_INJ;
  /**
   * Adds the page range condition, bound from the config's PageRange as :1 and :2.
   */
  private static final String SEL_ALL_ELEMENTS_WITH_RANGE
    = SEL_ALL_ELEMENTS + " AND prosnli >= :1 AND prosnei <= :2";
  /**
   * An element counts as changed if its own row, any component row for the same variant (or with
   * variant 0 or null), a joined picture row, or an assignment row changed at or after :3, the
   * time of the last export. The picture table is joined only for components of the picture
   * component type.
   */
  private static final String SEL_ELEMENTS_BY_CMP
    = "SELECT /*+INDEX(pro prokavkeyi_fk)*/ prokeyi, prokavkeyi FROM pro WHERE "
    + KEY_INJ + "prokavkeyi IN " + KAV_INJ + " AND ( "
    + "prodlad >= :3 OR "
    + "EXISTS ( SELECT 1 FROM kom LEFT JOIN bld ON komtyps = " + ComponentTypeEnum.TYPE_PICT.value + " AND komlf1i = bldkeyi "
    + "WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL ) "
    + "AND ( komdlad >= :3 OR blddlad >= :3 OR blderfd >= :3 ) ) OR "
    + "EXISTS ( SELECT 1 FROM aez WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND aezdlad >= :3 ) )";
  private static final String SEL_ELEMENTS_BY_CMP_WITH_RANGE
    = SEL_ELEMENTS_BY_CMP + " AND prosnli >= :1 AND prosnei <= :2";
  /**
   * Loads all assignment triples (element, variant, article); the range variant joins pro so only
   * assignments of elements inside the page range are returned.
   */
  private static final String SEL_ALL_AEZ
    = "SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM "
    + "aez WHERE aezkavkeyi IN " + KAV_INJ;
  private static final String SEL_ALL_AEZ_WITH_RANGE
    = "SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM "
    + "aez, pro WHERE aezkavkeyi IN " + KAV_INJ + " AND aezprokeyi = prokeyi "
    + "AND aezkavkeyi = prokavkeyi AND prosnli >= :1 AND prosnei <= :2";

  /**
   * Builds the changed-article query as one or more commands. The base command unions several
   * change sources: the article row itself, prs rows and four kinds of lnk rows. An afl member is
   * added depending on the configured user field setting. Each returned command still contains the
   * variant placeholder and ends by closing both open parentheses, so callers may append further
   * AND conditions.
   */
  private static String[] SEL_ARTICLES(SQLAccess sqlAcc, KtyKeyObj ktyKey)
    throws ComoException {
    String[] commands = new String[] {
        "SELECT /*+INDEX(art artkavkeyi_fk)*/ artkeyi, artkavkeyi FROM art WHERE "
        + "artkavkeyi IN " + KAV_INJ + " AND ( artdlad >= :3 OR "
        + "( artkeyi, artkavkeyi ) IN ( "
        + "SELECT /*+INDEX(prs prs_i2)*/ prsartkeyi, prskavkeyi FROM "
        + "prs WHERE prskavkeyi IN " + KAV_INJ + " AND prsdlad >= :3 "
        + "UNION "
        + "SELECT /*+ Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM kav, "
        + "lnk WHERE kavkeyi IN " + KAV_INJ + " AND lnktyps = 1"
        + " AND lnkmtys = 130"
        + " AND lnkmaskeyi = kavkatkeyi AND lnkdlad >= :3 "
        + "UNION "
        + "SELECT /*+ Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, lnkmaskeyi FROM "
        + "lnk WHERE lnktyps = 1"
        + " AND lnkmtys = 270"
        + " AND lnkmaskeyi IN " + KAV_INJ + " "
        + "AND lnkdlad >= :3 "
        + "UNION "
        + "SELECT /*+ Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM "
        + "kav, kat, lnk WHERE kavkeyi IN " + KAV_INJ + " "
        + "AND katkeyi = kavkatkeyi AND lnktyps = 1"
        + " AND lnkmtys = 100"
        + " AND lnkmaskeyi = katktykeyi "
        + "AND lnkdlad >= :3 "
        + "UNION "
        + "SELECT /*+ Ordered INDEX(lnk lnk_i5)*/ lnksobkeyi, kavkeyi FROM "
        + "kav, lnk WHERE kavkeyi IN " + KAV_INJ + " "
        + "AND lnktyps = 1"
        + " AND lnkmtys = 110"
        + " AND lnkmaskeyi = kavkvtkeyi "
        + "AND lnkdlad >= :3 "};
    // The central configuration value decides how afl changes count; an empty value adds an
    // unrestricted afl member in the else branch below.
    LFCMasterDataAccessorFactory factory =
      LFCMasterDataAccessorFactory.getInstance();
    IMasterDataAccessor masterData = factory.createAccessor(sqlAcc);
    IAccessor centralCfg = masterData.getGlobalCentralConfigAccessor();
    String diffExcludeAttrUsrFld = centralCfg.getValue("LAGO", "Export",
      "DiffExcludeAttrUsrFld");
    if ( !StringTools.isEmpty(diffExcludeAttrUsrFld) ) {
      IntArray atyFtyPositive = new IntArray();
      IntArray atyFtyNegative = new IntArray();
      // The setting is read as a list of user field indexes; isExportFlag accepts 1 to 5 and
      // ignores any other value.
      int[] attrUsrFldIdxs = StringTools.stringToIntArray(diffExcludeAttrUsrFld);
      if ( attrUsrFldIdxs.length > 0 ) {
        ArticleTypeHierarchyAccessor articleTypes = masterData.getArticleTypes(ktyKey);
        PropertyTypeAccessor propertyTypes = masterData.getPropertyTypes(ktyKey);
        // Walks every article type under every root and every property type, sorting each
        // assignment that has flags into the export-relevant list or the other list; assignments
        // without flags land in neither.
        for ( ArticleType root : articleTypes.getRootEntries() ) {
          AtyKeyObj rootKey = root.getArticleTypeDataKey();
          for ( ArticleType articleType : articleTypes.getArticleTypeAllChildren(rootKey) ) {
            AtyKeyObj atyKey = articleType.getArticleTypeDataKey();
            for ( PropertyType propertyType : propertyTypes.getProperties() ) {
              FtyKeyObj ftyKey = propertyType.getPropertyTypeDataKey();
              FieldFlags flags = articleType.getPropertyAssignmentFlags(ftyKey);
              if ( flags != null ) {
                if ( isExportFlag(flags, attrUsrFldIdxs) ) {
                  // property assignment has flags which are marked as export relevant
                  atyFtyPositive.add(atyKey.getAtykeyi());
                  atyFtyPositive.add(ftyKey.getFtykeyi());
                }//if
                else {
                  atyFtyNegative.add(atyKey.getAtykeyi());
                  atyFtyNegative.add(ftyKey.getFtykeyi());
                }//else
              }//if
            }//for property types
          }//for article types
        }//for root nodes
      }//if diffExcludeAttrUsrFld parsed
      // If the setting is non-empty but yields no export relevant assignments, no afl member is
      // added to the union at all.
      if ( atyFtyPositive.size() > 0 ) {
        // extend command for pairs of atykeyi/ftykeyi
        commands[0] = commands[0]
          + "UNION "
          + "SELECT /*+INDEX(afl afl_i2)*/ aflartkeyi, aflkavkeyi FROM "
          + "afl, art WHERE "
          + "aflartkeyi = artkeyi AND aflkavkeyi = artkavkeyi AND "
          + "aflkavkeyi IN " + KAV_INJ + " AND afldlad >= :3";
        IntArray atyFtyChosen = null;
        // With no non-relevant pairs, the afl member stays unrestricted and a single command is
        // kept.
        if ( atyFtyNegative.size() == 0 ) {
          // every flagged assignment is export relevant, so the afl rows are not restricted
          commands[0] = commands[0] + " ";
        }//if
        else if ( (atyFtyNegative.size() < atyFtyPositive.size())
          && (2000 >= atyFtyNegative.size()) ) {
          commands[0] = commands[0] + " AND ( artatykeyi, aflftykeyi ) NOT IN ";
          atyFtyChosen = atyFtyNegative;
        }//if
        else {
          commands[0] = commands[0] + " AND ( artatykeyi, aflftykeyi ) IN ";
          atyFtyChosen = atyFtyPositive;
        }//else
        if ( atyFtyChosen != null ) {
          // getInClauses may return several IN lists; each becomes its own full command with the
          // same base, so the caller runs all of them and merges the results.
          String baseCmd = commands[0];
          commands = SqlTools.getInClauses(atyFtyChosen, 2);
          for ( int i = 0; i < commands.length; ++i ) {
            commands[i] = baseCmd + commands[i];
          }//for
        }//if
      }//if any atykeyi/ftykeyi pairs
    }//if diffExcludeAttrUsrFld not empty
    else {
      commands[0] = commands[0]
        + "UNION "
        + "SELECT /*+INDEX(afl afl_i2)*/ aflartkeyi, aflkavkeyi FROM "
        + "afl WHERE aflkavkeyi IN " + KAV_INJ + " "
        + "AND afldlad >= :3";
    }//else
    // Closes the "( artkeyi, artkavkeyi ) IN (" subquery and the "AND (" group opened in the base
    // command; it must come after any afl restriction was appended.
    for ( int i = 0; i < commands.length; ++i ) {
      commands[i] = commands[i] + " ) )";
    }//for
    return commands;
  }//SEL_ARTICLES
  
  /**
   * Returns true unless some configured index has flag VALUE_NO while the pure flag is not
   * VALUE_YES; the first such index ends the loop. An empty index array, or one holding only
   * values outside 1 to 5, returns true. Example: indexes {2, 7} with flag2 VALUE_NO and pureFlag2
   * not VALUE_YES yields false.
   */
  private static boolean isExportFlag(FieldFlags flags, int[] attrUsrFldIdxs) {
    boolean isExportFlag = true;
    for ( int attrUsrFldIdx : attrUsrFldIdxs ) {
      int flag = 0;
      int pureFlag = 0;
      switch ( attrUsrFldIdx ) {
        case 1:
          flag = flags.getFlag1();
          pureFlag = flags.getPureFlag1();
          break;
        case 2:
          flag = flags.getFlag2();
          pureFlag = flags.getPureFlag2();
          break;
        case 3:
          flag = flags.getFlag3();
          pureFlag = flags.getPureFlag3();
          break;
        case 4:
          flag = flags.getFlag4();
          pureFlag = flags.getPureFlag4();
          break;
        case 5:
          flag = flags.getFlag5();
          pureFlag = flags.getPureFlag5();
          break;
        default:
          continue;
      }//switch attrUsrFldIdx
      if ( (flag == PropFixedFieldsEnum.VALUE_NO.value)
        && (pureFlag != PropFixedFieldsEnum.VALUE_YES.value) ) {
        isExportFlag = false;
        break;
      }//if
    }//for attrUsrFldIdx
    return isExportFlag;
  }//isExportFlag
  
  /**
   * Limits changed articles to those assigned to elements inside the page range; the key
   * placeholder sits inside the inner pro subquery, so configured element keys restrict that
   * subquery.
   */
  private static String[] SEL_ARTICLES_WITH_RANGE(
    SQLAccess sqlAcc, KtyKeyObj ktyKey)
    throws ComoException {
    String[] commands = SEL_ARTICLES(sqlAcc, ktyKey);
    for ( int i = 0; i < commands.length; ++i ) {
      commands[i] += " AND "
        + "( artkeyi, artkavkeyi ) IN ( "
        + "SELECT aezartkeyi, aezkavkeyi FROM "
        + "aez WHERE "
        + "( aezprokeyi, aezkavkeyi ) IN ( "
        + "SELECT prokeyi, prokavkeyi FROM "
        + "pro WHERE "
        + "prosnli >= :1 AND prosnei <= :2 AND " + KEY_INJ + "prokavkeyi IN "
        + KAV_INJ + " ) ) ";
    }//for
    return commands;
  }//SEL_ARTICLES_WITH_RANGE
  
  /**
   * Limits changed articles to those assigned to any element of the variants, optionally narrowed
   * by the aez placeholder to the configured element keys.
   */
  private static String[] SEL_ARTICLES_BY_ELE(
    SQLAccess sqlAcc, KtyKeyObj ktyKey)
    throws ComoException {
    String[] commands = SEL_ARTICLES(sqlAcc, ktyKey);
    for ( int i = 0; i < commands.length; ++i ) {
      commands[i] += " AND "
        + "( artkeyi, artkavkeyi ) IN ( "
        + "SELECT /*+INDEX(aez aezkavkeyi_fk)*/ aezartkeyi, aezkavkeyi FROM "
        + "aez WHERE " + AEZ_INJ + "aezkavkeyi IN " + KAV_INJ + " )";
    }//for
    return commands;
  }//SEL_ARTICLES_BY_ELE

  //
  // class methods
  //
  public static DifferentialKeys build(SQLAccess sqlAcc, DifferentialConfig config)
    throws ComoException {
    DifferentialKeys keys = new DifferentialKeys();

    // Variant keys may be split into several IN lists; every query below is run once per list and
    // results are accumulated.
    String[] kavInClauses = SqlTools.getInClauses(config.getVariants(),
      new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
    // A page range switches every query to its range variant, which is what makes the :1/:2
    // bindings in doFetchObjects match.
    boolean useRange = config.getPageRange() != null;

    // fetch all elements
    List<ProKeyObj> allElementKeys = new ArrayList<ProKeyObj>();
    // No time is passed here, so only the page range, if any, is bound; this is the full candidate
    // list, not the changed set.
    if ( config.isExportElements() ) {
      String allProCommand = useRange
        ? SEL_ALL_ELEMENTS_WITH_RANGE
        : SEL_ALL_ELEMENTS;
      for ( String kavInClause : kavInClauses ) {
        fetchObjects(sqlAcc,
          StringTools.searchAndReplace(allProCommand, KAV_INJ, kavInClause),
          allElementKeys, new ProKeyObj(), config, null);
      }//for
    }//if

    // get element keys
    if ( config.isExportElements() ) {
      String proCmpCommand = useRange
        ? SEL_ELEMENTS_BY_CMP_WITH_RANGE
        : SEL_ELEMENTS_BY_CMP;
      for ( String kavInClause : kavInClauses ) {
        fetchObjects(sqlAcc,
          StringTools.searchAndReplace(proCmpCommand, KAV_INJ, kavInClause),
          keys.elementKeys, new ProKeyObj(), config, config.getTimeOfLastExport());
      }//for
    }//if

    // get article keys
    if ( config.isExportElements() || config.isExportArticles() ) {
      String[] artCommands;
      // With a page range, the range form takes precedence; otherwise, when elements are exported,
      // articles are limited to those assigned to elements, and in articles-only mode the
      // unrestricted form is used.
      if ( useRange ) {
        artCommands = SEL_ARTICLES_WITH_RANGE(sqlAcc, config.getCatalogType());
      }//if
      else if ( config.isExportElements() ) {
        artCommands = SEL_ARTICLES_BY_ELE(sqlAcc, config.getCatalogType());
      }//else if
      else {
        artCommands = SEL_ARTICLES(sqlAcc, config.getCatalogType());
      }//else
      // A set is used because one article can match several union members, several afl chunk
      // commands or variant chunks; the list only receives unique keys.
      Set<ArtKeyObj> articleKeys = new HashSet<ArtKeyObj>();
      for ( String kavInClause : kavInClauses ) {
        for ( String artCommand : artCommands ) {
          fetchObjects(sqlAcc,
            StringTools.searchAndReplace(artCommand, KAV_INJ, kavInClause),
            articleKeys, new ArtKeyObj(), config, config.getTimeOfLastExport());
        }//for
      }//for
      keys.articleKeys.addAll(articleKeys);
    }//if

    // get shop hierarchy nodes/items
    if ( config.isExportShops() ) {
      boolean addGlobalShops = false;
      KatData katData = new KatData();
      katData.setKatkeyi(config.getCatalog().getKatkeyi());
      // A catalog missing from the database aborts the build with CATALOG_NOT_FOUND.
      if ( !DataHandler.selRow(katData, sqlAcc) ) {
        throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
      }//if
      // Whether global shops are included depends on a flag of the loaded catalog row tested by
      // FlagTools.
      if ( FlagTools.isFlag(katData.getKatflgi(), 2) ) {
        addGlobalShops = true;
      }//if
      keys.shopNodes =
        ExportFilterImpl.getShopHierarchyNodes(sqlAcc, config.getVariants(),
        addGlobalShops);
      keys.shopItems =
        ExportFilterImpl.getShopHierarchyItems(sqlAcc, config.getVariants(),
        addGlobalShops);
    }//if

    // get article assignment keys
    if ( config.isExportArticles() || config.isExportElements() ) {
      // Assignments are loaded without a change time and, in range mode, restricted to elements in
      // range; they feed both the element/article cross-lookup and marshal.
      String aezCommand = useRange
        ? SEL_ALL_AEZ_WITH_RANGE
        : SEL_ALL_AEZ;
      for ( String kavInClause : kavInClauses ) {
        fetchObjects(sqlAcc, StringTools.searchAndReplace(aezCommand, KAV_INJ, kavInClause),
          keys.articleAssignmentKeys, new AezKeyObj(), config, null);
      }//for
    }//if

    // check if additional ellements by shop hierarchy node modification
    Set<ProKeyObj> shopLookup = new HashSet<ProKeyObj>();
    // By operator precedence the condition is (shop change flag) or (customer match and element
    // export), and both shop lists must have been loaded. The hierarchy is built only once and
    // shared by both steps below.
    if ( (config.isEleChangeByShop()
        || CMCustomer.KAUFLAND.value.equals(CustomerName.get(sqlAcc)) && config.isExportElements())
        && (keys.shopNodes != null && keys.shopItems != null) ) {
      List<HirNode> shops = HirBuilder.buildShop(keys.shopNodes, keys.shopItems);
      // Elements hanging under changed or revalidated shop nodes go into shopLookup; they only
      // count for elements already fetched into allElementKeys.
      if ( config.isEleChangeByShop() ) {
        for ( HirNode node : shops ) {
          addItems(node, shopLookup, config.getTimeOfLastExport(),
            config.getNodeValidator());
        }//for
      }
      // The method repeats the customer check, so when only the shop change flag holds it returns
      // without changes.
      addElementsAndArticlesForKaufland(sqlAcc, config, keys, shops);
    }//if

    // build map of all existing articles of all exported articles
    // to add the element keys also in the case that only articles has been
    // modified
    // remove all elements without an article and without allArticlesOfElements
    // flag or marked by shop node - set the articleKeys to zero if allArticles
    // of elements is set
    Set<ProKeyObj> proFilter = new HashSet<ProKeyObj>(keys.elementKeys);
    Set<ArtKeyObj> artLookup = new HashSet<ArtKeyObj>(keys.articleKeys);
    // Assignment rows are regrouped into an element-to-articles map keyed by variant-qualified
    // keys, so the lookups below compare the same key types.
    ListMap<ProKeyObj, ArtKeyObj> assignments =
      new ListMap<ProKeyObj, ArtKeyObj>();
    for ( AezKeyObj aezKey : keys.articleAssignmentKeys ) {
      assignments.add(
        new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi()),
        new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi()));
    }//for getArticleAssignmentKeys
    // Elements already present are skipped; the first changed article found is enough to include
    // an element, and the shop check is reached only when none matched.
    outer: for ( ProKeyObj elementKey : allElementKeys ) {
      if ( proFilter.contains(elementKey) ) {
        continue;
      }//if
      for ( ArtKeyObj articleKey : assignments.get(elementKey) ) {
        if ( artLookup.contains(articleKey) ) {
          // TODO: don't break but collect and if necessary use the article to
          // add the article references...
          proFilter.add(elementKey);
          continue outer;
        }//if
      }//for assignments.get
      if ( shopLookup.contains(elementKey) ) {
        proFilter.add(elementKey);
      }//if
    }//for allElements
    // When set, the article list becomes the changed articles plus every article assigned to any
    // exported element; order is that of the hash set.
    if ( config.isAllArticlesOfElements() ) {
      // collect all articles of exported elements in the map and set
      // variable keys.articleKeys to the articleMap keys
      for ( ProKeyObj elementKey : proFilter ) {
        artLookup.addAll(assignments.get(elementKey));
      }//for articleLookup
      keys.articleKeys.clear();
      keys.articleKeys.addAll(artLookup);
    }//if all articles of elements

    // if article references are to be exported or article of elements are
    // to be exported, fetch those extra articles
    if ( ArticleSelector.isAddArticleReferences(
        config.isExportArticles(), config.isExportElements(),
        config.isArticleReferences(), config.isReferencedArticlesWithoutElements()) ) {
      ArticleSelector.addArticleReferences(sqlAcc, config.getVariants(),
        config.getCatalogType(), config.getCatalog(), keys.articleKeys);
    }//if

    // copy elements which should be exported to elementKeys
    keys.elementKeys.clear();
    // The final element list is replaced by proFilter, so its order follows the hash set, not the
    // query order.
    keys.elementKeys.addAll(proFilter);

    // avoid NULL
    if ( keys.shopItems == null ) {
      keys.shopItems = Collections.emptyList();
    }//
    if ( keys.shopNodes == null ) {
      keys.shopNodes = Collections.emptyList();
    }//if

    return keys;
  }//build
  
  /**
   * For the matching customer with element export, each shop item whose shop node is in the built
   * hierarchy, passes the node validator and changed after the last export adds its element to
   * keys.elementKeys. With article export on, all articles assigned to those newly added elements
   * are appended, skipping ones already present. Items whose shop cannot be resolved or loaded are
   * skipped.
   */
  private static void addElementsAndArticlesForKaufland(SQLAccess sqlAcc, DifferentialConfig config,
      DifferentialKeys keys, List<HirNode> shops) throws ComoException {
    if (CMCustomer.KAUFLAND.value.equals(CustomerName.get(sqlAcc)) && config.isExportElements()) {
      ShopLFC shopLfc = new ShopLFC(sqlAcc);
      DataSetLoader loader = new DataSetLoader(sqlAcc);
      List<ProKeyObj> addedProKeys = new ArrayList<ProKeyObj>();
      for (PszData psz : keys.shopItems) {
        ShoKeyObj shopKey = shopLfc.getShopFromPsz(psz.createKeyObj());
        if (shopKey == null)
          continue;
        ShoData shoData = (ShoData) loader.load(shopKey);
        if (shoData == null)
          continue;
        HirNode currNode = null;
        // Finds the hierarchy node for the item's shop by comparing shop keys; linear per item, so
        // cost is items times nodes.
        for (HirNode s : shops) {
          if ((s.getData() instanceof ShoData) 
              && ((ShoData)s.getData()).createKeyObj().equals(shopKey)) {
            currNode = s;
            break;
          }
        }
        boolean shopValid = currNode != null && config.getNodeValidator().isValid(currNode);
        // A strict after comparison is used here, unlike addItems, which also accepts a change
        // exactly at the last export time.
        boolean exportShop = shopValid && shoData.getShodlad().after(config.getTimeOfLastExport());
        if (exportShop) {
          ProKeyObj proKey = new ProKeyObj(psz.getPszprokeyi(), psz.getPszkavkeyi());
          // Only keys not yet present are recorded as added, so articles are appended only for
          // elements this method newly introduced.
          if (!keys.elementKeys.contains(proKey)) {
            keys.elementKeys.add(proKey);
            addedProKeys.add(proKey);
          }
        }
      }//for
      // add articles also
      if (config.isExportArticles() && addedProKeys.size() > 0) {
        for (AezKeyObj aezKey : keys.articleAssignmentKeys) {
          ProKeyObj currProKey = new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi());
          if (addedProKeys.contains(currProKey)) {
            ArtKeyObj artKey = new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
            if (!keys.articleKeys.contains(artKey)) {
              keys.articleKeys.add(artKey);
            }
          }
        }
      }
    }
  }

  /**
   * Recursively visits the whole shop tree; a node's items are collected when the node changed at
   * or after the last export or the validator reports it turned valid, and children are always
   * visited, whatever the parent's result. timeOfLastExport must be non-null here.
   */
  private static void addItems(HirNode node,
                               Set<ProKeyObj> shopLookup,
                               Date timeOfLastExport,
                               NodeValidator validator) {
    if ( (node.getLastChange().getTime() >= timeOfLastExport.getTime())
      || validator.isTurnedValid(node) ) {
      // node must be exported if last change or a child is invalid,
      // but revalidated
      for ( HirItem item : node.getItems() ) {
        shopLookup.add(new ProKeyObj(item.getObjectId(), item.getVariantId()));
      }//for items
    }//if
    for ( HirNode child : node.getChildren() ) {
      addItems(child, shopLookup, timeOfLastExport, validator);
    }//for children
  }//addItems

  /**
   * Executes the command, restricted to the configured element keys if any
   * are given.
   */
  private static <K extends DataSetKey> void fetchObjects(SQLAccess sqlAcc,
                                                          String baseCommand,
                                                          Collection<K> objects,
                                                          K template,
                                                          DifferentialConfig config,
                                                          Date timeOfLastExport)
    throws ComoException {
    // For example, with element keys given, SEL_ALL_ELEMENTS becomes "... WHERE ( prokeyi,
    // prokavkeyi ) IN (...) AND prokavkeyi IN (...)"; without them the placeholder is simply
    // removed.
    String[] commands;
    List<ProKeyObj> elementKeys = config.getElementKeys();
    // With element keys and a key placeholder in the command, one command is produced per key
    // chunk. The caller loops over variant chunks, so the number of queries is variant chunks
    // times element chunks.
    if ( elementKeys.isEmpty()
      || (!baseCommand.contains(KEY_INJ) && !baseCommand.contains(AEZ_INJ)) ) {
      commands = new String[] {
          StringTools.searchAndReplace(baseCommand, KEY_INJ, "") };
      commands[0] = StringTools.searchAndReplace(commands[0], AEZ_INJ, "");
    }//if
    else {
      // Each element key chunk yields its own command; both placeholders in a command receive the
      // same chunk.
      commands = SqlTools.getInClauses(elementKeys,
        new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
      for ( int i = 0; i < commands.length; ++i ) {
        String inClause = commands[i];
        commands[i] = StringTools.searchAndReplace(baseCommand, KEY_INJ,
          "( prokeyi, prokavkeyi ) IN " + inClause + " AND ");
        commands[i] = StringTools.searchAndReplace(commands[i], AEZ_INJ,
          "( aezprokeyi, aezkavkeyi ) IN " + inClause + " AND ");
      }//for
    }//else
    for ( String command : commands ) {
      doFetchObjects(sqlAcc, command, objects, template,
        config.getPageRange(), timeOfLastExport);
    }//for
  }//fetchObjects

  /**
   * Binds the page range to positions 0 and 1 and the last export time to position 2, matching the
   * :1, :2 and :3 placeholders. A null time is correct only for templates without :3. Each fetched
   * row fills a fresh key created from the template, starting at column 0, and is added to the
   * given collection, so lists keep duplicates and sets drop them.
   */
  private static <K extends DataSetKey> void doFetchObjects(SQLAccess sqlAcc,
                                                            String command,
                                                            Collection<K> objects,
                                                            K template,
                                                            PageRange pageRange,
                                                            Date timeOfLastExport)
    throws ComoException {
    sqlAcc.compile(command);
    if ( pageRange != null ) {
      sqlAcc.bind(0, pageRange.getFirstPage());
      sqlAcc.bind(1, pageRange.getLastPage());
    }//if
    if ( timeOfLastExport != null ) {
      sqlAcc.bind(2, timeOfLastExport);
    }//if
    sqlAcc.execute();
    while ( sqlAcc.fetch() ) {
      @SuppressWarnings("unchecked")
      K key = (K) template.createDataSet();
      DataHandler.getRow(key, sqlAcc, 0);
      objects.add(key);
    }//while
  }//doFetchObjects

  /**
   * Flattens the keys into a single array in a fixed group order: assignments, articles, elements,
   * shop items, shop nodes. Shop lists must be non-null, which build and unmarshal both ensure.
   */
  public static AbstractDataSet[] marshal(DifferentialKeys keys) {
    List<AbstractDataSet> list = new ArrayList<AbstractDataSet>(
      keys.articleAssignmentKeys.size() + keys.articleKeys.size()
        + keys.elementKeys.size() + keys.shopItems.size()
        + keys.shopNodes.size());
    list.addAll(keys.articleAssignmentKeys);
    list.addAll(keys.articleKeys);
    list.addAll(keys.elementKeys);
    list.addAll(keys.shopItems);
    list.addAll(keys.shopNodes);
    return list.toArray(new AbstractDataSet[list.size()]);
  }//marshal

  @SuppressWarnings("unchecked")
  public static DifferentialKeys unmarshal(AbstractDataSet[] dataSets) {
    DifferentialKeys keys = new DifferentialKeys();
    keys.shopItems = new ArrayList<PszData>();
    keys.shopNodes = new ArrayList<ShoData>();
    List list = null;
    for ( AbstractDataSet dataSet : dataSets ) {
      Class<?> clazz = dataSet.getClass();
      if ( clazz == AezKeyObj.class ) {
        list = keys.articleAssignmentKeys;
      }//if AezKey
      else if ( clazz == ArtKeyObj.class ) {
        list = keys.articleKeys;
      }//if ArtKey
      else if ( clazz == ProKeyObj.class ) {
        list = keys.elementKeys;
      }//if ProKey
      else if ( clazz == PszData.class ) {
        list = keys.shopItems;
      }//if Data
      else if ( clazz == ShoData.class ) {
        list = keys.shopNodes;
      }//if ShoData
      else {
        throw new IllegalArgumentException(clazz.toString());
      }//else
      list.add(dataSet);
    }//for dataSets
    return keys;
  }//unmarshal

  //
  // instance
  //
  private final List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
  private final List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
  private final List<AezKeyObj> articleAssignmentKeys =
    new ArrayList<AezKeyObj>();
  /**
   * Null while build runs until shops are loaded or the final null check replaces them; never null
   * once build or unmarshal returns.
   */
  private List<ShoData> shopNodes;
  private List<PszData> shopItems;

  //
  // implementation -- initialization code
  //
  private DifferentialKeys() {
    // nothing to do
  }//DifferentialKeys

  //
  // implementation -- client code
  //
  public List<ProKeyObj> getElements() {
    return elementKeys;
  }//getElements

  public List<ArtKeyObj> getArticles() {
    return articleKeys;
  }//getArticles

  public List<AezKeyObj> getArticleAssignments() {
    return articleAssignmentKeys;
  }//getArticleAssignments

  public List<ShoData> getShopNodes() {
    return shopNodes;
  }//getShopNodes

  public List<PszData> getShopItems() {
    return shopItems;
  }//getShopItems

  //
  // implementation -- overriden Object
  //
  @Override
  public String toString() {
    // Reports only group sizes, one per line, using the platform line separator.
    String n = System.getProperty("line.separator");
    return "Elements           : " + elementKeys.size() + n
      + "Articles           : " + articleKeys.size() + n
      + "Article assignments: " + articleAssignmentKeys.size() + n
      + "Shop nodes         : " + shopNodes.size() + n
      + "Shop items         : " + shopItems.size();
  }//toString

}//class DifferentialKeys
