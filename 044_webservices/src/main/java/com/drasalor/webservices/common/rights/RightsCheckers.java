/*
 * Caches one RightsChecker per LWSSession. getRightsChecker builds it on first use from a
 * RightsDataProvider over the shared SQLAccessGetter and that session's master accessor. Later
 * calls for the same session return the cached instance until clearRightsChecker removes it.
 */
package com.drasalor.webservices.common.rights;

import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a rights check instance per session
 */
public class RightsCheckers {

	/**
	 * Keyed by the session object, so lookups rely on LWSSession's equals and hashCode.
	 */
	private Map<LWSSession, RightsChecker> checkers = null;

	/**
	 * Constructor.
	 */
	public RightsCheckers() {
		super();
		this.checkers = new HashMap<LWSSession, RightsChecker>();
	}

	public void clearRightsChecker(final LWSSession session) {
		this.checkers.remove(session);
	}

	/**
	 * Returns the rights checker of the session, creating it on first use.
	 */
	public RightsChecker getRightsChecker(final LWSSession session) {
		RightsChecker checker = this.checkers.get(session);
		if (checker == null) {
			RightsDataProvider prov = new RightsDataProvider(SQLAccessGetter.getInstance());
			prov.setMasterAccessor(LWSServletInstance.getInstance().getMasterAccessor(session));
			checker = new RightsChecker(prov);
			this.checkers.put(session, checker);
		}
		return checker;
	}

}
