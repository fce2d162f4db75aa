/*
 * Base class for the v3 REST controllers, giving them a shared path prefix, media-type constants
 * and one exception handler. Spring applies an @ExceptionHandler declared in a controller class to
 * the endpoints of that controller, so each subclass inherits it. Exceptions thrown by those
 * endpoints become a JSON LinkErrorResponse whose errorCode equals the HTTP status. The status is
 * 404 for ResourceNotFoundException, 400 for IllegalArgumentException, 409 for
 * LinkConflictException and 500 otherwise. For a NullPointerException the message gains the
 * throwing location, and for other 500 cases the whole cause chain's messages are joined.
 */
package com.drasalor.lago.link.v3.api.base;

import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkErrorResponse;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Subclasses build their mapping paths from API_EXTERNAL_RREFIX and get the exception handler
 * below by extending this class.
 */
public class BaseResourceV3
{
	/* ============================================================================================ */
	// region [static constants]                             

	public static final String API_EXTERNAL_RREFIX = "/link/v3";

	/** Media types for produces/consumes of the subclasses' mappings. */
	public static final String APPLICATION_JSON = "application/json";
	public static final String APPLICATION_XML = "application/xml";

	// endregion [static constants]
	/* ============================================================================================ */

	/* ============================================================================================ */
	// region [exceptionHandler]                             

	/**
	 * Converts internal errors to the any responses.
	 * @param ex
	 * @return
	 */
	@ExceptionHandler(value = { Throwable.class })
	public ResponseEntity<LinkErrorResponse> exceptionHandler(Exception ex)
	{
		LinkErrorResponse error = new LinkErrorResponse();

		// Defaults cover the fallback branch: status 500, the exception's own message and an error
		// code kept equal to the status value.
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		String message = ex.getMessage();
		int errorCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
		
		//TODO add logging
		if (ex instanceof ResourceNotFoundException)
		{
			// The error code is re-read from the chosen status so that the body and the response
			// status agree, e.g. both 404.
			status = HttpStatus.NOT_FOUND;
			errorCode = status.value();
		}
		else if (ex instanceof NullPointerException)
		{
			// The exception's message is replaced by fixed text; the location found below is
			// appended to it.
			message = "NullPointerException";
			// The root cause may be null, which the following check handles; otherwise its first
			// stack frame is where it was thrown.
			Throwable t = ExceptionUtils.getRootCause(ex);
			if (t != null && t.getStackTrace() != null && t.getStackTrace().length > 0)
			{
				StackTraceElement ele = t.getStackTrace()[0];

				// In some cases it's necessary to get the second StackTraceElement (better approximation to the real issue for NPE from SafeGuards)
				if (ele.getFileName().startsWith("SafeGuard"))
				{
					// Takes the first frame whose file name does not start with "SafeGuard". If
					// every frame does, ele stays on the top frame.
					for (StackTraceElement tempEle : t.getStackTrace())
					{
						if (!tempEle.getFileName().startsWith("SafeGuard"))
						{
							ele = tempEle;
							break;
						}
					}
				}

				// We check again here, just in case the stack trace element is null
				if (ele != null)
				{
					message += String.format(", found in [file: %s, method: %s, line: %d]",
							ele.getFileName(),
							ele.getMethodName(),
							ele.getLineNumber());
				}
			}
		}
		else if (ex instanceof IllegalArgumentException)
		{
			status = HttpStatus.BAD_REQUEST;
			errorCode = status.value();
		}
		else if (ex instanceof LinkConflictException)
		{
			status = HttpStatus.CONFLICT;
			errorCode = status.value();
		}
		else
		{
			// An outer exception "A" caused by "B" yields "A | B". A null message in the chain is
			// joined as the text "null".
			List<String> messages = getExceptionMessageChain(ex);
			message = messages.stream().collect(Collectors.joining(" | "));
		}

		error.setErrorCode(errorCode);
		error.setMessage(message);

		HttpHeaders httpHeaders = new HttpHeaders();
		// The content type is fixed to JSON whatever the request asked for, even for endpoints
		// that can also produce XML.
		httpHeaders.setContentType(MediaType.APPLICATION_JSON);
		return new ResponseEntity<LinkErrorResponse>(error, httpHeaders, status);
	}

	/**
	 * Walks getCause from the given throwable outward-in and collects each message, outermost
	 * first. A throwable without a cause gives a one-element list.
	 */
	private static List<String> getExceptionMessageChain(Throwable throwable)
	{
		List<String> result = new ArrayList<String>();
		while (throwable != null)
		{
			result.add(throwable.getMessage());
			throwable = throwable.getCause();
		}
		return result;
	}

	// endregion [exceptionHandler]
	/* ============================================================================================ */

}
