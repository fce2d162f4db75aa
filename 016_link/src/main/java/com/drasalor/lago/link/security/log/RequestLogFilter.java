/*
 * Captures each HTTP request and its response for the audit log, and turns traffic away until the
 * application is ready. For a normal dispatch it wraps the request and response in content-caching
 * wrappers and records method, URL, headers and remote address before the chain runs. After the
 * chain it previews both bodies, then hands the filled RequestContainer to RequestLogDbWriter.
 * Handlers can attach extra text through setResponseAdditionalInfo, which travels as a request
 * attribute and is read back after the chain. Persistence URLs get "SKIPPED" in place of bodies,
 * and token and validation URLs are never written.
 */
package com.drasalor.lago.link.security.log;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.link.ApplicationStatus;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.ContentCachingResponseWrapper;

public class RequestLogFilter extends OncePerRequestFilter {

	/**
	 * A wrapper for getting a SQLAccess object
	 */
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	private ApplicationStatus appStatus;
	
	/**
	 * The query parameter whose value is masked, if it appears in the request parameters
	 */
	private static final String NEW_PASS_PARAM = "newpass=";

	/**
	 * The key of the Response Additional Info attribute in the Request
	 */
	private static final String RESPONSE_ADDITIONAL_INFO = "API_RES_ADD_INFO";

	/**
	 * The size of the body content to show in the logs
	 */
	public static final int BODY_PREVIEW_SIZE = 10000;

	/**
	 * A list of URLs which should not be logged
	 */
	private static final List<String> URLS_TO_IGNORE = Arrays.asList(
			// v1
			"link/v1/access/validate",
			// v2
			"link/v2/authtoken/get",
			"link/v2/authtoken/verify",
			// v3
			"link/v3/authtoken",
			"link/v3/authtoken/verify");

