/*
 * Keeps the ApplicationContext in a static field for code outside Spring beans. ApplicationStarter
 * sets it when startup begins; until then the getter returns null.
 */
package com.drasalor.dashboard;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * Holds the application context for static access.
 */
public class SpringContextUtil {
    private static ApplicationContext applicationContext;

    public static void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
