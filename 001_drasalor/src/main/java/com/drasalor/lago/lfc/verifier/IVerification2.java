/*
 * Contract for a runnable verification: it reports its locale and whether it runs per variant and
 * per object, and run returns its results.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Locale;

public interface IVerification2 {

	public Locale locale();
	public boolean callForEachVariant();
	public boolean callForEachObject();
	public VerificationResult[] run() throws ComoException;

}
