/*
 * Finds article-type links in one link category that point at given articles with their variants.
 * getKeys fills one SQL text built from three UNIONed branches, for links whose master is the
 * article's catalog, its catalog type, or its variant. It puts the category key into every ":1"
 * and one InClauseCreator clause into every "%KEYS_AND_KAVS%". It then compiles and executes the
 * query and reads each row into a SearchfilterData. The outer query removes duplicates across
 * branches, can drop rows whose article is marked deleted, and sorts by lnknums.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterArtReferenceMgr implements IMgr {

  /**
   * Table definitions for SqlGenerator with "art" as the only table.
   */
  private static SqlGenerator.TableDefinition[] tableDefs = { new SqlGenerator.TableDefinition("art", "", null, null) };

  private final String sid;

  public FilterArtReferenceMgr(String sid) {
    super();

    this.sid = sid;
  }

  @Override
  public String sid() {
    return sid;
  }

  public SearchfilterData[] getKeys(ArtKeyObj[] articleMasterKeys, LcaKeyObj categoryKey, boolean hideDeletedArticles,
      SortItemData[] sortItems) throws ComoException {

    // With no keys or no category there is nothing to match, and no statement is opened;
    // categoryKey is dereferenced below, so null must stop here.
    if ((articleMasterKeys == null) || (articleMasterKeys.length == 0) || (categoryKey == null)) {
      return new SearchfilterData[] {};
    }

    List<SearchfilterData> result = new ArrayList<>();

    try (SQLAccess sqc = DataSourceAccessHandler.createStatement(sid())) {

      String cmd = getBaseStatement(hideDeletedArticles);

      // String.replace changes every occurrence, so the ":1" in each of the three branches
      // receives the same category key as literal text.
      cmd = cmd.replace(":1", String.valueOf(categoryKey.getLcakeyi()));

      // Each article key adds an entry for the column pair (artkeyi, artkavkeyi), so an article
      // matches only together with its variant.
      InClauseCreator icc = new InClauseCreator("(artkeyi,artkavkeyi)");

      // restrict to the given article keys with their variants
      Arrays.stream(articleMasterKeys).forEach(icc::addkey);

      // The same clause goes into all three branches, so every branch is limited to the same
      // article/variant pairs.
      cmd = cmd.replace("%KEYS_AND_KAVS%", icc.getClause());

      List<SearchfilterData> list = compileAndFetch(sqc, cmd);
      result.addAll(list);
    }

    return result.toArray(SearchfilterData[]::new);

  }

  /**
   * The statement must be compiled, then executed, then fetched, and endSelect runs only after all
   * rows have been read.
   */
  private static List<SearchfilterData> compileAndFetch(SQLAccess sqc, String sqlCmd) throws ComoException {
    sqc.compile(sqlCmd);
    sqc.execute();
    List<SearchfilterData> result = fetchKeys(sqc);
    sqc.endSelect();
    return result;
  }

  private static String getBaseStatement(boolean hideDeleted) {
    // The inner union is wrapped as tmp1 so that the optional deleted filter and the ORDER BY
    // apply to the combined rows, not to each branch.
    StringBuilder sb = new StringBuilder("SELECT DISTINCT lnkkeyi, lnkdobkeyi, lnknums, kavkeyi FROM ");
    sb.append("(");
    sb.append("SELECT DISTINCT lnkkeyi, lnkdobkeyi, lnknums, kavkeyi FROM lnk, kav kav2 WHERE ");
    // First branch: the link's master is a catalog, matched through the article key and the
    // catalog key of its variant (kavkatkeyi).
    sb.append(" lnkmtys = " + LinkMasterTypeEnum.CATALOG.value);
    sb.append(" AND (lnksobkeyi, lnkmaskeyi) IN ");
    sb.append("(SELECT artkeyi, kavkatkeyi FROM art, kav WHERE %KEYS_AND_KAVS% ");
    // kav2 is tied to the article's variant so that the kavkeyi column returned is that variant.
    sb.append("AND kavkeyi = artkavkeyi AND kav2.kavkeyi = artkavkeyi " + ") ");
    sb.append(" AND lnktyps = " + LinkTypeEnum.ARTICLES.value);
    sb.append(" AND lnklcakeyi = :1 ");
    // Only links with no variant of their own (lnkkavkeyi 0 or NULL) qualify; the same condition
    // ends each branch.
    sb.append(" AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL)");

    sb.append(" UNION ");

    sb.append("SELECT DISTINCT lnkkeyi, lnkdobkeyi, lnknums, kavkeyi FROM lnk, kav kav2 WHERE ");
    // Second branch: the link's master is a catalog type, reached through kat from the variant's
    // catalog (katktykeyi).
    sb.append(" lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value);
    sb.append(" AND (lnksobkeyi, lnkmaskeyi) IN ");
    sb.append("(SELECT artkeyi, katktykeyi FROM art, kav, kat WHERE %KEYS_AND_KAVS% ");
    sb.append("AND kavkeyi = artkavkeyi AND kav2.kavkeyi = artkavkeyi AND katkeyi = kavkatkeyi ) ");
    sb.append("AND lnktyps = " + LinkTypeEnum.ARTICLES.value);
    sb.append(" AND lnklcakeyi = :1 ");
    sb.append(" AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL)");

    sb.append(" UNION ");
    // or get all lnks where projects are connected with articlesmaster
    sb.append(
        "SELECT DISTINCT lnkkeyi, lnkdobkeyi, lnknums, kavkeyi FROM lnk, kav kav2 WHERE ");
    // Third branch: the link's master is the variant itself, so lnkmaskeyi must equal the
    // article's variant key.
    sb.append(" lnkmtys = " + LinkMasterTypeEnum.PROJECT_VARIANT.value);
    sb.append(
        " AND lnksobkeyi IN (SELECT artkeyi FROM art WHERE %KEYS_AND_KAVS% AND kav2.kavkeyi = artkavkeyi) " +
            "AND kavkeyi = lnkmaskeyi");
    sb.append(" AND lnktyps = " + LinkTypeEnum.ARTICLES.value);
    sb.append(" AND lnklcakeyi = :1 ");
    sb.append(" AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL) ");

    sb.append(" )" + " tmp1");
    // Keeps only rows whose target (lnkdobkeyi, kavkeyi) is an art row with artdels 0 or NULL.
    if (hideDeleted) {
      sb.append(
          " WHERE ((lnkdobkeyi, kavkeyi) IN (SELECT artkeyi, artkavkeyi FROM art WHERE artkeyi = lnkdobkeyi " +
              "AND artkavkeyi = kavkeyi AND (artdels = 0 OR artdels IS NULL )))");
    }
    // Sorting by lnknums sets the order of the returned array.
    sb.append(" ORDER BY lnknums");

    return sb.toString();
  }

  private static String fillArtVisibility(String tableSynonym, String searchCriteria) {
    if ((tableSynonym != null) && (tableSynonym.length() > 0)) {
      return searchCriteria.replace("artdels", tableSynonym + ".artdels");
    } else {
      return searchCriteria;
    }
  }

  /**
   * Reads columns 0, 1 and 3; column 2 (lnknums) is selected only to sort the rows. No version is
   * set on the data.
   */
  private static List<SearchfilterData> fetchKeys(SQLAccess sqc) throws ComoException {
    ArrayList<SearchfilterData> tempData = new ArrayList<>();
    // fill result set
    while (sqc.fetch()) {
      // fill article_SearchFilter dataset
      SearchfilterData data = new SearchfilterData();
      data.setKey(sqc.getLongValue(0)); // column lnkkeyi
      data.setKey2(sqc.getLongValue(1)); // column lnkdobkeyi
      data.setKavkey(sqc.getLongValue(3)); // column kavkeyi
      // add the filled article_SearchFilter dataset to the temp list of artsearchfiltersdata
      tempData.add(data);
    }

    return tempData;
  }

  private static String getSearchItemsClause(SQLAccess sqc, SearchItemData[] searchItems) {

    SqlGenerator sqlGen = new SqlGenerator("art", tableDefs, sqc.getDb().getUpperFunc());
    for (int i = 0; i < searchItems.length; i++) {
      sqlGen.add(searchItems[i]);
    }

    return sqlGen.getWhereClause();
  }

}
