/*
 * Shared base for the v2 REST controllers, supplying the external path prefix and one exception
 * handler that every subclass inherits. The handler maps a thrown exception to a LinkErrorResponse
 * sent as JSON. It picks the HTTP status and error code by the exception type, and builds the
 * message differently in each branch.
 */
package com.drasalor.lago.link.v2.api.base;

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

public class BaseResourceV2 {
	/** Relative path prefix for external API */
	public static final String API_EXTERNAL_RREFIX = "/link/v2";

	/**
	 * This is responsible to convert exceptions to LAGO LINK specific error
	 * responses.
	 */
	@ExceptionHandler(Throwable.class)
	public ResponseEntity<LinkErrorResponse> exceptionHandler(Exception ex) {
		LinkErrorResponse error = new LinkErrorResponse();
		// The default is 500 with the exception's own message; only the not-found and
		// illegal-argument branches change the status, and errorCode always mirrors it.
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		String message = ex.getMessage();
		int errorCode = HttpStatus.INTERNAL_SERVER_ERROR.value();
		if (ex instanceof ResourceNotFoundException) {
			status = HttpStatus.NOT_FOUND;
			errorCode = status.value();
		} else if (ex instanceof NullPointerException) {
			message = "NullPointerException";
			// The top frame of the root cause shows where the null was hit. Frames from files
			// whose names start with "SafeGuard" are skipped, so a trace SafeGuard.java then
			// Foo.java reports Foo.java. If every frame starts with "SafeGuard", the first frame
			// is kept.
			Throwable root = ExceptionUtils.getRootCause(ex);
			if (root != null && root.getStackTrace() != null && root.getStackTrace().length > 0) {
				StackTraceElement ele = root.getStackTrace()[0];
				if (ele.getFileName().startsWith("SafeGuard")) {
					for (StackTraceElement tempEle : root.getStackTrace()) {
						if (!tempEle.getFileName().startsWith("SafeGuard")) {
							ele = tempEle;
							break;
						}
					}
				}
				if (ele != null) {
					message += String.format(", found in [file: %s, method: %s, line: %d]", ele.getFileName(),
							ele.getMethodName(), ele.getLineNumber());
				}
			}
		} else if (ex instanceof IllegalArgumentException) {
			status = HttpStatus.BAD_REQUEST;
			errorCode = status.value();
		} else {
			// For any other exception the messages of the whole cause chain are joined. For
			// example, a wrapper "load failed" caused by "file missing" yields "load failed | file
			// missing", and a null message appears as "null".
			List<String> messages = getExceptionMessageChain(ex);
			message = messages.stream().collect(Collectors.joining(" | "));
		}
		error.setErrorCode(errorCode);
		error.setMessage(message);
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setContentType(MediaType.APPLICATION_JSON);
		return new ResponseEntity(error, httpHeaders, status);
	}

	/**
	 * Follows getCause links from the given throwable down to the root, collecting each message in
	 * order, null messages included.
	 */
	private static List<String> getExceptionMessageChain(Throwable throwable) {
		List<String> result = new ArrayList();
		while (throwable != null) {
			result.add(throwable.getMessage());
			throwable = throwable.getCause();
		}
		return result;
	}

}
