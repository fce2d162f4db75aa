/*
 * Logs each outgoing HTTP client request to the task logger given at construction, then passes the
 * request on unchanged. For each request it tracks the URI, the method, the headers with the
 * Authorization value masked, and the body when it is small enough.
 */
package com.drasalor.aem.common;

import com.drasalor.aem.tasks.ITaskLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class LoggingRequestInterceptor implements ClientHttpRequestInterceptor {
    private final ITaskLogger logger;

    public LoggingRequestInterceptor(ITaskLogger logger) {
        this.logger = logger;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // Logging happens before execution, so a request is logged even if sending it fails.
        logRequestDetails(request, body);
        return execution.execute(request, body);
    }

    private void logRequestDetails(HttpRequest request, byte[] body) {
        logger.track("  URI: " + request.getURI());
        logger.track("  HTTP Method: " + request.getMethod());
        // Credentials in the Authorization header are masked before logging
        HttpHeaders headers = new HttpHeaders();
        // Copying into a fresh HttpHeaders means the mask applies only to the log, and the request
        // that is sent keeps its real header.
        headers.putAll(request.getHeaders());
        if (headers.containsHeader(HttpHeaders.AUTHORIZATION)) {
            headers.set(HttpHeaders.AUTHORIZATION, "***");
        }
        logger.track("  HTTP Headers: " + headers);
        // Bodies under 1000 bytes are decoded as UTF-8, while a body of exactly 1000 bytes already
        // gets the placeholder.
        if (body.length < 1000) {
            logger.track("  Body: " + new String(body, StandardCharsets.UTF_8));
        } else {
            logger.track("  Body: <TOO BIG TO LOG>");
        }
    }
}
