/*
 * Reports inhomogeneous documents for each folio of the verified catalog. The constructor builds a
 * data provider and a FolioVerifierImpl bound to the context's catalog key, and loads the
 * catalog's folios once, so run works on the folios present at construction time. For each folio,
 * run asks FolioVerifierImpl for inhomogeneous document keys, loads those documents, and emits one
 * FOLIO result per document, carrying the folio's key, name and variant keys.
 */
package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.ArrayList;
import java.util.List;

public class FolioVerifier2_homogeneity extends Verification {
  private final IFolioVerifierDataProvider dataProvider;
  private final FolioVerifierImpl folioVerifier;
  private final PavData[] folios;
  /**
   * Kept because checkHomogeneity takes the database access explicitly on every call.
   */
  private SQLAccess sqlAccParam = null;

  public FolioVerifier2_homogeneity(SQLAccess sqlAccParam, VerificationContext contextParam) throws ComoException {
    super(sqlAccParam, contextParam);

    dataProvider = new FolioVerifierDataProvider(sqlAccParam);
    folioVerifier = new FolioVerifierImpl(dataProvider, contextParam.katkey());
    folios = dataProvider.getFoliosOfCatalog(contextParam.katkey());
    
    this.sqlAccParam=sqlAccParam;
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();
        
    for (int i=0; i<folios.length; i++) {
      DokKeyObj[] inhomogeneousDocKeys = folioVerifier.checkHomogeneity(folios[i].createKeyObj(), sqlAccParam);
      DokData[] inhomogeneousDocs;
      
      // Loading is skipped when no keys came back, so the null-or-empty check below covers both an
      // empty key list and an empty load.
      if (null != inhomogeneousDocKeys && 0 < inhomogeneousDocKeys.length) {
        inhomogeneousDocs = dataProvider.loadVirtualDoks(inhomogeneousDocKeys, true);
      } else {
        inhomogeneousDocs = null;
      }
      
      if (null != inhomogeneousDocs && 0 < inhomogeneousDocs.length) {
        // Variant keys are fetched once per folio and shared by every result built for that
        // folio's documents.
        KavKeyObj[] kavkeys = dataProvider.getVariantsOfFolio(folios[i].createKeyObj());
        
        for (int j = 0; j < inhomogeneousDocs.length; j++) {
          VerificationResult msg = new VerificationResult(VerificationCategoryEnum.FOLIO, folios[i].createKeyObj(), folios[i].getPavbezc(), kavkeys, inhomogeneousDocs[j].getDoksnei(), inhomogeneousDocs[j].getDoksnli(), FolioRes.FolioIsInhomogeneous.getLocalizedString(context.locale()));
          messages.add(msg);
        }
      }
    }
    
    return messages.toArray(new VerificationResult[messages.size()]);
  }
  
  @Override
  public boolean callForEachPageRange() {
    return false;
  }
}
