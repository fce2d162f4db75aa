package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.LnkKeyObj;
import com.drasalor.lago.model.enums.LcaLinkRange;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Loads link keys
 *
 */
public final class LinkLoader {
  private SQLAccess sqlAccess;

  public LinkLoader(SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  private static final String SQL_ORDER_BY_LNK_NUMS = " ORDER BY lnknums ";

  /**
   * <p>retrieves linked Articles (using bulk loading if needed).
   * @param artKeys main article of interest
   * @param projectKey for project the link is valid
   * @param categoryKey key object of the link category
   * @return
   * @throws ComoException
   */
  public Map<ArtKeyObj, List<ArtData>> getLinkedArticles(final List<ArtKeyObj> artKeys, final KatKeyObj projectKey, final LcaKeyObj categoryKey)
      throws ComoException {
    Map<ArtKeyObj, List<ArtData>> retMap = new HashMap<>();

    //find out, what type of link it is
    LcaData linkCategory = null;
    if (categoryKey != null) {
      linkCategory = (LcaData) DataSetTools.getRow(sqlAccess, categoryKey);
      LcaLinkRange range = LcaLinkRange.getEnum(linkCategory.getLcarngs());
      // Variant links cannot be bulk loaded, so each article is queried on its own. Here every
      // requested key is put into the map.
      if (LcaLinkRange.LINK_RANGE_VARIANT.equals(range)) {
        //Bulk fetching variant links not supported: fallback to single processing
        for (ArtKeyObj artKey : artKeys) {
          retMap.put(artKey, DataSetTools.getRows(sqlAccess, getLinkedArticles(artKey, projectKey, linkCategory)));
        }
        return retMap;
      }
    }
    // With no category given, the bulk query has no category filter and binds the catalog master
    // type, so projectKey must be set.
    retMap = getBulkLinkedArticles(artKeys, projectKey, linkCategory);
    return retMap;
  }

  /**
   * <p>retrieves Articles that are linked to the articles identified by the given keys (bulk loading).
   * All linked articles are returned ordered by their position (lnknums)</p> 
   * 
   * @param artKeys keys of the source articles
   * @param projectKey
   * @param linkCategory parameter may not be specified for bulk loading (if projectKey is given).
   *          For project links projectKey must be specified.
   * @return a map of linked articles for each source article
   * @throws ComoException
   */
  public Map<ArtKeyObj, List<ArtData>> getBulkLinkedArticles(final List<ArtKeyObj> artKeys, final KatKeyObj projectKey,
      final LcaData linkCategory) throws ComoException {
    Map<ArtKeyObj, List<ArtData>> retMap = new HashMap<>();

    String sql = createBulkLinkedArticlesSQL(artKeys, linkCategory);
    sqlAccess.compile(sql);
    sqlAccess.bind(0, LinkTypeEnum.ARTICLES.value);
    if (linkCategory != null) {
      LcaLinkRange range = LcaLinkRange.getEnum(linkCategory.getLcarngs());
      // Bind indexes are zero-based: index n fills placeholder :n+1.
      switch (range) {
      case LINK_RANGE_GLOBAL:
        sqlAccess.bind(1, LinkMasterTypeEnum.PROJECT_TYPE.value);
        sqlAccess.bind(2, linkCategory.getLcaktykeyi());
        break;

      case LINK_RANGE_PROJECT:
        sqlAccess.bind(1, LinkMasterTypeEnum.CATALOG.value);
        sqlAccess.bind(2, projectKey.getKatkeyi());
        break;

      // Variant ranges are handled only by the single-article query, which binds the source
      // variant key as master key.
      default:
        //fail: cannot handle range
        throw new IllegalArgumentException("Cannot handle linkRange with bulk loading: " + range);
      }
      // Fills the :4 that createBulkLinkedArticlesSQL appends only when a category is given.
      sqlAccess.bind(3, linkCategory.getLcakeyi());
    } else {
      sqlAccess.bind(1, LinkMasterTypeEnum.CATALOG.value);
      sqlAccess.bind(2, projectKey.getKatkeyi());
    }
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      // Column 0 is the source key, and column 1 is the linked article's variant key, which the IN
      // clause matches against the requested variant. Source articles without links get no map
      // entry.
      ArtKeyObj artKey = new ArtKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
      List<ArtData> linkedArticles = retMap.getOrDefault(artKey, new ArrayList<>());
      // Article columns start at index 4, after lnksobkeyi, artkavkeyi, lnkdobkeyi and lnknums.
      // Rows arrive ordered by lnknums, so each list keeps link position order.
      linkedArticles.add(DataHandler.getRow(ArtData.class, sqlAccess, 4));
      retMap.put(artKey, linkedArticles);
    }
    return retMap;
  }

