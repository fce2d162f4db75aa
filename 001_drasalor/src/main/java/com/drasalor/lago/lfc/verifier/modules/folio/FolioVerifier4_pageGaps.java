/*
 * Reports page gaps for each folio of the verified catalog. The folio list is loaded once in the
 * constructor through the data provider, and run passes each folio key to
 * FolioVerifierImpl.checkPageGaps. It turns every returned FolioData entry into one FOLIO result
 * whose message embeds that entry's page data. Unlike the other folio checks, no variant keys are
 * attached to the results.
 */
package com.drasalor.lago.lfc.verifier.modules.folio;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.FolioData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class FolioVerifier4_pageGaps extends Verification {
  private final IFolioVerifierDataProvider dataProvider;
  private final FolioVerifierImpl folioVerifier;
  private final PavData[] folios;

  public FolioVerifier4_pageGaps(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
    
    this.dataProvider = new FolioVerifierDataProvider(sqlAcc);
    this.folioVerifier = new FolioVerifierImpl(dataProvider, context.katkey());
    this.folios = dataProvider.getFoliosOfCatalog(context.katkey());
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();
    PagData pagdata;
    
    for (int i = 0; i < folios.length; i++) {
      PavKeyObj pavkey = folios[i].createKeyObj();
      
      // Each entry in problems carries its own document numbers and page data, so one result is
      // produced per entry.
      FolioData[] problems = folioVerifier.checkPageGaps(pavkey);
      
      if (null != problems && 0 < problems.length) {
        for (int j = 0; j < problems.length; j++) {
          pagdata = problems[j].getPagdata();
          
          // The placeholder {0} receives pagprec, pagpags and pagposc joined by single spaces; for
          // example, the values A, 12 and B give "A 12 B".
          VerificationResult msg = new VerificationResult(VerificationCategoryEnum.FOLIO, folios[i].createKeyObj(), folios[i].getPavbezc(), null, problems[j].getDoksnei(), problems[j].getDoksnli(), FolioRes.FolioHasPageGaps.getLocalizedString(
              context.locale(), pagdata.getPagprec() + " " + pagdata.getPagpags() + " " + pagdata.getPagposc()));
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
