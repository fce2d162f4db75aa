/*
 * Requests a link auth result by POSTing to the configured link URL plus a fixed path, with basic
 * auth built from the current thread's session user and password. The response body is mapped to
 * an AuthResultApiModel.
 */
package com.drasalor.dashboard.clients;

import com.drasalor.dashboard.clients.model.AuthResultApiModel;
import com.drasalor.dashboard.common.LagoGlobalContext;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class LinkClientService {

    private static final String AUTH_ENDPOINT = "/link/v3/auth";

    private final RestClient restClient = RestClient.builder().build();

    public AuthResultApiModel createLinkToken() {

        // Both values come from the thread-local context; on a thread where no session was set,
        // building the auth header fails on a null session.
        final var session = LagoGlobalContext.getSession();
        final var linkUrl = LagoGlobalContext.getConfigSystem().getLinkURL();

        return this.restClient.post()
                .uri(linkUrl + AUTH_ENDPOINT)
                .headers(it -> it.setBasicAuth(session.getUser().getBnunamc(), session.getPassword()))
                .retrieve()
                .body(AuthResultApiModel.class);
    }
}