	/**
	 * MediaTypes whose content is displayed in the logs
	 */
	private static final List<MediaType> VISIBLE_TYPES = Arrays.asList(MediaType.valueOf("text/*"),
			MediaType.APPLICATION_FORM_URLENCODED, MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML,
			MediaType.valueOf("application/*+json"), MediaType.valueOf("application/*+xml"),
			MediaType.MULTIPART_FORM_DATA);

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// While the application is not ready, requests are answered with 503 before anything is
		// recorded, except those allowed by canProcessed.
		if (!canProcessed(request)) {
			response.sendError(HttpStatus.SERVICE_UNAVAILABLE.value(), "LagoLink was not properly initialized.");
			return;
		}
		final RequestContainer requestContainer = new RequestContainer();
		final Date requestCreatedDate = Calendar.getInstance().getTime();
		boolean isAsyncDispatch = isAsyncDispatch(request);
		try {
			// An async dispatch passes through unwrapped, and only a placeholder response text is
			// recorded for it.
			if (isAsyncDispatch) {
				requestContainer.setResponse(
						"LOGGING NOT SUPPORTED. Filter is currently executing within an asynchronous dispatch.");
				filterChain.doFilter(request, response);
			} else {
				doFilterWrapped(requestContainer, wrapRequest(request), wrapResponse(response), filterChain);
			}
		} finally {
			// Runs in finally so a request whose chain threw is still logged. An exception raised
			// by logRequest propagates out of this filter.
			if (URLS_TO_IGNORE.stream().noneMatch(requestContainer.getRequestURL()::contains)
					&& appStatus.isApplicationReady()) {
				RequestLogDbWriter.logRequest(cursors, requestCreatedDate, requestContainer);
			}
		}
	}

	/**
	 * While the application is not ready, only URIs ending in "serverStatus", or a null URI, are
	 * let through.
	 */
	private boolean canProcessed(HttpServletRequest request) {
		boolean retValue = true;
		if (!appStatus.isApplicationReady()) {
			String uri = request.getRequestURI();
			if (uri != null && !uri.endsWith("serverStatus")) {
				retValue = false;
			}
		}
		return retValue;
	}

	protected static void doFilterWrapped(final RequestContainer requestContainer,
			ContentCachingRequestWrapper request, ContentCachingResponseWrapper response, FilterChain filterChain)
			throws ServletException, IOException {
		try {
			// Cleared before the chain so that only info set during this request is logged.
			request.removeAttribute(RESPONSE_ADDITIONAL_INFO);
			beforeRequest(requestContainer, request);
			// The request wrapper caches body bytes only as downstream code reads them, which is
			// why the body is captured afterwards in afterRequest.
			filterChain.doFilter(request, response);
		} finally {
			afterRequest(requestContainer, request, response);
			// The response wrapper holds the body in its buffer, so it must be copied back after
			// afterRequest has read it; otherwise the client would receive an empty body.
			response.copyBodyToResponse();
		}
	}

	protected static void beforeRequest(final RequestContainer requestContainer, ContentCachingRequestWrapper request) {
		final Map<String, String> headers = new HashMap<>();
		// Flattens headers into a single-valued map, so for a repeated header put keeps only the
		// last value.
		Collections.list(request.getHeaderNames()).forEach(headerName -> Collections
				.list(request.getHeaders(headerName)).forEach(headerValue -> headers.put(headerName, headerValue)));

		// HashMap keys are case-sensitive, so only these three spellings of the Authorization
		// header are removed.
		headers.remove(HttpHeaders.AUTHORIZATION);
		headers.remove(HttpHeaders.AUTHORIZATION.toLowerCase());
		headers.remove(HttpHeaders.AUTHORIZATION.toUpperCase());

		requestContainer.setRemoteAddress(request.getRemoteAddr());
		requestContainer.setRequestMethod(request.getMethod());
		requestContainer.setRequestHeaders(headers);
		requestContainer.setRequestCallId(RequestContextHolder.currentRequestAttributes().getSessionId());
		requestContainer.setRequestURL(request.getRequestURI());
		if (request.getQueryString() != null && requestContainer.getRequestURL() != null) {
			String queryString = request.getQueryString();
			// Masks only on setpassword URLs, for example "user=a&newpass=secret&x=1" becomes
			// "user=a&newpass=XXXXXXX&x=1".
			if (requestContainer.getRequestURL().contains("v1/access/setpassword")) {
				queryString = removePasswordParameter(queryString);
			}
			requestContainer.setRequestURL(String.format("%s?%s", requestContainer.getRequestURL(), queryString));
		}
	}

	/**
	 * Removes the [newpass] parameter's value and replaces it with 'XXXXXXX'.
	 * 
	 * @param queryString A string containing URL query parameters
	 * @return the query string with the hidden password
	 */
	private static String removePasswordParameter(final String queryString) {
		StringBuilder builder = new StringBuilder();

		int start = queryString.indexOf(NEW_PASS_PARAM);
		if (start >= 0) {
			// The search starts at the parameter. If newpass is the last parameter, end is -1 and
			// everything after "newpass=" is replaced.
			int end = queryString.indexOf("&", start);
			builder.append(queryString.substring(0, start));
			builder.append(NEW_PASS_PARAM);
			builder.append("XXXXXXX");
			// Only the first occurrence of the parameter is masked.
			if (end > 0) {
				builder.append(queryString.substring(end));
			}
		} else {
			builder.append(queryString);
		}

		return builder.toString();
	}

	protected static void afterRequest(RequestContainer requestContainer, ContentCachingRequestWrapper request,
			ContentCachingResponseWrapper response) {
		logRequestBody(requestContainer, request);
		logResponse(requestContainer, response);
	}

	private static void logRequestBody(RequestContainer requestContainer, ContentCachingRequestWrapper request) {
		if (requestContainer.getRequestURL().contains("v3/persistence")) {
			requestContainer.setPreviewBody("SKIPPED");
		} else {
			byte[] fullBody = request.getContentAsByteArray();
			byte[] previewBody = null;
			// An empty body gets placeholder bytes, and convertContent still returns "No content
			// available" if the content type is null.
			if (fullBody.length == 0) {
				previewBody = "No content available".getBytes();
			} else {
				previewBody = fullBody.length > BODY_PREVIEW_SIZE ? Arrays.copyOf(fullBody, BODY_PREVIEW_SIZE)
						: fullBody;
			}
			requestContainer.setPreviewBody(
					convertContent(previewBody, request.getContentType(), request.getCharacterEncoding()));
			// Keeps the full body only when it exceeds the preview. For example, a 25,000-byte
			// JSON body yields a 10,000-byte preview plus all 25,000 bytes zipped.
			if (fullBody.length > BODY_PREVIEW_SIZE) {
				requestContainer.setFullBody(createFullBodyContent(fullBody, request.getContentType()));
			}
		}
		// Read after the chain so that info set by the handler is included.
		requestContainer.setAdditionalInfo((String) request.getAttribute(RESPONSE_ADDITIONAL_INFO));
	}

	/**
	 * Produces a single-entry ZIP named "body.json" whatever the media type. Null or empty input
	 * returns an empty array, which the writer skips.
	 */
	private static byte[] zipFast(byte[] input) {
		if (input == null || input.length == 0) {
			return new byte[0];
		}
		
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 ZipOutputStream zos = new ZipOutputStream(baos)) {

			ZipEntry entry = new ZipEntry("body.json");
			zos.putNextEntry(entry);
			zos.write(input);
			zos.closeEntry();
			zos.finish();

			return baos.toByteArray();

		} catch (Exception e) {
			throw new ComoRuntimeException("Failed to zip body", e);
		}
	}
	
	private static void logResponse(RequestContainer requestContainer, ContentCachingResponseWrapper response) {
		if (requestContainer.getRequestURL().contains("v3/persistence")) {
			// Persistence response bodies are not logged.
			requestContainer.setResponse("SKIPPED");
		} else {
			requestContainer.setResponse(convertContent(response.getContentAsByteArray(),
					response.getContentType(), response.getCharacterEncoding()));
		}
		requestContainer.setStatus(response.getStatus());
	}

	private static String convertContent(byte[] content, String contentType, String contentEncoding) {
		String retValue = null;
		if (content == null || content.length == 0 || contentType == null) {
			retValue = "No content available";
		} else {
			final MediaType mediaType = MediaType.valueOf(contentType);
			// Decides whether the content is shown as text or only described by its size and type.
			boolean visible = VISIBLE_TYPES.stream().anyMatch(visibleType -> visibleType.includes(mediaType));
			if (visible) {
				try {
					// Decodes with the declared character encoding. An unsupported charset name
					// yields a size-only placeholder.
					retValue = new String(content, contentEncoding);
				} catch (UnsupportedEncodingException e) {
					retValue = String.format("[%d bytes content] - can't be displayed", content.length);
				}
			} else {
				retValue = String.format("Unable to display content [%d bytes] with MIME type '%s'.", content.length,
						contentType);
			}
		}
		return retValue;
	}
	
	private static byte[] createFullBodyContent(byte[] content, String contentType) {
		byte[] retValue = null;
		if (content != null && content.length > 0 && contentType != null) {
			final MediaType mediaType = MediaType.valueOf(contentType);
			boolean visible = VISIBLE_TYPES.stream().anyMatch(visibleType -> visibleType.includes(mediaType));
			// A non-visible type yields an empty array, so no ALD row is written for it.
			if (visible) {
				retValue = zipFast(content);
			} else {
				retValue = new byte[0];
			}
		} else {
			retValue = new byte[0];
		}
		return retValue;
	}

	private static ContentCachingRequestWrapper wrapRequest(HttpServletRequest request) {
		// Reuses an existing wrapper so an earlier caching filter and this one share the same
		// cache.
		if (request instanceof ContentCachingRequestWrapper) {
			return (ContentCachingRequestWrapper) request;
		}
		return new ContentCachingRequestWrapper(request, -1);
	}

	private static ContentCachingResponseWrapper wrapResponse(HttpServletResponse response) {
		if (response instanceof ContentCachingResponseWrapper) {
			return (ContentCachingResponseWrapper) response;
		}
		return new ContentCachingResponseWrapper(response);
	}

	/**
	 * Sets an additional information on the current request, which will be logged with the request.
	 * 
	 * @param info the information to be logged
	 */
	public static void setResponseAdditionalInfo(final String info) {
		// Blank info is ignored. Outside a request context, when no attributes are bound, the call
		// does nothing.
		if (info == null || info.isBlank()) {
			return;
		}
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes != null) {
			// SCOPE_REQUEST
			attributes.setAttribute(RESPONSE_ADDITIONAL_INFO, info, 0);
		}
	}
}
