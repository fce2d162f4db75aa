/*
 * Converts any exception that escapes a controller into a JSON error response carrying an error
 * code and message, and is ordered at highest precedence so it is tried before other controller
 * advice. The exception type picks the status: ResourceNotFoundException and
 * HttpClientErrorException give 404, IllegalArgumentException gives 400, and everything else gives
 * 500. A NullPointerException gets a message naming the file, method and line where it was raised.
 * Any other exception gets the messages of its whole cause chain joined together.
 */
package com.drasalor.maintenance.core.controller;

import com.drasalor.maintenance.core.exceptions.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@Order(Ordered.HIGHEST_PRECEDENCE)
@ControllerAdvice
public class RestExceptionHandler extends ResponseEntityExceptionHandler {


	@ExceptionHandler({Exception.class})
	public final ResponseEntity<Object> handleAllExceptions(Exception ex, WebRequest request) {
		// When the root cause message contains "Broken pipe" in any letter case, no response
		// entity is built and null is returned.
		if(StringUtils.containsIgnoreCase(ExceptionUtils.getRootCauseMessage(ex),"Broken pipe"))
			return null;

		LMErrorResponse error = new LMErrorResponse();

		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		String message = ex.getMessage();
		int errorCode = HttpStatus.INTERNAL_SERVER_ERROR.value();

		if(ex instanceof ResourceNotFoundException || ex instanceof HttpClientErrorException) {
			status = HttpStatus.NOT_FOUND;
			errorCode = status.value();
		}
		else if(ex instanceof NullPointerException){
			//provide some info WHERE a nullpointerexception happened
			message = "NullPointerException";
			// Location is taken from the deepest cause, not the outer exception, so a wrapped null
			// dereference still reports where it happened.
			Throwable root = ExceptionUtils.getRootCause(ex);
			if(root != null && root.getStackTrace() != null && root.getStackTrace().length > 0) {
				// Starts from the top frame; if that frame's file name begins with "SafeGuard",
				// the loop moves to the first frame from any other file.
				StackTraceElement ele = root.getStackTrace()[0];
				//skip the leading stacktrace lines coming from SafeGuard classes
				if(ele.getFileName().startsWith("SafeGuard"))
					for(StackTraceElement tempEle : root.getStackTrace())
						if(!tempEle.getFileName().startsWith("SafeGuard")) {
							ele = tempEle;
							break;
						}
				if(ele != null)
					message += String.format(", found in [file: %s, method: %s, line: %d]", ele.getFileName(), ele.getMethodName(), ele.getLineNumber());
			}
		}
		else if(ex instanceof IllegalArgumentException) {
			status = HttpStatus.BAD_REQUEST;
			errorCode = status.value();
		}
		else {
			// For an exception "A" caused by "B", the message becomes "A | B"; a null message in
			// the chain is joined as the text "null".
			List<String> messages = getExceptionMessageChain(ex);
			message = messages.stream().collect(Collectors.joining(" | "));
		}

		error.setErrorCode(errorCode);
		error.setMessage(message);

		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setContentType(MediaType.APPLICATION_JSON);

		return new ResponseEntity<>(error, httpHeaders, status);
	}

	/**
	 * The method retrieves a list of messages based on the exception tree,
	 * starting from the top parent exception down to the root cause.
	 */
	private static List<String> getExceptionMessageChain(Throwable throwable) {
		List<String> result = new ArrayList<>();
		// Follows getCause until it returns null, so the outermost message comes first and the
		// root cause last.
		while (throwable != null) {
			result.add(throwable.getMessage());
			throwable = throwable.getCause();
		}
		return result;
	}

}
