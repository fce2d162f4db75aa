/*
 * Callback run by the credential-based doExecute, without any web-service session.
 */
package com.drasalor.webservices.common.base;

import com.drasalor.common.tools.exceptions.ComoException;

public abstract class StatelessMethodRunner<T> {
	public abstract T execute() throws ComoException;
}
