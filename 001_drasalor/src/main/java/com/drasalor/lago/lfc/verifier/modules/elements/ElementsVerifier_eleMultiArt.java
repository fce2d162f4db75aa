/*
 * Runs the multi-article element check as a standalone verification by delegating run to the
 * inherited eleMultiArt routine of ElementsVerifierImpl, which receives the database access and
 * context through the constructor.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;

public class ElementsVerifier_eleMultiArt extends ElementsVerifierImpl {
  
  public ElementsVerifier_eleMultiArt(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
  }
  
  @Override
  public VerificationResult[] run() throws ComoException {
    return super.eleMultiArt();
  }
}
