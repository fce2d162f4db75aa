/*
 * Keeps per-user session state on top of the inherited data source. A string-keyed attribute map,
 * created on first use, holds the user, customer, debug context and web-service client factory
 * under the public key constants, while the server configuration sits in its own field. Every
 * cursor request first publishes the stored user to LagoSession.getCurrent(), then wraps a cursor
 * from the inherited factory together with this session. destroy disconnects the data source first
 * and the web-service factory second.
 */
package com.drasalor.lago.session;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.debug.DebugContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceHolder;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;

import java.util.HashMap;

public final class LagoUserSession extends DataSourceHolder implements CMCursorFactory  {
	
	/**
	 * Shared keys for the typed accessors; setAttribute can overwrite them with any object, and
	 * the typed getters then cast, so a wrong type stored here surfaces as a ClassCastException on
	 * the next get.
	 */
	public static final String LAGO_USER = "LagoUser";
	public static final String CUSTOMER = "Customer";
	public static final String DEBUG_CONTEXT = "DebugContext";
	public static final String WEB_SERVICES_FACTORY = "WebServicesFactory";
	
	private Lago4ConfigEntry serverConfig;
	
	/**
	 * Stays null until attributes() creates it on first read or write.
	 */
	private HashMap<String, Object> attributes;

	@Override
	public void setDataSource(CMDataSource dataSource) {
		super.setDataSource( dataSource );
	}

	@Override
	public SQLAccess getCursor() throws ComoException {
		// Runs before every cursor is handed out; it passes null when no user has been stored
		// through setLagoUser.
		LagoSession.getCurrent().setUser(getLagoUser() );
		// The wrapper receives this session as well as the raw cursor from the inherited factory.
		return new SQLAccessAutoCloseableWrapper(getCursorFactory().getCursor(), this);
	}
	
	@Override
	public void releaseCursor(SQLAccess sqlAcc) {
		getCursorFactory().releaseCursor(sqlAcc);
	}
	
	public void setServerConfig(Lago4ConfigEntry serverConfig) {
		this.serverConfig = serverConfig;
	}
	
	public Lago4ConfigEntry getServerConfig() {
		return serverConfig;
	}

	public void setLagoUser(LagoUser user) {
		// Only this setter and setWebServiceClientFactory reject null; customer and debug context
		// may be stored as null.
		SafeGuard.notNull(user,"LAGO user to be assigned to session must not be null" );
		setAttribute(LAGO_USER, user);
	}

	public LagoUser getLagoUser() {
		return (LagoUser) getAttribute(LAGO_USER);
	}

	public void setCustomer(String customer) {
		setAttribute( CUSTOMER  , customer);
	}

	public String getCustomer() {
		return (String) getAttribute(CUSTOMER );
	}

	public DebugContext getDebugContext() {
		return (DebugContext) getAttribute(DEBUG_CONTEXT);
	}
	
	public void setDebugContext(DebugContext context) {
		setAttribute(DEBUG_CONTEXT , context);
	}
	
	public Object getAttribute( String key ) {
		return attributes().get( key );
	}
	
	public void setAttribute( String key, Object attribute ) {
		attributes().put( key, attribute );
	}
	
	private HashMap<String, Object> attributes() {
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}
		return attributes;
	}

	public void setWebServiceClientFactory( StatefulWebServiceClientFactory factory ) {
		SafeGuard.notNull( factory, "WebService factory must not be null." );
		setAttribute(WEB_SERVICES_FACTORY, factory );
	}

	public StatefulWebServiceClientFactory getWebServiceClientFactory() {
		return  (StatefulWebServiceClientFactory) getAttribute(WEB_SERVICES_FACTORY);
	}

	public void destroy() throws ComoException {
		// Needs a data source to have been set; if disconnect throws, the web-service factory
		// below is not disconnected.
		getDataSource().disconnect();
		
		StatefulWebServiceClientFactory wsf = getWebServiceClientFactory(); 
		// The factory is optional, since it is stored only when setWebServiceClientFactory has
		// been called.
		if ( wsf != null ) {
			wsf.disconnect();
		}
	}
}
