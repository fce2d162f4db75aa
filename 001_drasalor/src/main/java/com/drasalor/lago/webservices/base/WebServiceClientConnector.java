/*
 * Adds session handling to service lookup: a session id, connecting with a reconnect flag,
 * disconnecting, and the locale used by the client.
 */
package com.drasalor.lago.webservices.base;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Locale;

public interface WebServiceClientConnector extends WebServiceLocator {

	String getSessionId() throws ComoException;

	void connect(boolean reconnect) throws ComoException;

	void disconnect() throws ComoException;

	Locale getLocale();

}
