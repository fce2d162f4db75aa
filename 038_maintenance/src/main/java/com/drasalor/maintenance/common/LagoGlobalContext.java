package com.drasalor.maintenance.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.security.session.Session;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Access the global lago context: session information, rights,
 * configuration, and so on.
 *
 */
public class LagoGlobalContext {

	/**
	 * Inheritable, so a child thread gets the values present when it is created. Later changes in
	 * the parent do not reach it. Threads never set read null.
	 */
	private static final ThreadLocal<LMConfigSystem> configSystem = new InheritableThreadLocal<>();
	private static final ThreadLocal<LMConfigDatabase> configDatabase = new InheritableThreadLocal<>();
	private static final ThreadLocal<CMDataSourceAwareCursorFactory> cursorFactory = new InheritableThreadLocal<>();
	private static final ThreadLocal<Session> session = new InheritableThreadLocal<>();

	/**
	 * Gets the cursor factory
	 *
	 * @return cursor factory
	 */
	public static CMDataSourceAwareCursorFactory getCursorFactory() {
		return cursorFactory.get();
	}

	/**
	 * Gets the general lago configuration
	 *
	 * @return system configuration
	 */
	public static LMConfigSystem getConfigSystem() {
		return configSystem.get();
	}

	/**
	 * Gets the lago database configuration
	 *
	 * @return database configuration
	 */
	public static LMConfigDatabase getConfigDatabase() {
		return configDatabase.get();
	}

	/**
	 * @return the global session
	 */
	public static Session getSession() {
		return session.get();
	}

	/**
	 * Gets the locale
	 *
	 * @return locale
	 */
	public static Locale getLocale() {
		// The session-derived getters all dereference the session, so they throw
		// NullPointerException on threads where no session was set.
		return getSession().getLocale();
	}

	public static BnuKeyObj getUser() {
		return getSession().getUser();
	}
	
	public static String getPassword() {
		return getSession().getPassword();
	}

	/**
	 * Gets the rights checker
	 *
	 * @return rights checker
	 */
	public static RightsChecker getRightsChecker() {
		return getSession().getRightsChecker();
	}

	/**
	 * Gets the session id
	 *
	 * @return session id
	 */
	public static String getSessionUID() {
		return getSession().getId();
	}
	
	/**
	 * Gets the resource mgr in the global locale
	 */
	public static ResourceMgr getResourceMgr() {
		// Resource manager for the session locale, which may have been taken from the request on
		// first access.
		return ResourceMgr.getInstance(getLocale());
	}
	
	public static TimeZone getTimeZone() {
		return getSession().getTimeZone();
	}

	/**
	 * Sets the cursor factory
	 *
	 * @param value cursor factory to set
	 */
	static void setCursorFactory(final CMDataSourceAwareCursorFactory value) {
		cursorFactory.set(value);
	}

	/**
	 * Sets the session
	 *
	 * @param value session to set
	 */
	static void setSession(final Session value) {
		session.set(value);
	}

	static void setConfigSystem(final LMConfigSystem value) {
		configSystem.set(value);
	}

	static void setConfigDatabase(final LMConfigDatabase value) {
		configDatabase.set(value);
	}

}
