/*
 * Contract for an HTTP endpoint, keyed by a service id, that handles one event.
 */
package com.drasalor.lago.messagebus.service;

public interface IHttpServiceHandler {

	public abstract String getServiceId();
	public abstract void serve(final HttpServiceEvent event) throws Exception;
	
}
