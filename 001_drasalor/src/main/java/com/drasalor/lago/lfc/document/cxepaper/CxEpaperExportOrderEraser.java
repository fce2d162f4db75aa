/*
 * Removes cxo rows through the shared SQLAccess, chosen by full cxo keys, by documents of one
 * folio version, or by folio version keys alone. Each method builds an IN clause from its keys,
 * appends it to a fixed DELETE, executes it and returns the count SQLAccess then reports, so calls
 * on one instance must not interleave.
 */
package com.drasalor.lago.lfc.document.cxepaper;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.CxoKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.Collection;
import java.util.List;

public class CxEpaperExportOrderEraser {

  /**
   * Prefix shared by delete and deleteForFolioVersions; the clause from InClauseCreator follows
   * WHERE.
   */
  private static final String SQL_DELETE = "DELETE FROM cxo WHERE ";

  // The document key IN clause and a closing parenthesis are appended to this statement
  private static final String SQL_DELETE_BY_DOCUMENT_KEYS =
      "DELETE FROM cxo WHERE " + " cxopavkeyi = :1 " + "AND " + "(cxokvtkeyi, cxosnrs) " + "IN "
          + "(SELECT kavkvtkeyi, dpgsnrs FROM dok, dpg, kav WHERE dpgdokkeyi = dokkeyi "
          + "AND dpgkavkeyi = dokkavkeyi " + "AND kavkeyi = dokkavkeyi " + "AND ";

  private static final String DOK_KEY_FIELDS = "(dokkeyi, dokkavkeyi)";

  /**
   * Three-column key matched by delete, one entry per CxoKeyObj.
   */
  private static final String CXO_KEY_FIELDS = "(cxopavkeyi, cxokvtkeyi, cxosnri)";

  private final SQLAccess sqlAcc;

  public CxEpaperExportOrderEraser(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  public int delete(Collection<CxoKeyObj> orderKeys) throws ComoException {
    InClauseCreator inClauseOrderKeys = new InClauseCreator(CXO_KEY_FIELDS);

    for (CxoKeyObj cxoKey : orderKeys) {
      inClauseOrderKeys.addkey(cxoKey);
    }

    this.sqlAcc.compile(SQL_DELETE + inClauseOrderKeys.getClause());
    this.sqlAcc.execute();

    return this.sqlAcc.getCount();
  }

  public int deleteForDocuments(PavKeyObj folioKey, List<DokKeyObj> docKeys)
      throws ComoException {
    InClauseCreator inClauseDocKeys = new InClauseCreator(DOK_KEY_FIELDS);

    for (DokKeyObj docKey : docKeys) {
      inClauseDocKeys.addkey(docKey);
    }

    // The subquery maps each listed document to (kavkvtkeyi, dpgsnrs) pairs through dpg and kav,
    // so only cxo rows of the given folio version whose (cxokvtkeyi, cxosnrs) match a pair are
    // removed.
    this.sqlAcc.compile(SQL_DELETE_BY_DOCUMENT_KEYS + inClauseDocKeys.getClause() + ")");
    // Index 0 fills the :1 placeholder; binding is zero-based here.
    this.sqlAcc.bind(0, folioKey.getPavkeyi());
    this.sqlAcc.execute();

    return this.sqlAcc.getCount();
  }

  public int deleteForFolioVersions(List<PavKeyObj> folioKeys) throws ComoException {
    // Matches on the folio version column alone, so every cxo row of each listed version is
    // deleted.
    InClauseCreator inClause = new InClauseCreator("cxopavkeyi");
    for (PavKeyObj folioKey : folioKeys) {
      inClause.addkey(folioKey.getPavkeyi());
    }

    this.sqlAcc.compile(SQL_DELETE + inClause.getClause());
    this.sqlAcc.execute();

    return this.sqlAcc.getCount();
  }

}
