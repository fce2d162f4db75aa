/*
 * Runs the multi-article check for matching VK prices as its own verification by delegating run to
 * the inherited eleMultiArtVKPriceSame routine, which uses the database access and context passed
 * to the constructor.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;

public class ElementsVerifier_eleMultiArtVKPriceSame extends ElementsVerifierImpl {
  
  public ElementsVerifier_eleMultiArtVKPriceSame(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    return super.eleMultiArtVKPriceSame();
  }
}
