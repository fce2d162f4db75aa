/*
 * Extends Spring's web authentication details to keep a reference to the whole HttpServletRequest.
 * The base class records only the remote address and session id, so this lets the authentication
 * provider read request attributes.
 */
package com.drasalor.lago.assetprocessor.security.authentication;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class AssetProcessorAuthenticationDetails extends WebAuthenticationDetails 
{
    private static final long serialVersionUID = -676299416024118347L;

    private final HttpServletRequest request;
    
    public AssetProcessorAuthenticationDetails(HttpServletRequest context)
    {
        super(context);
        this.request = context;
    }
    
    public HttpServletRequest getRequest()
    {
        return request;
    }
}
