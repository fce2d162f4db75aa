/*
 * Static helpers that resolve a sid through the servlet's session registry, returning either the
 * LWSSession or its extendable session.
 */
package com.drasalor.webservices.services.rest;

import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

public final class RESTLegacySessionUtil {

	private RESTLegacySessionUtil() {
		super();
	}

	public static ExtendableSession extSessionFor(final String sid) {
		// getExtendableSession is called on the lookup result directly, so the sid must resolve to
		// a session.
		return LWSServletInstance.getInstance().getSessions().getSession(sid).getExtendableSession();
	}
	
	public static LWSSession sessionFor(final String sid) {
		return LWSServletInstance.getInstance().getSessions().getSession(sid);
	}
	
}