  @JUnitSQL(params = { "<ARTICLE_FIELDS>=*", "%T=art", "<IN_CLAUSE>=lnksobkeyi IN (1,2,3)", ":1i=1", ":2i=2", ":3i=3" })
  private static final String SQL_LINKED_ARTICLES_BULK = "SELECT DISTINCT lnksobkeyi,artkavkeyi,lnkdobkeyi, lnknums, <ARTICLE_FIELDS>\n" +
      "FROM LNK INNER JOIN ART ON (artkeyi = lnkdobkeyi AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL))\n" +
      "WHERE <IN_CLAUSE> AND lnktyps = :1 AND lnkmtys = :2 AND lnkmaskeyi = :3";

  /**
   * Create the sql for {@link #getBulkLinkedArticles(List, KatKeyObj, LcaData)}
   * @param artKeys
   * @param linkCategory
   * @return
   */
  private String createBulkLinkedArticlesSQL(final List<ArtKeyObj> artKeys, final LcaData linkCategory) {
    // Each requested key becomes one (article key, variant key) pair in the IN clause.
    InClauseCreator inClauseCreator = new InClauseCreator("(lnksobkeyi,artkavkeyi)");
    for (ArtKeyObj artKey : artKeys) {
      inClauseCreator.addkey(artKey.getArtkeyi(), artKey.getArtkavkeyi());
    }

    List<String> articleFields = new ArrayList<>();
    // The select list follows FIELDINFO order, which reading the row from column 4 relies on.
    for (int i = 0; i < ArtData.numArtFields(); i++) {
      articleFields.add(ArtData.FIELDINFO[i].getField());
    }
    String sql = SQL_LINKED_ARTICLES_BULK.replace("<ARTICLE_FIELDS>", String.join(",", articleFields));
    sql = sql.replace("<IN_CLAUSE>", inClauseCreator.getClause());

    StringBuilder buf = new StringBuilder();
    buf.append(sql);
    if (linkCategory != null) {
      // The category placeholder is added only here. Callers must bind index 3 exactly when
      // linkCategory is not null.
      buf.append(" AND lnklcakeyi = :4 ");
    }
    buf.append(SQL_ORDER_BY_LNK_NUMS);
    return buf.toString();
  }

  /**
   * <p>retrieves the keys of articles that are linked to the article identified by the key.
   * all linked articles are returned ordered by their position.</p>
   * 
   * @param artKey
   * @param projectKey of the targetArticle: Required for determining lnkmtys and lnkmaskeyi.
   *   Not used for {@link LcaLinkRange#LINK_RANGE_VARIANT}
   * @param linkCategory if null then don't filter on it
   * @return
   * @throws ComoException
   */
  public List<ArtKeyObj> getLinkedArticles(final ArtKeyObj artKey, final KatKeyObj projectKey, final LcaData linkCategory)
      throws ComoException {
    List<ArtKeyObj> retKeys = new ArrayList<>();

    StringBuilder buf = new StringBuilder();
    // Placeholders appear out of textual order. Binding is by number, so bind(1) fills :2 in the
    // EXISTS clause.
    buf.append("SELECT DISTINCT lnkdobkeyi, lnknums FROM lnk WHERE lnksobkeyi = :1 AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL) AND lnktyps = :3 AND ");
    buf.append("EXISTS(SELECT 1 FROM art WHERE artkeyi = lnkdobkeyi and artkavkeyi = :2 ) ");
    buf.append("AND lnkmtys = :4 AND lnkmaskeyi = :5 ");
    if (linkCategory != null) {
      buf.append("AND lnklcakeyi = :6 ");
    }
    buf.append(SQL_ORDER_BY_LNK_NUMS);

    sqlAccess.compile(buf.toString());
    sqlAccess.bind(0, artKey.getArtkeyi());
    sqlAccess.bind(1, artKey.getArtkavkeyi());
    sqlAccess.bind(2, LinkTypeEnum.ARTICLES.value);
    if (linkCategory != null) {
      LcaLinkRange range = LcaLinkRange.getEnum(linkCategory.getLcarngs());
      switch (range) {
      case LINK_RANGE_GLOBAL:
        sqlAccess.bind(3, LinkMasterTypeEnum.PROJECT_TYPE.value);
        sqlAccess.bind(4, linkCategory.getLcaktykeyi());
        break;
      // The master key of variant links is the source article's variant key; projectKey is not
      // used here.
      case LINK_RANGE_VARIANT:
        sqlAccess.bind(3, LinkMasterTypeEnum.PROJECT_VARIANT.value);
        sqlAccess.bind(4, artKey.getArtkavkeyi());
        break;

      case LINK_RANGE_PROJECT:
        sqlAccess.bind(3, LinkMasterTypeEnum.CATALOG.value);
        sqlAccess.bind(4, projectKey.getKatkeyi());
        break;

      default:
        //fail: cannot handle range
        throw new IllegalArgumentException("Cannot handle linkRange: " + range);
      }
      sqlAccess.bind(5, linkCategory.getLcakeyi());
    } else {
      sqlAccess.bind(3, LinkMasterTypeEnum.CATALOG.value);
      sqlAccess.bind(4, projectKey.getKatkeyi());
    }
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      // The EXISTS clause restricts targets to the source's variant, so that variant key is reused
      // for every result.
      retKeys.add(new ArtKeyObj(sqlAccess.getLongValue(0), artKey.getArtkavkeyi()));
    }

