/*
 * Collects articles that exist in no other undeleted form and erases them, returning a
 * PrintusArticleCleanerReport that describes each one. An article qualifies when no other kav row
 * with the same kavkvtkeyi and the article's kty ktykatkeyi holds an art row with the same artkeyi
 * and artdels 0 or null. Both clean overloads only gather such keys and pass them to erase. erase
 * reads the report text before calling PhysicalArticleEraser, while the rows still exist. Every
 * query and the erase share the single SQLAccess given to the constructor.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PrintusArticleCleaner {

  private SQLAccess sqlAcc;

  public PrintusArticleCleaner( final SQLAccess sqlAcc ) {
    SafeGuard.notNull( sqlAcc, "Cursor must not be null" );
    this.sqlAcc = sqlAcc;
  }


  /**
   * Runs one report query per IN clause, joining art with kav and kvt, and adds one report entry
   * per fetched row before erasing the whole key list.
   */
  private PrintusArticleCleanerReport erase( final List<ArtKeyObj> artArr ) throws ComoException {
    // transact is true only while a transaction begun here is still open; doTransact notes that
    // the caller had none, so a caller's own transaction is neither committed nor rolled back
    // here.
    boolean transact = false;
    boolean doTransact = false;
    // Each returned string is a key list placed after IN, so the loop below runs one query per
    // string.
    final String[] artKeys = SqlTools.getInClauses( artArr, new SqlTools.DataSetKeyDescriptor( ArtKeyObj.class ) );
    final PrintusArticleCleanerReport report = new PrintusArticleCleanerReport();
    final String selReport = "SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kvt pk_kvt) */ " +
        "artkeyi, artkavkeyi, artbezc, kvtbezc, artanrc, artbnrc " +
        "FROM art, kav, kvt " +
        "WHERE ( artkeyi, artkavkeyi ) IN ";
    final String selRep2 = " AND kavkeyi = artkavkeyi AND kvtkeyi = kavkvtkeyi";

    // Transaction handling
    if (!sqlAcc.isInTransaction()) {
      doTransact = true;
    }

    try {
      // Report erased items
      for (int idx = 0; idx < artKeys.length; idx++) {
        sqlAcc.compile(selReport + artKeys[idx] + selRep2);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          ArtKeyObj artKey = new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
          String reportInfo = sqlAcc.getStringValue(2) +"(";
          reportInfo += PrintusArticleCleanerReport.PlhId+":";
          reportInfo += sqlAcc.getStringValue(0) + ", ";
          reportInfo += PrintusArticleCleanerReport.PlhCatalogVariant+":";
          reportInfo += sqlAcc.getStringValue(3) + "), ";
          reportInfo += PrintusArticleCleanerReport.PlhArticleNo+":";
          reportInfo += sqlAcc.getStringValue(4) + ", ";
          reportInfo += PrintusArticleCleanerReport.PlhOrderNo+":";
          reportInfo += sqlAcc.getStringValue(5);
          report.add( artKey, reportInfo );
        }
      }
      // The transaction begins only after the report reads, so a failure while reporting leaves
      // nothing to roll back.
      if (doTransact) {
        sqlAcc.beginWork();
        transact = true;
      }
      final PhysicalArticleEraser eraser = new PhysicalArticleEraser( sqlAcc, false );
      eraser.eraseVariant( artArr );
      // Clearing the flag after commit keeps the finally block from rolling back work that is
      // already committed.
      if (transact) {
        sqlAcc.commit();
        transact = false;
      }

    } catch (Exception e) {
      // A ComoException passes through unchanged; any other exception is wrapped with
      // ErrorType.UNDEFINED.
      if (e instanceof ComoException) {
        throw (ComoException) e;
      }
      throw new ComoException( "Printus article erase failed", ErrorType.UNDEFINED, e );
    } finally {
      // Rollback runs only when a transaction begun here never reached commit; in every other case
      // the open select is ended.
      if (transact) {
        sqlAcc.rollBack();
      } else {
        sqlAcc.endSelect();
      }
    }
    return report;
  }

  /**
   * Applies the qualifying filter to all art rows whose artkavkeyi equals the given kav key, then
   * erases the matches through erase.
   */
  public PrintusArticleCleanerReport clean( final KavKeyObj kavKey ) throws ComoException {
    PrintusArticleCleanerReport report = null;
    ArtKeyObj artKey = new ArtKeyObj();
    final ArrayList<ArtKeyObj> artKeyList = new ArrayList<ArtKeyObj>();

    try {
      sqlAcc.compile(
          DataHandler.parseSQL(artKey,
              "SELECT /*+ Ordered INDEX(a1 artkavkeyi_FK) INDEX(v1 pk_kav) */ %I FROM %T a1, kav v1 "
                  + "WHERE a1.artkavkeyi = :1 AND v1.kavkeyi = a1.artkavkeyi AND NOT EXISTS ( "
                  + "SELECT /*+ Ordered INDEX(v2 kav_i2) INDEX(a2 pk_art) */ 1 FROM kty, kav v2, art a2 "
                  + "WHERE ktykeyi = a1.artktykeyi "
                  + "AND v2.kavkatkeyi = ktykatkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi "
                  + "AND a2.artkeyi = a1.artkeyi AND a2.artkavkeyi = v2.kavkeyi "
                  + "AND ( a2.artdels = 0 OR a2.artdels IS NULL ) )",
              null, null, false));
      sqlAcc.bind(0, kavKey.getKavkeyi());
      sqlAcc.execute();
      // fetchRow fills artKey in place, so a new object is needed after each add, or every list
      // entry would be the same instance.
      while (DataHandler.fetchRow(artKey, sqlAcc, null)) {
        artKeyList.add(artKey);
        artKey = new ArtKeyObj();
      }
      report = erase( artKeyList );
    } catch ( final Exception e ) {
      if (e instanceof ComoException) {
        throw (ComoException) e;
      }
      throw new ComoException( "Printus article cleanup failed", ErrorType.UNDEFINED, e );
    } finally {
      sqlAcc.endSelect();
    }
    return report;
  }

  /**
   * Applies the same filter, but only to the given (artkeyi, artkavkeyi) pairs, with one query per
   * IN clause string; matches from every query are gathered and erased in a single erase call.
   */
  public PrintusArticleCleanerReport clean(final ArtKeyObj[] artKeyArr) throws ComoException {
    PrintusArticleCleanerReport report = null;
    final String[] artKeys = SqlTools.getInClauses(artKeyArr, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
    ArtKeyObj artKey = new ArtKeyObj();
    final ArrayList<ArtKeyObj> artKeyList = new ArrayList<ArtKeyObj>();
    // The query prefix is parsed once from artKey and reused for every chunk.
    final String selArt1 = DataHandler.parseSQL(artKey,
        "SELECT /*+ Ordered INDEX(a1 pk_art) INDEX(v1 pk_kav) */ %I FROM %T a1, kav v1 "
        + "WHERE ( a1.artkeyi, a1.artkavkeyi ) IN ",
        null, null, false);

    try {
      for (int idx = 0; idx < artKeys.length; idx++) {
        sqlAcc.compile(selArt1 + artKeys[idx]
              + " AND v1.kavkeyi = a1.artkavkeyi AND NOT EXISTS ( "
              + "SELECT /*+ Ordered INDEX(v2 kav_i2) INDEX(a2 pk_art) */ 1 FROM kty, kav v2, art a2 "
              + "WHERE ktykeyi = a1.artktykeyi "
              + "AND v2.kavkatkeyi = ktykatkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi "
              + "AND a2.artkeyi = a1.artkeyi AND a2.artkavkeyi = v2.kavkeyi "
              + "AND ( a2.artdels = 0 OR a2.artdels IS NULL ) )");
        sqlAcc.execute();
        while (DataHandler.fetchRow(artKey, sqlAcc, null)) {
          artKeyList.add(artKey);
          artKey = new ArtKeyObj();
        }
      }
      report = erase( artKeyList );
    } catch ( final Exception e ) {
      if (e instanceof ComoException) {
        throw (ComoException) e;
      }
      throw new ComoException( "Printus article cleanup failed", ErrorType.UNDEFINED, e );
    } finally {
      sqlAcc.endSelect();
    }
    return report;
  }

}
