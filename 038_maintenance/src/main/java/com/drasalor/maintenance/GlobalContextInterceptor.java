package com.drasalor.maintenance;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.maintenance.common.LagoGlobalContextSetter;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.security.session.Session;
import com.drasalor.maintenance.core.security.session.Sessions;
import com.drasalor.netix.component.common.NetixGlobalContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Instant;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Interceptor setting up a global context for a web request.
 *
 */
public class GlobalContextInterceptor implements HandlerInterceptor {

	@Autowired
	private CMDataSourceAwareCursorFactory cursors;

	@Autowired
	private LMConfigSystem configSystem;

	@Autowired
	private LMConfigDatabase configDatabase;

	/**
	 * sets up the global context for the request's session
	 *
	 * @param request servlet request
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		// Locks the single interceptor instance, so this setup runs for one request at a time.
		synchronized (this) {
			final String sessionUID = request.getHeader("x-lago-sid");
			// When no session matches the header, the request passes with none of the context
			// below being set.
			final Session session = Sessions.getInstance().get(sessionUID);

			// requests without a session pass through without any session context on the thread
			if (session == null) {
				LagoGlobalContextSetter.setSession(null);
				NetixGlobalContext.setSessionUID(null);
				LagoContext.setComplete(new LagoContextContainer());
				return true;
			}

			// update the session's last access time
			session.setLastAccessTime(Instant.now().toEpochMilli());

			// These land in inheritable thread-locals, so threads started later while handling the
			// request see the same values.
			LagoGlobalContextSetter.setSession(session);

			LagoGlobalContextSetter.setCursorFactory(cursors);

			LagoGlobalContextSetter.setConfigSystem(configSystem);

			LagoGlobalContextSetter.setConfigDatabase(configDatabase);

			// Locale and time zone are filled only on first use and then kept for the session,
			// even if later requests send another locale.
			if (session.getLocale() == null) {
				// determine locale based on request
				session.setLocale(request.getLocale());
			}

			if (session.getTimeZone() == null) {
				// determine timezone set in java runtime
				session.setTimeZone(TimeZone.getDefault());
			}

			// Runs after the defaults above, so the Netix context gets the same locale and zone as
			// the session.
			NetixGlobalContext.setSessionUID(sessionUID);
			NetixGlobalContext.setLocale(session.getLocale());
			NetixGlobalContext.setTimeZone(session.getTimeZone());

			// Built once per session for the session's user and reused on later requests.
			if (session.getRightsChecker() == null) {
				var checker = new RightsChecker(new RightsDataProviderLfc(cursors, session.getUser()));
				session.setRightsChecker(checker);
			}
			
			// initialize the global lago context, accessible from all components called in subsequent working steps
			var container = new LagoContextContainer();
			// A fresh container replaces the Lago context on every request that has a session.
			container.setCursorFactory(cursors);
			container.setLagoUrl(configSystem.getLagoURL());
			container.setLagoMessageBusUrl(configSystem.getMessageBusURL());
			LagoContext.setComplete(container);

			return true;
		}
	}

}
