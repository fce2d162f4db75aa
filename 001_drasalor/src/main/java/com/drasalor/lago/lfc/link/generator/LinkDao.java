/*
 * Reads, deletes and inserts rows of the lnk table for the link generator. Reads return Link
 * objects built from six selected columns. Deletes work by link id through chunked IN clauses.
 * Inserts map each Link to an LnkData and pass the whole batch to LinkCreator in one database
 * call. Each operation runs inside a DbTemplate built on the cursor factory given at construction,
 * and the delete and insert methods log their link count with the elapsed time.
 */
package com.drasalor.lago.lfc.link.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.common.tools.misc.StopWatch;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.link.LinkCreator;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LcaImportMode;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for persisting updates to the data model.
 */
class LinkDao {
  private final CMCursorFactory cursorFactory;
  private final DbTemplate dbTemplate;

  LinkDao(CMCursorFactory cursorFactory) {
    this.cursorFactory = cursorFactory;
    this.dbTemplate = new DbTemplate(cursorFactory);
  }

  /**
   * Only the ids of the given links are used, so these links must carry real database ids, as
   * those from getActualLinks do; their other fields play no part. The keys and the chunk size 250
   * go to ChunkCaller, whose work callback deletes one chunk at a time.
   */
  public void deleteLinks(final Set<Link> links) throws ComoException {
    StopWatch stopWatch = new StopWatch();
    List<LnkKeyObj> lnkKeys = new ArrayList<>();
    for (Link link : links) {
      lnkKeys.add(new LnkKeyObj(link.getId()));
    }
    ChunkCaller<LnkKeyObj> chunkCaller = new ChunkCaller<LnkKeyObj>(lnkKeys, 250) {
      @Override
      protected void work(List<LnkKeyObj> chunk) throws ComoException {
        deleteLnkChunk(chunk);
      }
    };
    chunkCaller.call();
    LinkGeneratorLogging.trace(String.format("Deleted %d links", links.size()), stopWatch);
  }

  private void deleteLnkChunk(List<LnkKeyObj> chunk) throws ComoException {
    // Builds a condition on lnkkeyi that lists every key of the chunk. For example, keys 5 and 9
    // give a clause for those two ids, and the DELETE removes just those rows.
    final InClauseCreator inClauseCreator = new InClauseCreator("lnkkeyi");
    for (LnkKeyObj lnkKey : chunk) {
      inClauseCreator.addkey(lnkKey);
    }
    final String clause = inClauseCreator.getClause();
    dbTemplate.run(new DbProcedure() {
      @Override
      public void run(SQLAccess sqlAcc) throws ComoException {
        String stmt = "DELETE FROM lnk WHERE " + clause;
        sqlAcc.compile(stmt);
        sqlAcc.execute();
      };
    });
  }

  public void createLinks(final Set<Link> links) throws ComoException {
    final StopWatch stopWatch = new StopWatch();
    // All links are inserted through one DbProcedure, so a single SQLAccess serves the whole
    // batch.
    dbTemplate.run(new DbProcedure() {
      @Override
      public void run(SQLAccess sqlAcc) throws ComoException {
        List<LnkData> lnkDatas = new ArrayList<>();
        for (Link link : links) {
          LnkData lnkData = new LnkData();
          // The Link id is not copied. The other fields map to the columns that getActualLinks
          // reads back, and the master type is always CATALOG, the same value the read query
          // filters on.
          lnkData.setLnktyps(link.getType().value);
          lnkData.setLnksobkeyi(link.getSourceId());
          lnkData.setLnkdobkeyi(link.getTargetId());
          lnkData.setLnklcakeyi(link.getLinkCategoryId());
          lnkData.setLnkmaskeyi(link.getProjectId());
          lnkData.setLnkmtys(LinkMasterTypeEnum.CATALOG.value);
          lnkDatas.add(lnkData);
        }
        LnkData[] lnkDataArray = lnkDatas.toArray(new LnkData[lnkDatas.size()]);
        LinkCreator linkCreator = new LinkCreator(sqlAcc);
        linkCreator.addLinks(lnkDataArray);
      }
    });
    LinkGeneratorLogging.trace(String.format("Created %d links", links.size()), stopWatch);
  }

  /**
   * Fetching existing generated links
   */
  public Set<Link> getActualLinks(final Integer katkeyi) throws ComoException {
    DbTemplate dbTemplate = new DbTemplate(cursorFactory);
    Set<Link> links = dbTemplate.call(new DbFunction<Set<Link>>() {
      @Override
      public Set<Link> call(SQLAccess sqlAcc) throws ComoException {
        // Rows are gathered in a HashSet that uses Link equality, so rows that differ only in
        // lnkkeyi collapse into one entry, which keeps the id of the first row fetched.
        Set<Link> result = new HashSet<>();
        String stmt = generatedLinksSql(katkeyi);
        sqlAcc.compile(stmt);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          // Column indexes 0 to 5 follow the field order in generatedLinksSql, so any change to
          // that list means changing these reads.
          short lnktyps = sqlAcc.getShortValue(0);
          LinkTypeEnum linkType = LinkTypeEnum.getEnum(lnktyps);
          int lnkkeyi = sqlAcc.getLongValue(1);
          int lnksobkeyi = sqlAcc.getLongValue(2);
          int lnkdobkeyi = sqlAcc.getLongValue(3);
          int lnkmaskeyi = sqlAcc.getLongValue(4);
          int lnklcakeyi = sqlAcc.getLongValue(5);
          Link link = new Link(linkType, lnkkeyi, lnksobkeyi, lnkdobkeyi, lnkmaskeyi, lnklcakeyi);
          result.add(link);
        }
        return result;
      }
    });
    return links;
  }

  /**
   * The lca join keeps only links whose category has the link-generation import mode.
   */
  private String generatedLinksSql(final Integer katkeyi) {
    String resultFieldList =
        " lnk.lnktyps, lnk.lnkkeyi, lnk.lnksobkeyi, lnk.lnkdobkeyi, lnk.lnkmaskeyi, lnk.lnklcakeyi FROM lnk ";
    String joinAutomaticLinkCategories = String.format(
        " INNER JOIN lca ON lca.lcakeyi = lnk.lnklcakeyi AND lca.lcaimos = %d ", LcaImportMode.LCAIMO_LINKGENERATION.value);
    String joinProductsInWork = String.format(
        " INNER JOIN kat ON kat.katkeyi = lnk.lnkmaskeyi AND lnk.lnkmtys =%d AND kat.katspes = %d ",
        LinkMasterTypeEnum.CATALOG.value, KatspesEnum.CAT_LOCK_INWORK.value);
    // Without a project key, the kat join limits the result to catalog-mastered links of projects
    // marked as in work. With a key, such as 42, the kat join is dropped and the WHERE keeps links
    // with lnkmaskeyi 42 and the catalog master type, whatever state that project is in.
    if (katkeyi == null) {
      return "SELECT " + resultFieldList + joinAutomaticLinkCategories + joinProductsInWork;
    } else {
      String whereProject = String.format(" WHERE lnk.lnkmaskeyi = %d AND lnk.lnkmtys = %d", katkeyi,
          LinkMasterTypeEnum.CATALOG.value);
      return "SELECT " + resultFieldList + joinAutomaticLinkCategories + whereProject;
    }
  }
}
