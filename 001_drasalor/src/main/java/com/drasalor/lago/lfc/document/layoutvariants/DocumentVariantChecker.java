/*
 * Collects the dvf rows with a non-empty dvfbenc whose (dva key, kav key) pair belongs to any of
 * the given (dok key, kav key) pairs. The keys are inlined into an IN list and sent in batches,
 * each batch with its own query, and all fetched rows are gathered into one array.
 */
package com.drasalor.lago.lfc.document.layoutvariants;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;

import java.util.ArrayList;

public class DocumentVariantChecker {

  /**
   * Token in the SQL template that each batch replaces with its list of key pairs.
   */
  private static final String DOC_KEYS_STR = "%DOCKEYS%";
  private static final String SQL_GET_LOCKED_VARIANT_FILES = "SELECT %A FROM dvf WHERE LENGTH(dvfbenc) > 0 "
      + "AND (dvfdvakeyi, dvfkavkeyi) IN (SELECT dvakeyi, dokkavkeyi FROM dva, dok WHERE dvadokkeyi = dokkeyi "
      + "AND (dokkeyi, dokkavkeyi) IN (" + DOC_KEYS_STR + "))";

  private DocumentVariantChecker() {

  }

  public static DvfData[] getLockedDocumentVariantFiles(SQLAccess sqlAcc, DokKeyObj[] docKeys) throws ComoException {
    SafeGuard.notNull(sqlAcc, "Missing database access.");
    SafeGuard.notNull(docKeys, "Missing document keys.");
    ArrayList<DvfData> result = new ArrayList<>();

    // i is shared by the inner and outer loops, so each batch resumes where the last stopped. For
    // example, 600 keys give batches of 250, 250 and 100. An empty array runs no query and returns
    // an empty array.
    int i = 0;
    // query the document keys in batches of at most 250
    while (i < docKeys.length) {
      StringBuilder docKeysStr = new StringBuilder();
      // Each key becomes a tuple such as "(12, 3)", and tuples after the first are separated by ",
      // ".
      for (int j = 0; j < 250 && i < docKeys.length; j++, i++) {
        if (j > 0) {
          docKeysStr.append(", ");
        }
        docKeysStr.append("(").append(Integer.toString(docKeys[i].getDokkeyi())).append(", ")
            .append(Integer.toString(docKeys[i].getDokkavkeyi())).append(")");
      }
      String sqlCmd = SQL_GET_LOCKED_VARIANT_FILES.replace(DOC_KEYS_STR, docKeysStr.toString());
      sqlCmd = DataHandler.parseSQL(new DvfData(), sqlCmd, null, null, false);
      sqlAcc.compile(sqlCmd);
      sqlAcc.execute();
      // A fresh object is created after each fetched row because the list keeps references.
      // Reusing one object would leave every entry holding the last row.
      DvfData dvfData = new DvfData();
      while (DataHandler.fetchRow(dvfData, sqlAcc, null)) {
        result.add(dvfData);
        dvfData = new DvfData();
      }
      // Each batch's select is ended before the next batch compiles its query.
      sqlAcc.endSelect();
    }
    return result.toArray(new DvfData[result.size()]);
  }

}
