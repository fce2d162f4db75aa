/*
 * Finds the catalog variants of the verified catalog that are not linked to any folio and reports
 * them in a single FOLIO result. The query runs directly on the shared database access during run,
 * with the context's catalog key bound to its only parameter.
 */
package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class FolioVerifier5_kavWithoutPav extends Verification {
  /**
   * The subquery collects variants linked through kpz to a folio of the same catalog, so the outer
   * rows are the catalog's variants without any folio.
   */
  @JUnitSQL(params = ":1i=12")
  private static final String SQL_RUN = 
    "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 AND kavkeyi NOT IN "
  + "(SELECT kavkeyi FROM kav, pav, kpz WHERE kavkatkeyi = pavkatkeyi AND kavkeyi = kpzkavkeyi AND kpzpavkeyi = pavkeyi)";
  
  public FolioVerifier5_kavWithoutPav(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    sqlAcc.compile(SQL_RUN);
    // Bind index 0 corresponds to the :1 placeholder in SQL_RUN.
    sqlAcc.bind(0, context.katkey().getKatkeyi());
    sqlAcc.execute();
    
    List<KavKeyObj> arrList = new ArrayList<>();
    KavKeyObj data;
    
    while (sqlAcc.fetch()) {
      data = new KavKeyObj(sqlAcc.getLongValue(0));
      arrList.add(data);
    }
    
    // All unlinked variants go into one result with no folio key, an empty name and 0 for both
    // document numbers; with no rows, run returns an empty array.
    if (!arrList.isEmpty()) {
      String objectName = "";
      VerificationResult result = new VerificationResult(VerificationCategoryEnum.FOLIO, null, objectName, arrList.toArray(new KavKeyObj[arrList.size()]), 0, 0, FolioRes.FolioKavWithoutFolio.
            getLocalizedString(context.locale()));
      
      return new VerificationResult[]{result};
    }
    
    return new VerificationResult[0];
  }
  
  @Override
  public boolean callForEachPageRange() {
    return false;
  }
}
