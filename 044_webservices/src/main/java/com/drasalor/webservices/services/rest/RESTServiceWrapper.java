package com.drasalor.webservices.services.rest;

import com.drasalor.webservices.common.base.CommonBaseService;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;

/**
 * Runs service calls from REST resources through the common service base.
 */
public class RESTServiceWrapper extends CommonBaseService {

	/**
	 * Executes a stateful method; returns null if it fails.
	 */
	public static <T> T executeStateful(final String sid, final StatefulMethodRunner<T> smr) throws WebApplicationException {
		// Try-with-resources closes the wrapper after doExecute, whether the call returns or
		// fails.
		try (RESTServiceWrapper sw = new RESTServiceWrapper()) {
			try {
				// Unchecked cast: a result that is not a T fails only where the caller uses it.
				return sw.doExecute(sid, smr);
			} catch (Exception e) {
				RESTUtils.createWebException(Response.Status.INTERNAL_SERVER_ERROR, e, null);
				return null;
			}
		}
	}

}
