/*
 * Declares enum-keyed get, set and remove of session attributes plus servlet context access, so
 * callers need no concrete session type.
 */
package com.drasalor.paladino.core.access;

import jakarta.servlet.ServletContext;

public interface PaladinoSessionWrapper {

    public Object getAttribute(PaladinoVaadinSessionEnum name);

    public void setAttribute(PaladinoVaadinSessionEnum name, Object value);

    public void removeAttribute(PaladinoVaadinSessionEnum name);

    public ServletContext getServletContext();
}
