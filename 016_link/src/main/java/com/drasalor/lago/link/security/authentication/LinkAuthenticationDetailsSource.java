/*
 * Builds the details for each authentication request, first setting an "authtest" attribute on the
 * request; the provider later reads that attribute back and only logs whether it is present.
 */
package com.drasalor.lago.link.security.authentication;

import com.drasalor.common.tools.logging.Logger;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.AuthenticationDetailsSource;

public class LinkAuthenticationDetailsSource implements AuthenticationDetailsSource<HttpServletRequest, LinkAuthenticationDetails> {

    @Override
    public LinkAuthenticationDetails buildDetails(HttpServletRequest context) {

        context.setAttribute("authtest", true);


        Logger.SERVER.trace("request " + context.toString());

        return new LinkAuthenticationDetails(context);
    }

}
