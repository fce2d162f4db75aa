package com.drasalor.maintenance.common;

import java.time.Instant;

public class LMTools {
	/**
	 * specifies the time before we remove a set activation
	 */
	private static final int HIDDEN_FEATURES_ACTIVE_TIME = 60; // sec

	/**
	 * True only within 60 s of the session's last hidden-feature access, e.g. 59,999 ms ago gives
	 * true and 60,000 ms gives false. Needs a session in the context.
	 */
	public static boolean mayShowHiddenFeatures() {
		// if there was no access to a hidden feature for X secs, the "activation" expires
		var tempTime = LagoGlobalContext.getSession().getHiddenFeaturesActivationLastAccessTime();

		// last access recent enough?
		if (Instant.now().toEpochMilli() - tempTime < HIDDEN_FEATURES_ACTIVE_TIME * 1000) {
			return true;
		}

		return false;
	}

}
