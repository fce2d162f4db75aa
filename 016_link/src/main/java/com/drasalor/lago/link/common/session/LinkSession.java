/*
 * Per-request holder for the authenticated User, stored as a request attribute keyed by this class
 * name, so it lasts only as long as the HttpServletRequest.
 */
package com.drasalor.lago.link.common.session;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.core.userdetails.User;

public class LinkSession {
    
    private User user;
    
    public static LinkSession get(HttpServletRequest request) {
        Object session = request.getAttribute(LinkSession.class.getName());
        if (session == null) {
            session = new LinkSession();
            request.setAttribute(LinkSession.class.getName(), session);
        }
        return (LinkSession) session;
    }

    private LinkSession() {
    }

    /**
     * Throws SecurityException until setUser has stored a non-null user; call hasUser first to
     * test without throwing.
     */
    public User getUser() {
        if (user == null) {
            throw new SecurityException("User session not authenticated.");
        }
        return user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    
    public boolean hasUser() {
        return user != null;
    }
}
