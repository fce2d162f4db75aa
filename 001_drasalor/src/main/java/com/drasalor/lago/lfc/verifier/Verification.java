/*
 * Abstract base for verifications that share a database access object and a verification context;
 * subclasses implement run. callForEachPageRange returns true unless a subclass overrides it. The
 * two placeholder constants are marker tokens that subclasses can use in their SQL text.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

public abstract class Verification {

	protected static final String Placeholder_WPRange = "%WPRANGE%";
	protected static final String Placeholder_Kavs = "%KAVCLAUSE%";

	protected final SQLAccess sqlAcc;
	protected final IVerificationContext context;


	public Verification(final SQLAccess sqlAcc, final IVerificationContext context) {
		this.sqlAcc = sqlAcc;
		this.context = context;
	}

	public abstract VerificationResult[] run() throws ComoException;

	public SQLAccess getSqlAcc() {
		return sqlAcc;
	}

	public boolean callForEachPageRange() {
		return true;
	}

	public final boolean isAllVariants() {
		return context.isAllVariants();
	}

}
