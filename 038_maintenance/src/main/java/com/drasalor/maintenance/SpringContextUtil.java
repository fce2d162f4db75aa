/*
 * Static holder that lets code outside Spring injection reach the application context; it stays
 * null until ApplicationStarter's startup thread sets it.
 */
package com.drasalor.maintenance;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class SpringContextUtil {
	private SpringContextUtil() {
	}

	private static ApplicationContext applicationContext;

	public static void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
