/*
 * Reports documents missing from folios of the verified catalog. The constructor creates the data
 * provider and a FolioVerifierImpl for the context's catalog key and loads the catalog's folios
 * once. For each folio, run fetches its variant keys and passes them with the folio key to
 * checkCompleteness, then loads the returned document keys and emits one FOLIO result per missing
 * document with the same variant keys attached.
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
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class FolioVerifier3_completeness extends Verification {
  private final IFolioVerifierDataProvider dataProvider;
  private final FolioVerifierImpl folioVerifier;
  private final PavData[] folios;

  public FolioVerifier3_completeness(SQLAccess sqlAccParam, VerificationContext contextParam) throws ComoException {
    super(sqlAccParam, contextParam);
    
    dataProvider = new FolioVerifierDataProvider(sqlAccParam);
    folioVerifier = new FolioVerifierImpl(dataProvider, contextParam.katkey());
    folios = dataProvider.getFoliosOfCatalog(contextParam.katkey());
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();
    
    for (int i=0; i<folios.length; i++) {
      PavKeyObj pavkey = folios[i].createKeyObj();
      // The same variant keys feed both the completeness check and every result for this folio, so
      // they are read only once.
      KavKeyObj[] kavkeys = dataProvider.getVariantsOfFolio(pavkey);
      
      DokKeyObj[] missingDokkeys = folioVerifier.checkCompleteness(kavkeys, pavkey);
      DokData[] missingDoks;
      
      // An empty or null key list skips the database load entirely; missingDoks then stays null
      // and no result is produced.
      if (null != missingDokkeys && 0 < missingDokkeys.length) {
        missingDoks = dataProvider.loadVirtualDoks(missingDokkeys, true);
      } else {
        missingDoks = null;
      }
      
      if (null != missingDoks && 0 < missingDoks.length) {
        for (int j = 0; j < missingDoks.length; j++) {
          VerificationResult msg = new VerificationResult(VerificationCategoryEnum.FOLIO, folios[i].createKeyObj(), folios[i].getPavbezc(), kavkeys, missingDoks[j].getDoksnei(), missingDoks[j].getDoksnli(), FolioRes.FolioIsIncomplete.getLocalizedString(context.locale()));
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