    return retKeys;
  }

  /**
   * <p>retrieves the distinct base article keys of articles that are linked to the article identified by the key.</p>
   * 
   * @param artKey
   * @param projectKey
   * @param linkCategory if null then don't filter on it
   * @return
   * @throws ComoException
   */
  public List<Integer> getLinkedArticleBaseKeys(final ArtKeyObj artKey, final KatKeyObj projectKey, final LcaData linkCategory)
      throws ComoException {
    // The set removes duplicate targets at several positions but also drops the lnknums order; the
    // result order is unspecified.
    Set<Integer> retKeys = new HashSet<>();

    StringBuilder buf = new StringBuilder();
    buf.append("SELECT DISTINCT lnkdobkeyi, lnknums FROM lnk WHERE lnksobkeyi = :1 AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL) AND lnktyps = :2 AND ");
    buf.append("lnkmtys = :3 AND lnkmaskeyi = :4 ");
    if (linkCategory != null) {
      buf.append("AND lnklcakeyi = :5 ");
    }
    buf.append(SQL_ORDER_BY_LNK_NUMS);

    sqlAccess.compile(buf.toString());
    sqlAccess.bind(0, artKey.getArtkeyi());
    sqlAccess.bind(1, LinkTypeEnum.ARTICLES.value);
    if (linkCategory != null) {
      LcaLinkRange range = LcaLinkRange.getEnum(linkCategory.getLcarngs());
      switch (range) {
      case LINK_RANGE_GLOBAL:
        sqlAccess.bind(2, LinkMasterTypeEnum.PROJECT_TYPE.value);
        sqlAccess.bind(3, linkCategory.getLcaktykeyi());
        break;

      case LINK_RANGE_VARIANT:
        sqlAccess.bind(2, LinkMasterTypeEnum.PROJECT_VARIANT.value);
        sqlAccess.bind(3, artKey.getArtkavkeyi());
        break;
      case LINK_RANGE_PROJECT:
        sqlAccess.bind(2, LinkMasterTypeEnum.CATALOG.value);
        sqlAccess.bind(3, projectKey.getKatkeyi());
        break;

      default:
        //fail: cannot handle range
        throw new IllegalArgumentException("Cannot handle linkRange: " + range);
      }
      sqlAccess.bind(4, linkCategory.getLcakeyi());
    } else {
      sqlAccess.bind(2, LinkMasterTypeEnum.CATALOG.value);
      sqlAccess.bind(3, projectKey.getKatkeyi());
    }
    sqlAccess.execute();

    while (sqlAccess.fetch()) {
      retKeys.add(sqlAccess.getLongValue(0));
    }

    return new ArrayList<>(retKeys);
  }

  public LnkKeyObj[] getLinkKeys(int masterKey, short masterType, int sourceKey, short sourceType, int categoryKey) throws ComoException {
    // Both keys must be non-zero. A categoryKey of zero or below disables the category filter.
    SafeGuard.isTrue(masterKey != 0, "The master key must be specified");
    SafeGuard.isTrue(sourceKey != 0, "The source key must be specified");
    StringBuilder buf = new StringBuilder();
    buf.append("SELECT lnkkeyi FROM lnk WHERE lnksobkeyi = :1 AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL) AND lnktyps = :2 AND ");
    // sourceType is also bound as the link type. Zero checks the target against the pro table, any
    // other value against art.
    if (sourceType == 0) {
      buf.append("EXISTS(SELECT 1 FROM pro WHERE prokeyi = lnkdobkeyi) ");
    } else {
      buf.append("EXISTS(SELECT 1 FROM art WHERE artkeyi = lnkdobkeyi) ");
    }
    buf.append("AND lnkmtys = :3 AND lnkmaskeyi = :4 ");
    if (categoryKey > 0) {
      buf.append("AND lnklcakeyi = :5 ");
    }
    buf.append(SQL_ORDER_BY_LNK_NUMS);

    sqlAccess.compile(buf.toString());
    sqlAccess.bind(0, sourceKey);
    sqlAccess.bind(1, sourceType);
    sqlAccess.bind(2, masterType);
    sqlAccess.bind(3, masterKey);
    if (categoryKey > 0) {
      sqlAccess.bind(4, categoryKey);
    }
    sqlAccess.execute();

    List<LnkKeyObj> tempKeys = new ArrayList<>();
    while (sqlAccess.fetch()) {
      tempKeys.add(new LnkKeyObj(sqlAccess.getLongValue(0)));
    }
    return tempKeys.toArray(new LnkKeyObj[tempKeys.size()]);
  }

}
