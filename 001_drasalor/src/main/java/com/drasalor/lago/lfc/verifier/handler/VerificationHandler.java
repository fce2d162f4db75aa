/*
 * Implements IVerificationHandler, and its constructor takes a cursor factory and a rights
 * checker.
 */
package com.drasalor.lago.lfc.verifier.handler;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;

public class VerificationHandler implements IVerificationHandler {

	public VerificationHandler(CMCursorFactory cursorFactory, RightsChecker rightsChecker) {		
	}

}
