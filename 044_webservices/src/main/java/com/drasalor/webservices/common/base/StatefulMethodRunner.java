/*
 * Callback for work that needs an open web-service session; doExecute passes that session in.
 */
package com.drasalor.webservices.common.base;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.application.session.LWSSession;

public abstract class StatefulMethodRunner<T> {
	public abstract T execute(LWSSession session) throws ComoException;
}
