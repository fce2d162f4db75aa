/*
 * Produces change-notification results for a set of element keys by handing them to
 * ChangeNotificationLoader. Both constructors leave a VerificationContext2 in verificationContext,
 * and run reads its keys from there. The constructor that takes a VerificationContext builds those
 * keys by loading prokeys from the database. run returns the loader's results together with the
 * locale.
 */
package com.drasalor.lago.lfc.verifier.modules.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.changenotification.ChangeNotificationLoader;
import com.drasalor.lago.lfc.verifier.IVerification2;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationContext2;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Locale;

public class ChangeNotesVerifier extends Verification implements IVerification2 {
	private final VerificationContext2 verificationContext;

	/**
	 * Stores the given context as it is and passes null to the base class, so locale() returns
	 * Locale.US for objects built this way.
	 */
	public ChangeNotesVerifier(SQLAccess sqlAcc, VerificationContext2 verificationContext) {
		super(sqlAcc, null);
		this.verificationContext = verificationContext;
	}

	/**
	 * Loads the prokeys through the legacy context with this object's database access, then copies
	 * its locale, user, katkey and variant flag into a new VerificationContext2; the last argument
	 * is always the negation of isAllVariants().
	 */
	public ChangeNotesVerifier(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
		super(sqlAcc, context);
		ProKeyObj[] prokeys = context.getProkeys(this.sqlAcc);
		this.verificationContext = new VerificationContext2(sqlAcc, context.locale(), context.user(), context.katkey(), prokeys, context.isAllVariants(), !context.isAllVariants());
	}

	@Override
	public Locale locale() {
		if (null != this.context) {
			return this.context.locale();
		} else {
			return Locale.US;
		}
	}

	@Override
	public boolean callForEachObject() {
		return true;
	}

	@Override
	public boolean callForEachVariant() {
		return true;
	}

	@Override
	public boolean callForEachPageRange() {
		return false;
	}

	@Override
	public VerificationResult[] run() throws ComoException {
		ChangeNotificationLoader loader = new ChangeNotificationLoader(this.sqlAcc);
		// The keys must be a ProKeyObj array, or the cast throws ClassCastException.
		return loader.getForElements((ProKeyObj[]) this.verificationContext.keys, this.locale());
	}

}
