package com.drasalor.common.web.rest.client;

import jakarta.ws.rs.core.Response;

/**
 * The answer of a REST call: the response and its entity read as T.
 */
public class HttpResponse<T> {

	private final Response response;
	private final T entity;

	public HttpResponse(Response response, T entity) {
		this.response = response;
		this.entity = entity;
	}

	public Response getResponse() {
		return response;
	}

	public T getEntity() {
		return entity;
	}
}
