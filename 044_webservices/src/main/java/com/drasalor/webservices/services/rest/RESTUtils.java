/*
 * Static helpers for JAX-RS resources: they build error responses and exceptions with localized
 * text, read caller details from servlet requests, and encode images as PNG. Every
 * createErrorResponse overload, and processImage, ends in the five-argument createErrorResponse.
 * That method reads the process-wide debugStackTrace flag, which setDebugStackTrace changes.
 * createWebException always throws rather than returning.
 */
package com.drasalor.webservices.services.rest;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.CommonBaseServiceHttpHeaderEnum;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@NonNullByDefault
public final class RESTUtils {

	private RESTUtils() {
	}

	private static final String THROWING_MSG = " - Throwing: ";

	/**
	 * Process-wide switch, false until setDebugStackTrace changes it; when true,
	 * createErrorResponse appends the throwable's stack trace to the body.
	 */
	private static boolean debugStackTrace = false;

	public static boolean isDebugStackTrace() {
		return debugStackTrace;
	}

	public static void setDebugStackTrace(boolean debugStackTrace) {
		RESTUtils.debugStackTrace = debugStackTrace;
	}

	public static String httpStatusToString(Response.Status status) {
		return status.getStatusCode() + ": " + status.getReasonPhrase();
	}

	/**
	 * Uses the standard reason phrase when Response.Status knows the code: 404 gives "404: Not
	 * Found", while an unlisted code such as 299 gives just "299".
	 */
	public static String httpStatusToString(int statusCode) {
		Response.Status status = Response.Status.fromStatusCode(statusCode);
		if (status != null) {
			return status.getStatusCode() + ": " + status.getReasonPhrase();
		} else {
			return String.valueOf(statusCode);
		}
	}

	/**
	 * Creates a response including an error message in the response
	 * 
	 * @param status The status code which would be returned as response header
	 * @param t      The throwable which has been thrown or is just a informative
	 *               message
	 */
	public static Response createErrorResponse(Response.Status status, Throwable t, Locale locale) {
		return createErrorResponse(status, null, t, locale);
	}

	/**
	 * Creates a response including an error message in the response
	 * 
	 * @param statusCode The status code which would be returned as response header
	 * @param message    The message string which shall be added as body of the
	 *                   response. This may be null, if the response shall be
	 *                   generated from the exception
	 * @param t          The throwable which has been thrown. This may be null, if
	 *                   the message can provide the needed informations,
	 */
	public static Response createErrorResponse(int statusCode, @Nullable String message, @Nullable Throwable t,
			@Nullable Locale locale) {
		return createErrorResponse(statusCode, message, t, locale, true);
	}

	/**
	 * A ComoException, given directly or as the cause of a WebApplicationException, supplies an
	 * error-type name for a header and has its text localized from that type, with message passed
	 * along. Any other throwable falls back to its own message when message is null. With neither
	 * a message nor a throwable, the localized UNDEFINED text is used. A null locale means the JVM
	 * default.
	 */
	public static Response createErrorResponse(int statusCode, @Nullable String message, @Nullable Throwable t,
			@Nullable Locale locale, boolean logMessage) {

		String lagoErrorTypeMessage = null;
		if (t instanceof WebApplicationException wae) {
			if (wae.getCause() instanceof ComoException cause) {
				t = cause;
			}
		}
		if (null != t && t instanceof ComoException comoException) {
			ErrorType errorType = comoException.getErrorType();
			lagoErrorTypeMessage = errorType.getName();
			message = ErrorTypeEnum2Resource.getText(null==locale?Locale.getDefault():locale, errorType, message);

		} else {
			if (null == message) {
				if (null == t) {
					message = ErrorTypeEnum2Resource.getText(null==locale?Locale.getDefault():locale,
							ErrorType.UNDEFINED, "Unknown error");
				} else {
					message = t.getMessage();
				}
			}
		}
		// This runs after the message is resolved, so the trace goes onto the final text and also
		// appears in the log below.
		if (debugStackTrace && t != null) {
			// Check if we are in debug mode and if so, then the stack trace will be added
			message = message + "\n\n" + ExceptionUtils.getStackTrace(t);
		}
		if (logMessage) {

			// Log the error as it shall be returned to the user
			if (null != t && Response.Status.INTERNAL_SERVER_ERROR.getStatusCode() == statusCode) {
				Logger.APPLICATION.error(message + THROWING_MSG + httpStatusToString(statusCode), t);
			} else {
				Logger.APPLICATION.error(message + THROWING_MSG + httpStatusToString(statusCode));
			}
		}

		Response.ResponseBuilder builder = Response.status(statusCode).entity(message);
		// Only the ComoException branch fills lagoErrorTypeMessage, so other errors carry no
		// error-type header.
		if (StringUtils.isNotBlank(lagoErrorTypeMessage)) {
			builder.header("X-LAGO-Error-Type", lagoErrorTypeMessage);
		}
		return builder.build();
	}

	public static Response createErrorResponse(Response.Status status, @Nullable String message,
			@Nullable Throwable t, @Nullable Locale locale) {
		return createErrorResponse(status.getStatusCode(), message, t, locale);
	}

