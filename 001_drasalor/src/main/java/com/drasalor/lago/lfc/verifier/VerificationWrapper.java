/*
 * Runs document or element verifications and returns their findings as the strings produced by
 * VerificationResult.encode, and lists the verifications open to a customer as Crm entries with
 * localized name and description. The locale set at construction feeds both the verification
 * contexts and those localized texts.
 */
package com.drasalor.lago.lfc.verifier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.verifier.modules.MasterVerification;
import com.drasalor.lago.lfc.verifier.modules.MasterVerification2;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CrmKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VerificationWrapper {

	private static final String en = "en";
	private static final String de = "de";

	/**
	 * Only the prefix is checked and the whole lowercased string is kept: "DE" gives de, while
	 * "fr" falls back to en.
	 */
	public static Locale decodeVerificationLocale(String language) {
		language = language.toLowerCase();
		if (!language.startsWith(en) && !language.startsWith(de)) language = en;
		return new Locale(language);
	}

	private final Locale locale;

	/**
	 * @param locale use {@link #decodeVerificationLocale(String)}
	 */
	public VerificationWrapper(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The catalog key is required; the user name is wrapped as a BnuKeyObj and the kav keys and
	 * page ranges go into the context, which MasterVerification runs against.
	 */
	public String[] verifyDok(SQLAccess sqlAcc, String whatToCheck, String username, KatKeyObj katkey, KavKeyObj[] kavkeys, int[] pageRanges) throws ComoException {
		SafeGuard.notNull(katkey, "catalog key must be provided as context");
		VerificationContext context = new VerificationContext(sqlAcc, locale, new BnuKeyObj(username), katkey, kavkeys, pageRanges);
		MasterVerification masterVerifier = new MasterVerification(sqlAcc, whatToCheck, context);
		VerificationResult[] result = masterVerifier.run();
		return VerificationResult.encode(result);
	}

	public String[] verifyEle(SQLAccess sqlAcc, String whatToCheck, String username, KatKeyObj katkey, ProKeyObj[] prokeys) throws ComoException {
		SafeGuard.notNull(katkey, "catalog key must be provided as context");
		// Same flow as verifyDok, but with product keys in a VerificationContext2, run through
		// MasterVerification2.
		VerificationContext2 context = new VerificationContext2(sqlAcc, locale, new BnuKeyObj(username), katkey, prokeys, false, false);
		MasterVerification2 masterVerifier = new MasterVerification2(sqlAcc, whatToCheck, context);
		VerificationResult[] result = masterVerifier.run();
		return VerificationResult.encode(result);
	}

	/**
	 * Lists every Java verification open to the customer: entries without a customer are shared by
	 * all, others need an exact match, so customer must not be null while such entries exist.
	 */
	public Crm[] getVerificationsDokJava(String customer) {
		VerificationEnum[] vEnums = VerificationEnum.values();
		List<Crm> crms = new ArrayList<Crm>();
		for (int i = 0; i < vEnums.length; i++) {
			VerificationEnum vEnum = vEnums[i];
			if (null != vEnum && vEnum.isJava && (null == vEnum.customer || customer.equals(vEnum.customer))) {
				crms.add(new Crm(vEnum.key, vEnum.getLocalizedName(locale), vEnum.getLocalizedDescription(locale)));
			}
		}
		return crms.toArray(new Crm[crms.size()]);
	}

	/**
	 * Same filter, but only over the given keys and in their order; keys with no VerificationEnum
	 * are skipped and repeated keys give repeated entries.
	 */
	public Crm[] getVerificationsDokJava(String customer, CrmKeyObj[] crmkeys) {
		List<Crm> crms = new ArrayList<Crm>();
		for (int i = 0; i < crmkeys.length; i++) {
			VerificationEnum vEnum = VerificationEnum.getEnum(crmkeys[i].getCrmkeyi());
			if (null != vEnum && vEnum.isJava && (null == vEnum.customer || customer.equals(vEnum.customer))) {
				crms.add(new Crm(vEnum.key, vEnum.getLocalizedName(locale), vEnum.getLocalizedDescription(locale)));
			}
		}
		return crms.toArray(new Crm[crms.size()]);
	}

	public Crm[] getVerificationsEleJava(String customer) {
		VerificationEnum[] vEnums = VerificationEnum.values();
		List<Crm> crms = new ArrayList<Crm>();
		for (int i = 0; i < vEnums.length; i++) {
			VerificationEnum vEnum = vEnums[i];
			if (null != vEnum && vEnum.isJava && (null == vEnum.customer || customer.equals(vEnum.customer))) {
				// Element verifications also need an implementing class that is an IVerification2.
				if (IVerification2.class.isAssignableFrom(vEnum.claSs)) {
					crms.add(new Crm(vEnum.key, vEnum.getLocalizedName(locale), vEnum.getLocalizedDescription(locale)));
				}
			}
		}
		return crms.toArray(new Crm[crms.size()]);
	}

	/**
	 * Unlike the other lists, there is no isJava check, so verifications of any implementation are
	 * returned.
	 */
	public Crm[] getVerificationsAll(String customer, CrmKeyObj[] crmkeys) {
		List<Crm> crms = new ArrayList<Crm>();
		for (int i = 0; i < crmkeys.length; i++) {
			VerificationEnum vEnum = VerificationEnum.getEnum(crmkeys[i].getCrmkeyi());
			if (null != vEnum && (null == vEnum.customer || customer.equals(vEnum.customer))) {
				crms.add(new Crm(vEnum.key, vEnum.getLocalizedName(locale), vEnum.getLocalizedDescription(locale)));
			}
		}
		return crms.toArray(new Crm[crms.size()]);
	}
}
