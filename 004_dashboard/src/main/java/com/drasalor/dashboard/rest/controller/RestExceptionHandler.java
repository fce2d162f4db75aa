/*
 * Turns any exception thrown by a Spring MVC controller into a JSON response with status 500,
 * whose body carries error code 500 and the messages of the whole cause chain. Highest precedence
 * puts this advice ahead of other controller advice.
 */
package com.drasalor.dashboard.rest.controller;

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
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class RestExceptionHandler extends ResponseEntityExceptionHandler {

  @ExceptionHandler(Exception.class)
  public final ResponseEntity<Object> handleAllExceptions(Exception ex, WebRequest request) {
    LEErrorResponse error;
    HttpStatus status;
    String message;
    int errorCode;

    // A client that closed the connection gets no response
    if (StringUtils.containsIgnoreCase(ExceptionUtils.getRootCauseMessage(ex), "Broken pipe")) {
      return null;
    }

    error = new LEErrorResponse();
    status = HttpStatus.INTERNAL_SERVER_ERROR;
    message = ex.getMessage();
    errorCode = HttpStatus.INTERNAL_SERVER_ERROR.value();

    List<String> messages = getExceptionMessageChain(ex);
    // Joins the messages outermost first, so "save failed" caused by "timeout" gives "save failed
    // | timeout"; a null message appears as the text null.
    message = messages.stream().collect(Collectors.joining(" | "));

    error.setErrorCode(errorCode);
    error.setMessage(message);

    HttpHeaders httpHeaders = new HttpHeaders();
    httpHeaders.setContentType(MediaType.APPLICATION_JSON);

    return new ResponseEntity<>(error, httpHeaders, status);
  }

  private static List<String> getExceptionMessageChain(Throwable throwable) {
    List<String> result = new ArrayList<>();
    // Walks getCause until it reaches null, adding one entry per throwable and keeping null
    // messages in place.
    while (throwable != null) {
      result.add(throwable.getMessage());
      throwable = throwable.getCause();
    }
    return result;
  }
}
