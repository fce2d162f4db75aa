/*
 * Reads export order data for one folio version and one type key from cxo and related tables.
 * getPageExportOrders returns the stored cxo rows through Query; getAssignedPages joins those rows
 * to document pages, and getAvailablePages lists the document pages that have no cxo row yet. The
 * latter two drive the shared SQLAccess by hand in the order compile, bind, execute, fetch until
 * false, endSelect, and read columns by position.
 */
package com.drasalor.lago.lfc.document.cxepaper;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class CxEpaperExportOrderLoader {

  /**
   * Rows come back sorted by cxonums.
   */
  private static final String SQL_SELECT_PAGE_EXPORT_ORDERS =
      "SELECT %A FROM cxo WHERE cxopavkeyi = :1 AND cxokvtkeyi = :2 ORDER BY cxonums";

  /**
   * A cxo row is reported only when its cxosnri equals doksnei + dpgsnrs of a document page in the
   * folio version; e.g. doksnei 10 and dpgsnrs 2 match cxosnri 12, and with pagpags 5 the fourth
   * column yields 7. The kavkvtkeyi list admits :2 itself and the type reached through kkz for the
   * same folio, and a document counts when it belongs to kav directly or through a dve row.
   */
  private static final String SQL_SELECT_ASSIGNED_PAGES = "SELECT " + "cxosnri, " + "cxonums, "
      + "cxonamc, " + "(pagpags + dpgsnrs), " + "pagprec, " + "pagposc " + "FROM "
      + "cxo, dok, dpg, pav, pag, kav " + "WHERE " + "cxopavkeyi = :1 " + "AND " + "cxokvtkeyi = :2 "
      + "AND " + "cxopavkeyi = pavkeyi " + "AND " + "kavkatkeyi = pavkatkeyi " + "AND "
      + "kavkvtkeyi " + "IN " + "(:2, "
      + "(SELECT kav2.kavkvtkeyi FROM kav kav2, kkz kkz2, pav pav2 "
      + "WHERE kav2.kavkeyi = kkz2.kkzkavkeyi " + "AND kav2.kavkatkeyi = pav2.pavkatkeyi "
      + "AND pav2.pavkeyi = :1 " + "AND kkz2.kkzkvtkeyi = :2)) " + "AND " + "dpgdokkeyi = dokkeyi "
      + "AND " + "dpgkavkeyi = dokkavkeyi " + "AND " + "(dokkavkeyi = kavkeyi "
      + "OR dokkavkeyi IN " + "(SELECT dvekavkeyi FROM dve WHERE dvedokkeyi = dokkeyi "
      + "AND dvekvekeyi = kavkeyi " + "AND dvekavkeyi != dvekvekeyi)) " + "AND "
      + "dokkeyi = pagdokkeyi " + "AND " + "pagpavkeyi = cxopavkeyi " + "AND "
      + "cxosnri = (doksnei + dpgsnrs)";

  /**
   * Uses the same page derivation as SQL_SELECT_ASSIGNED_PAGES, limited to pagpags above zero; the
   * closing NOT EXISTS drops each page that already has a cxo row for this folio version and type.
   */
  private static final String SQL_SELECT_AVAILABLE_PAGES = "SELECT "
      + "(doksnei + dpgsnrs), "
      + "(pagpags + dpgsnrs), "
      + "pagprec, "
      + "pagposc "
      + "FROM pav, pag, kav, dok, dpg "
      + "WHERE pavkeyi = :1 "
      + "AND "
      // Also open 'generic' export orders
      + "kavkvtkeyi " + "IN " + "(:2, "
      + "(SELECT kav2.kavkvtkeyi FROM kav kav2, kkz kkz2, pav pav2 "
      + "WHERE kav2.kavkeyi = kkz2.kkzkavkeyi " + "AND kav2.kavkatkeyi = pav2.pavkatkeyi "
      + "AND pav2.pavkeyi = :1 " + "AND kkz2.kkzkvtkeyi = :2)) " + "AND " + "kavkatkeyi = pavkatkeyi "
      + "AND " + "dokkeyi = pagdokkeyi " + "AND " + "pagpavkeyi = pavkeyi " + "AND "
      + "pagpags > 0 " + "AND " + "dpgdokkeyi = dokkeyi " + "AND " + "dpgkavkeyi = dokkavkeyi " + "AND "
      + "(dokkavkeyi = kavkeyi OR dokkavkeyi IN "
      + "(SELECT dvekavkeyi FROM dve WHERE dvedokkeyi = dokkeyi "
      + "AND dvekvekeyi = kavkeyi AND dvekavkeyi != dvekvekeyi)) " + "AND NOT EXISTS "
      + "(SELECT 1 FROM cxo WHERE cxopavkeyi = pagpavkeyi AND cxokvtkeyi = :2 "
      + "AND cxosnri = (doksnei + dpgsnrs) )";

  private final SQLAccess sqlAcc;

  public CxEpaperExportOrderLoader(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public List<CxoData> getPageExportOrders(PavKeyObj folioVersionKey, KvtKeyObj projectVarTypeKey)
      throws ComoException {
    // Bind index 0 fills :1 and index 1 fills :2.
    return new Query(SQL_SELECT_PAGE_EXPORT_ORDERS, CxoData.class, sqlAcc).bind(0,
        folioVersionKey.getPavkeyi()).bind(1, projectVarTypeKey.getKvtkeyi()).list();
  }

  public List<CxEpaperAssignedPage> getAssignedPages(PavKeyObj folioVersionKey,
      KvtKeyObj projectVarTypeKey) throws ComoException {
    this.sqlAcc.compile(SQL_SELECT_ASSIGNED_PAGES);
    // Only two binds are made although :1 and :2 appear several times in the statement.
    this.sqlAcc.bind(0, folioVersionKey.getPavkeyi());
    this.sqlAcc.bind(1, projectVarTypeKey.getKvtkeyi());

    this.sqlAcc.execute();

    List<CxEpaperAssignedPage> result = new ArrayList<CxEpaperAssignedPage>();

    while (this.sqlAcc.fetch()) {
      CxEpaperAssignedPage page = new CxEpaperAssignedPage();

      page.setPageNumber(this.sqlAcc.getLongValue(0));
      // Column 1 is cxonums, used as the sort order number.
      page.setSortOrderNumber(this.sqlAcc.getShortValue(1));
      page.setPageName(this.sqlAcc.getStringValue(2));
      page.setFolioPageNumber(this.sqlAcc.getLongValue(3));
      page.setFolioPrefix(this.sqlAcc.getStringValue(4));
      page.setFolioPostfix(this.sqlAcc.getStringValue(5));
      result.add(page);
    }

    // The select is ended only after the last fetch has returned false.
    this.sqlAcc.endSelect();
    return result;
  }

  public List<CxEpaperFolioPage> getAvailablePages(PavKeyObj folioVersionKey,
      KvtKeyObj projectVarTypeKey) throws ComoException {
    this.sqlAcc.compile(SQL_SELECT_AVAILABLE_PAGES);
    this.sqlAcc.bind(0, folioVersionKey.getPavkeyi());
    this.sqlAcc.bind(1, projectVarTypeKey.getKvtkeyi());

    this.sqlAcc.execute();

    List<CxEpaperFolioPage> result = new ArrayList<CxEpaperFolioPage>();

    while (this.sqlAcc.fetch()) {
      CxEpaperFolioPage page = new CxEpaperFolioPage();

      // Column 0 is doksnei + dpgsnrs and column 1 is pagpags + dpgsnrs; no name or sort number is
      // read because these pages have no cxo row.
      page.setPageNumber(this.sqlAcc.getLongValue(0));
      page.setFolioPageNumber(this.sqlAcc.getLongValue(1));
      page.setFolioPrefix(this.sqlAcc.getStringValue(2));
      page.setFolioPostfix(this.sqlAcc.getStringValue(3));
      result.add(page);
    }

    this.sqlAcc.endSelect();
    return result;
  }
}
