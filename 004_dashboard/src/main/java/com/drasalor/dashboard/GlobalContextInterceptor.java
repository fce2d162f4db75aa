/*
 * Before each request handler runs, looks up the session named by the x-lago-sid header and, if
 * there is one, stamps its access time. It copies session and configuration data into the static
 * NetixGlobalContext and LagoGlobalContext, creates any per-session helpers still missing, and
 * installs a new LagoContextContainer. Requests without a known session pass through with nothing
 * set. Helpers are built in dependency order: locale and time zone first, then the RightsChecker,
 * then the LFSClient, because the MasterAccessor constructor takes all three. The body holds a
 * lock on the interceptor instance, so only one request at a time fills the globals.
 */
package com.drasalor.dashboard;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.LagoGlobalContextSetter;
import com.drasalor.dashboard.common.tools.UserTools;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.dashboard.security.session.Sessions;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.util.PropertiesDataConfiguration;
import com.drasalor.netix.component.common.NetixGlobalContext;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.Instant;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Not annotated as a component; its fields are injected because AppConfig declares it as a bean.
 */
public class GlobalContextInterceptor implements HandlerInterceptor {
    @Autowired
    private CMDataSourceAwareCursorFactory cursors;
    @Autowired
    private IMasterDataAccessor masterDataAccessor;
    @Autowired
    private ConfigSystem configuration;
    @Autowired
    private ConfigLFS configLFS;
    @Autowired
    private ConfigDev configDev;
    @Autowired
    private ConfigDatabase configDatabase;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
        throws Exception {
        synchronized (this) {
            // get session object
            String sessionUID = request.getHeader("x-lago-sid");
            Session session = Sessions.getInstance().get(sessionUID);
            if (session == null) {
                // Returning true lets the request continue without any global context being set
                // for it.
                return true;
            }
            // Stored as epoch milliseconds.
            session.setLastAccessTime(Instant.now().toEpochMilli());

            // Set global configuration context - normal application
            NetixGlobalContext.setSessionUID(sessionUID);
            // On a session's first request locale and time zone may still be null here; the checks
            // below fill them in and publish them again.
            NetixGlobalContext.setLocale(session.getLocale());
            NetixGlobalContext.setTimeZone(session.getTimeZone());
            LagoGlobalContextSetter.setConfigDev(this.configDev);
            LagoGlobalContextSetter.setConfigSystem(this.configuration);
            LagoGlobalContextSetter.setConfigDatabase(this.configDatabase);
            LagoGlobalContextSetter.setPwCrypt(this.configuration.getPwCrypt());
            LagoGlobalContextSetter.setSession(session);
            LagoGlobalContextSetter.setCursorFactory(this.cursors);
            LagoGlobalContextSetter.setMasterDataAccessor(this.masterDataAccessor);

            // This may publish null; the block further down loads the applications and publishes
            // them again.
            LagoGlobalContextSetter.setAvailableApplications(session.getAvailableApplications());

            if (session.getLocale() == null) {
                // Falls back to the request's locale, which the servlet container takes from
                // Accept-Language or, without that header, the server default.
                session.setLocale(request.getLocale());
                NetixGlobalContext.setLocale(session.getLocale());
            }
            if (session.getTimeZone() == null) {
                // Without a stored zone the session uses the JVM's default time zone.
                session.setTimeZone(TimeZone.getDefault());
                NetixGlobalContext.setTimeZone(session.getTimeZone());
            }

            if (session.getRightsChecker() == null) {
                // Built once per session from the session's user and reused on later requests.
                RightsChecker checker = new RightsChecker(new RightsDataProviderLfc(cursors,
                    session.getUser()));
                session.setRightsChecker(checker);
            }

            if (session.getLfsClient() == null) {
                LFSClient client = new LFSClient();
                // Authenticates as the user's bnunamc with the session password, against the
                // configured LFS URL and the system link URL.
                client.setServletAndLink(this.configLFS.getUrl(), session.getUser()
                    .getBnunamc(), session.getPassword(), this.configuration.getLinkURL());
                session.setLfsClient(client);
            }

            if (session.getMasterAccessor() == null) {
                // Depends on the locale, rights checker and LFS client set just above, and on the
                // master data accessor published to LagoGlobalContext a few lines earlier, so
                // these steps must keep this order.
                MasterAccessor masterAccessor = new MasterAccessor(session.getLocale(),
                    session.getRightsChecker(),
                    LagoGlobalContext.getMasterDataAccessor(),
                    session.getUser().getBnunamc(), session.getPassword(),
                    session.getTempFilesDirectory(), session.getLfsClient(),
                    session.getTempFilesDirectory(), this.detectUserAgent(request), "",
                    this.configuration.getPwCrypt());
                session.setMasterAccessor(masterAccessor);
            }

            if (session.getAvailableApplications() == null) {
                // Runs after the session, cursor factory and master data accessor have been placed
                // in the global context.
                session.setAvailableApplications(UserTools.loadUserAvailableApplications());
                LagoGlobalContextSetter.setAvailableApplications(session.getAvailableApplications());
            }

            // A fresh container is built on every request, while the MasterAccessor it carries is
            // the one kept in the session.
            LagoContextContainer container = new LagoContextContainer();
            container.setMasterAccessor(session.getMasterAccessor());
            container.setCursorFactory(this.cursors);
            container.setLagoUrl(this.configuration.getLagoURL());
            container.setLagoMessageBusUrl(this.configuration.getMessageBusURL());
            container.setIfConfigurationAccessor(new IFConfigurationAccessor(session.getUser()
                .getBnunamc(), this.cursors, new PropertiesDataConfiguration(session.getUser()
                    .getBnunamc(),
                    this.cursors)));
            LagoContext.setComplete(container);
            return true;
        }
    }

    /**
     * Classifies the User-Agent by case-insensitive substring, testing "windows", then "mac", then
     * "x11". For example, a header containing "X11; Linux" gives LINUX, one containing "Macintosh"
     * gives MAC_OS_X, and a missing or empty header gives UNKNOWN.
     */
    private OS detectUserAgent(final HttpServletRequest request) {
        OS retValue;
        String userAgent = request.getHeader("User-Agent");

        if (userAgent == null || userAgent.isEmpty()) {
            retValue = OS.UNKNOWN;
        } else if (userAgent.toLowerCase().contains("windows")) {
            retValue = OS.WINDOWS;
        } else if (userAgent.toLowerCase().contains("mac")) {
            retValue = OS.MAC_OS_X;
        } else if (userAgent.toLowerCase().contains("x11")) {
            retValue = OS.LINUX;
        } else {
            retValue = OS.UNKNOWN;
        }
        return retValue;
    }
}
