/*
 * Adds a bearer Authorization header to each outgoing RestTemplate request, with the token from
 * AemTokenGenerator, which reuses a cached token until it expires. getAccessToken returns the same
 * token for callers that set headers themselves.
 */
package com.drasalor.aem.security;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

@Component
public class AemJwtInterceptor implements ClientHttpRequestInterceptor {

    @Autowired
    private AemTokenGenerator aemTokenGenerator;

    @Override
    public ClientHttpResponse intercept(final HttpRequest request, final byte[] body, final ClientHttpRequestExecution execution) throws IOException {
        // Sets the header before executing, which replaces any Authorization value already on the
        // request.
        request.getHeaders().setBearerAuth(aemTokenGenerator.getAccessToken());
        return execution.execute(request, body);
    }

    public String getAccessToken() {
        return aemTokenGenerator.getAccessToken();
    }
}
