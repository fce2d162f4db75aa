/*
 * Keeps one ServletContext per thread. setServletContext returns the value it replaces so callers
 * can restore it. A null argument removes the thread's entry instead of storing null, so
 * getServletContext then returns null.
 */
package com.drasalor.paladino.ui;

import jakarta.servlet.ServletContext;

public class PaladinoUIServletContext {
    
    private PaladinoUIServletContext() {
        // hide the constructor
    }

    private static final ThreadLocal<ServletContext> servletContextLocal = new ThreadLocal<>();
    
    public static ServletContext setServletContext(ServletContext servletContext) {
        ServletContext result = servletContextLocal.get();
        if (servletContext != null) {
            servletContextLocal.set(servletContext);
        } else {
            servletContextLocal.remove();
        }

        return result;
    }

    public static ServletContext getServletContext() {
        return servletContextLocal.get();
    }

}
