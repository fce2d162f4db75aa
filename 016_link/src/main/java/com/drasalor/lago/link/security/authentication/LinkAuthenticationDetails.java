/*
 * Extends the standard web authentication details by holding the full servlet request, so the
 * provider can read its path and attributes and reach its session during authentication.
 */
package com.drasalor.lago.link.security.authentication;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class LinkAuthenticationDetails extends WebAuthenticationDetails {

    private static final long serialVersionUID = -676299416024118347L;

    private final HttpServletRequest request;

    public LinkAuthenticationDetails(HttpServletRequest context) {
        super(context);
        this.request = context;
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

}
