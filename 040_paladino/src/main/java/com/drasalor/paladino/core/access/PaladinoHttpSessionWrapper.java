/*
 * Adapts a servlet HttpSession to PaladinoSessionWrapper, storing every attribute under the value
 * string of its enum constant and returning a servlet context given at construction instead of one
 * read from the session.
 */
package com.drasalor.paladino.core.access;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSession;

public class PaladinoHttpSessionWrapper implements PaladinoSessionWrapper {

    private final HttpSession session;
    private final ServletContext servletContext;

    /**
     * The context is kept exactly as passed; nothing here checks that it belongs to the wrapped
     * session.
     */
    public PaladinoHttpSessionWrapper(final HttpSession session, ServletContext servletContext) {
        this.session = session;
        this.servletContext = servletContext;
    }

    @Override
    public Object getAttribute(final PaladinoVaadinSessionEnum name) {
        return session.getAttribute(name.value);
    }

    @Override
    public void setAttribute(final PaladinoVaadinSessionEnum name, final Object value) {
        session.setAttribute(name.value, value);
    }

    @Override
    public ServletContext getServletContext() {
        return servletContext;
    }

    @Override
    public void removeAttribute(PaladinoVaadinSessionEnum name) {
        session.removeAttribute(name.value);
    }

}
