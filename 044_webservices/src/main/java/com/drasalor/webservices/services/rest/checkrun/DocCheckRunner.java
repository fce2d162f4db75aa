/*
 * Carries the parameters of one document check into a stateful call. When executed with a session,
 * it runs the verifier against a database cursor and wraps each returned line as StringData. The
 * cursor is opened for each execution and closed when execute returns or throws.
 */
package com.drasalor.webservices.services.rest.checkrun;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.VerificationWrapper;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;

class DocCheckRunner extends StatefulMethodRunner<List<StringData>> {

	/**
	 * These fields are set once by the constructor and passed to verifyDok unchanged; kavKeyArr
	 * may be null and pageRanges may be empty.
	 */
	private final String whatToCheck;
	private final KatKeyObj katKey;
	private final KavKeyObj[] kavKeyArr;
	private final int[] pageRanges;

	public DocCheckRunner(String whatToCheck, KatKeyObj katKey,
			KavKeyObj[] kavKeyArr, int[] pageRanges) {
		this.whatToCheck = whatToCheck;
		this.katKey = katKey;
		this.kavKeyArr = kavKeyArr;
		this.pageRanges = pageRanges;
	}

	@Override
	public List<StringData> execute(LWSSession session) throws ComoException {

		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();) {

			IMasterAccessor masterAccessor = LWSServletInstance.getInstance()
					.getMasterAccessor(session);

			List<StringData> checkResults = new ArrayList<>();

			// The verifier uses the locale of the session's master accessor, and the user name
			// from the same accessor is passed along with the check request.
			VerificationWrapper verifier = new VerificationWrapper(
					masterAccessor.getLocale());
			String[] resultStrArr = verifier.verifyDok(sqlAccess, whatToCheck,
					masterAccessor.getUserName(), katKey, kavKeyArr, pageRanges);

			// One StringData is created per result string, keeping the verifier's order, so three
			// result lines give a three-element list.
			for (String resultStr : resultStrArr) {
				StringData str = new StringData();
				str.setValue(resultStr);
				checkResults.add(str);
			}

			return checkResults;
		}
	}
}
