/*
 * Public entry point for filling the global context: each method forwards to the package-private
 * setter of LagoGlobalContext, so code in other packages, such as the request interceptor, can
 * populate it. Values are stored per thread and inherited by threads created later from that
 * thread.
 */
package com.drasalor.maintenance.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.security.session.Session;

public class LagoGlobalContextSetter {

	static public void setCursorFactory(final CMDataSourceAwareCursorFactory value) {
		LagoGlobalContext.setCursorFactory(value);
	}

	static public void setConfigSystem(final LMConfigSystem value) {
		LagoGlobalContext.setConfigSystem(value);
	}

	static public void setConfigDatabase(final LMConfigDatabase value) {
		LagoGlobalContext.setConfigDatabase(value);
	}

	/**
	 * Sets the session
	 *
	 * @param value session to set
	 */
	static public void setSession(final Session value) {
		LagoGlobalContext.setSession(value);
	}
}