	/**
	 * Passes an empty message, so a throwable that is not a ComoException yields an empty response
	 * body.
	 */
	public static void createWebException(Response.Status status, Throwable t, @Nullable Locale locale) {
		createWebException(status, ""//
				, t, locale);
	}

	/**
	 * Logs, then always throws. With no throwable, the body is the message as given. With one, a
	 * ComoException's message is localized from its error type, and the throwable becomes the
	 * exception's cause.
	 */
	public static void createWebException(Response.Status status, String message, @Nullable Throwable t,
			@Nullable Locale locale) throws WebApplicationException {
		if (null == t) {
			Logger.APPLICATION.error(message + THROWING_MSG + httpStatusToString(status), t);
		} else {
			Logger.APPLICATION.error(message + THROWING_MSG + httpStatusToString(status), t);
		}
		if (null == t)
			throw new WebApplicationException(Response.status(status).entity(message).build());
		else {
			if (t instanceof ComoException) {
				message = ErrorTypeEnum2Resource.getText(//
						null==locale?Locale.getDefault():locale
						, ((ComoException)t).getErrorType(), message);
			}
			throw new WebApplicationException(t, Response.status(status).entity(message).build());
		}

	}

	public static void createWebException(Response.Status status, String message)
			throws WebApplicationException {
		createWebException(status, message, null, null);
	}

	public static Response createErrorResponse(Response.Status status, String message) {
		return createErrorResponse(status, message, null, null);
	}

	/**
	 * Tries the forwarded-for header, then the underscore variant, then the socket address, and
	 * only a null value moves on to the next source. A present but empty header therefore becomes
	 * "Unknown" without consulting getRemoteAddr, and a comma-separated chain is returned as sent.
	 */
	public static String getClientIPAddressFromRequest(HttpServletRequest request) {

		String localIP = request.getHeader("x-forwarded-for");

		if (localIP == null) {
			localIP = request.getHeader("X_FORWARDED_FOR");
			if (localIP == null) {
				localIP = request.getRemoteAddr();
			}
		}
		if (localIP == null || localIP.isEmpty()) {
			localIP = "Unknown";
		}
		return localIP;
	}

	/**
	 * Converts empty Strings to an empty String, otherwise converts the string
	 * for use in XML
	 */
	public static String prepareString(String string) {

		return StringTools.isEmpty(string) ? "" : XmlTools.stringToXml(string);
	}

	/**
	 * A missing or closed session raises a SessionException with no message.
	 */
	public static void checkSession(@Nullable LWSSession session) throws SessionException {

		if ((session == null) || session.isClosed()) {
			throw new SessionException(null);
		}
	}

	/**
	 * Produces a PNG data URI of the form "data:<png type>;base64,...". A write failure is only
	 * logged, and the URI then holds whatever bytes reached the buffer.
	 */
	public static String processImageToBase64(BufferedImage image) {
		// create a byte array output stream
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", baos);
		} catch (IOException e) {
			Logger.APPLICATION.error(e);
		}
		return "data:" + MimeType.IMAGE_PNG.getMimeType() + ";base64," + CMBase64.encode(baos.toByteArray());
	}

	/**
	 * Encodes fully in memory before building the response, so any encoding failure becomes a 500
	 * error response.
	 */
	public static Response processImage(BufferedImage image, Locale locale) {
		byte[] imageData = null;

		try {
			// serialize to a byte array
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", baos);
			imageData = baos.toByteArray();
		} catch (Throwable t) {
			return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
		}
		// and return
		return Response.ok(new ByteArrayInputStream(imageData)).header("Content-Type", MimeType.IMAGE_PNG.getMimeType())
				.build();
	}

	public static String getBaseUrl(HttpServletRequest request) {
		URI resolve = URI.create(request.getRequestURL().toString()).resolve(request.getContextPath());
		return resolve.toString() + "/rest";
	}

	public static String getUserName(HttpServletRequest request) {
		String value = request.getHeader(CommonBaseServiceHttpHeaderEnum.USER_NAME.value);
		return value != null ? value : "";
	}

	/**
	 * Unlike getClientIPAddressFromRequest, an empty or "unknown" forwarded-for value also falls
	 * back to the remote address, and a missing user or agent becomes "Anonymous" or "Unknown".
	 */
	public static String getCallerDetails(HttpServletRequest request) {
		if (request == null) {
			return "Unknown request";
		}

		String remoteUser = request.getRemoteUser();
		String ipAddress = request.getHeader("X-Forwarded-For");

		if (ipAddress == null || ipAddress.isEmpty() || "unknown".equalsIgnoreCase(ipAddress)) {
			ipAddress = request.getRemoteAddr();
		}

		String userAgent = request.getHeader("User-Agent");

		return String.format("Caller IP: [%s], Remote User: [%s], User-Agent: [%s]", ipAddress,
				(remoteUser != null ? remoteUser : "Anonymous"), (userAgent != null ? userAgent : "Unknown"));
	}
}
