/*
 * Runs document and element verifications for one session id and lists the verifications available
 * for a customer. Each method opens its own SQLAccess for the sid and builds a VerificationWrapper
 * for a language decoded from a locale. verifyDok and verifyEle take the caller's locale and turn
 * the wrapper's raw strings into VerificationResult objects. The two listing methods use the JVM
 * default locale and return the wrapper's Crm arrays directly.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.verifier.Crm;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.lfc.verifier.VerificationWrapper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Locale;

/**
* Manages the verification functionality.
*/
public class VerificationMgr implements IMgr {
  public static final String VerifierListSeparator = ",";
  private final String sid;

  public VerificationMgr(String sid) {
        this.sid = sid;
  }
 
  @Override
  public String sid() {
        return sid;
  }

	public VerificationResult[] verifyDok(String whatToCheck, Locale locale, String username, KatKeyObj katkey, KavKeyObj[] kavkeys, Ranges pageRanges)
			throws ComoException {
		int pageRangesArr[];
		// The ranges are flattened into pairs: range i fills slot 2i with its from value and slot
		// 2i+1 with its to value. For example, ranges 1–3 and 7–9 give [1, 3, 7, 9], and null
		// ranges give an empty array.
		if (null != pageRanges) {
			pageRangesArr = new int[pageRanges.size() * 2];
			for (int i = 0; i < pageRanges.size(); i++) {
				pageRangesArr[i * 2] = pageRanges.get(i).from();
				pageRangesArr[i * 2 + 1] = pageRanges.get(i).to();
			}
		} else {
			pageRangesArr = new int[0];
		}
		String raw[];
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			VerificationWrapper wrapper = new VerificationWrapper(
					VerificationWrapper.decodeVerificationLocale(locale.getLanguage()));
			raw = wrapper.verifyDok(sqlAcc, whatToCheck, username, katkey, kavkeys, pageRangesArr);
		}

		// Decoding runs after try-with-resources has closed the statement.
		return VerificationResult.decode(raw);
	}

	public VerificationResult[] verifyEle(String whatToCheck, Locale locale, String username, KatKeyObj katkey, ProKeyObj[] prokeys)
			throws ComoException {
		String raw[];
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			VerificationWrapper wrapper = new VerificationWrapper(
					VerificationWrapper.decodeVerificationLocale(locale.getLanguage()));
			raw = wrapper.verifyEle(sqlAcc, whatToCheck, username, katkey, prokeys);
		}

		return VerificationResult.decode(raw);
	}

	public Crm[] getVerificationsDokJava(String customer)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			VerificationWrapper wrapper = new VerificationWrapper(
					VerificationWrapper.decodeVerificationLocale(Locale.getDefault().getLanguage()));
			return wrapper.getVerificationsDokJava(customer);
		}

	}

	public Crm[] getVerificationsEleJava(String customer)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			VerificationWrapper wrapper = new VerificationWrapper(
					VerificationWrapper.decodeVerificationLocale(Locale.getDefault().getLanguage()));
			return wrapper.getVerificationsEleJava(customer);
		}

	}
}
