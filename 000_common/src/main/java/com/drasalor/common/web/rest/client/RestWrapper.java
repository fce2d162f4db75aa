package com.drasalor.common.web.rest.client;

import com.drasalor.common.web.rest.exceptions.RestException;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Configuration;
import jakarta.ws.rs.core.Response;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * JAX-RS client for one base URL: builds requests (with the base headers and the user agent) and
 * runs them; an answer outside 2xx to a call that reads its entity raises a {@link RestException}.
 */
public class RestWrapper {

	private static final Map<Invocation.Builder, String> REQUEST_URIS = Collections.synchronizedMap(new WeakHashMap<>());
	private static final boolean LOG_NON_ERROR_RESPONSE = false;
	private static Client defaultClient;

	private final String baseUrl;
	private final String userAgent;
	private final Map<String, String> baseHeaders;
	private final Client client;

	public RestWrapper(String baseUrl) {
		this(null, baseUrl, null, null);
	}

	public RestWrapper(String baseUrl, String userAgent, Map<String, String> baseHeaders) {
		this(null, baseUrl, userAgent, baseHeaders);
	}

	public RestWrapper(Configuration config, String baseUrl, String userAgent, Map<String, String> baseHeaders) {
		this.baseUrl = baseUrl;
		this.userAgent = userAgent;
		this.baseHeaders = baseHeaders;
		this.client = config != null ? ClientBuilder.newClient(config) : defaultClient();
	}

	private static synchronized Client defaultClient() {
		if (defaultClient == null) {
			defaultClient = ClientBuilder.newClient();
		}
		return defaultClient;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public Invocation.Builder getWebResourceBuilder() {
		return getWebResourceBuilder(null, null);
	}

	public Invocation.Builder getWebResourceBuilder(String path) {
		return getWebResourceBuilder(null, path);
	}

	/** A request to baseUrl/path with the query parameters, base headers and user agent. */
	public Invocation.Builder getWebResourceBuilder(Map<String, String> queryParams, String path) {
		WebTarget target = client.target(baseUrl);
		if (path != null && !path.isEmpty()) {
			target = target.path(path);
		}
		if (queryParams != null) {
			for (Map.Entry<String, String> param : queryParams.entrySet()) {
				target = target.queryParam(param.getKey(), param.getValue());
			}
		}
		Invocation.Builder builder = target.request();
		if (userAgent != null) {
			builder.header("User-Agent", userAgent);
		}
		if (baseHeaders != null) {
			baseHeaders.forEach(builder::header);
		}
		REQUEST_URIS.put(builder, target.getUri().toString());
		return builder;
	}

	/** GET of baseUrl/path (segments joined by '/'), the entity read as cls. */
	public <T> T getEntity(Class<T> cls, String... path) {
		return callHttpMethod(null, cls, getWebResourceBuilder(String.join("/", path)), "GET").getEntity();
	}

	/** GET of a prepared request, the entity read as cls. */
	public <T> T getEntity(Class<T> cls, Invocation.Builder builder) {
		return callHttpMethod(null, cls, builder, "GET").getEntity();
	}

	/**
	 * Runs the request with the given HTTP method and entity (an {@link Entity} or an object sent as
	 * JSON, null for none) and reads the answer as cls. Without cls the answer is not read and comes
	 * back whatever its status, for the caller to judge.
	 */
	public static <T> HttpResponse<T> callHttpMethod(Object entity, Class<T> cls, Invocation.Builder builder, String method) {
		Entity<?> body = entity == null ? null : entity instanceof Entity<?> e ? e : Entity.json(entity);
		Response response = body != null ? builder.method(method, body) : builder.method(method);
		if (cls != null && response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
			response.bufferEntity();
			throw new RestException(response);
		}
		T result = cls != null && response.hasEntity() ? response.readEntity(cls) : null;
		return new HttpResponse<>(response, result);
	}

	/** "METHOD uri" of a request built by a RestWrapper, for log messages. */
	public static String getCallContext(Invocation.Builder builder, String method) {
		return method + " " + REQUEST_URIS.getOrDefault(builder, "?");
	}

	public static String getHttpResponseMsg(Response response, String context) {
		return "HTTP " + response.getStatus() + " " + response.getStatusInfo().getReasonPhrase() + " for " + context;
	}

	public static boolean isLogNonErrorResponse() {
		return LOG_NON_ERROR_RESPONSE;
	}
}
