/*
 * Immutable bundle of one HTTP call, the verb, servlet request and response, and application
 * context, handed as one unit to a service handler.
 */
package com.drasalor.lago.messagebus.service;

import com.drasalor.common.tools.servlet.CMApplicationContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public class HttpServiceEvent {

	private final HttpMethod method;
	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final CMApplicationContext context;

	public HttpServiceEvent(final HttpMethod method, final HttpServletRequest request, final HttpServletResponse response, final CMApplicationContext context) {
		this.method = method;
		this.request = request;
		this.response = response;
		this.context = context;
	}

	public HttpMethod getMethod() {
		return method;
	}

	/**
	 * Getters return the very objects given at construction, so writes through the response act on
	 * the original servlet response.
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}
	
	public CMApplicationContext getApplicationContext() {
		return context;
	}

}
