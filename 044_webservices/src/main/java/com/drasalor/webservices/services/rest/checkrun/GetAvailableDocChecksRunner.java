/*
 * Lists the document checks available to the configured customer. It reads the customer from the
 * global central configuration, asks a verifier built with the session locale for the matching
 * checks, and encodes them into one string for the response. It holds no fields, so there is
 * nothing to set before execute.
 */
package com.drasalor.webservices.services.rest.checkrun;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.verifier.Crm;
import com.drasalor.lago.lfc.verifier.VerificationWrapper;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

class GetAvailableDocChecksRunner extends StatefulMethodRunner<String> {

	public GetAvailableDocChecksRunner() {

	}

	@Override
	public String execute(LWSSession session) throws ComoException {

		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor();) {

			IMasterAccessor masterAccessor = LWSServletInstance.getInstance()
					.getMasterAccessor(session);

			// The customer is read from the global central configuration accessor rather than from
			// the session; only the locale comes from the session's master accessor.
			IAccessor ccfg = LWSServletInstance.getInstance()
					.getMasterDataAccessor().getGlobalCentralConfigAccessor();

			VerificationWrapper verifier = new VerificationWrapper(
					masterAccessor.getLocale());
			Crm[] crms = verifier.getVerificationsDokJava(ccfg.getCustomer());
			String availableCrms = Crm.encodeVerifications(crms);

			return availableCrms;
		}
	}

}
