/*
 * Serves the system endpoints from the current request's context. LagoGlobalContext supplies the
 * session, user, password and database cursors, and the Spring-injected configuration beans supply
 * URLs, flags and the pwCrypt key. The session object is the shared state: stillAlive stamps its
 * access time, getConfiguration caches the resolved project type on it, setClientSettings changes
 * its locale and time zone, and logout removes it from Sessions. Database work opens a cursor per
 * call in try-with-resources and rethrows ComoException as NxException. Plug-in calls look the
 * entry up in the central configuration and hand its base URL to PluginService.
 */
package com.drasalor.dashboard.rest.service.system;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.dashboard.SpringBootWebApplication;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.tools.ProjectTypeResolver;
import com.drasalor.dashboard.configuration.DashboardDataSource;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.frontend.views.configuration.transport.ApplicationDTO;
import com.drasalor.dashboard.frontend.views.configuration.transport.ClientSettingsDTO;
import com.drasalor.dashboard.frontend.views.configuration.transport.ConfigurationDTO;
import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.WidgetTypeEnum;
import com.drasalor.dashboard.plugins.PluginConfigurationsLoader;
import com.drasalor.dashboard.plugins.PluginService;
import com.drasalor.dashboard.plugins.model.PluginSessionDTO;
import com.drasalor.dashboard.rest.model.ServerStatusApiModel;
import com.drasalor.dashboard.security.session.Session;
import com.drasalor.dashboard.security.session.Sessions;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.netix.component.common.core.NxException;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The operations of SystemController: session keep-alive and logout, version and database state,
 * the client configuration, plug-ins, launch tokens, the start page and the server status.
 */
@Service
public class SystemService {

    /**
     * Id the other Lago servers (LagoMaintenance) send in the requestId header of serverStatus.
     */
    private static final String SERVICE_REQUEST_ID = "74AACBBE-3C09-48F4-9FF7-0458AB30E555";
    /**
     * Name of the query parameter that carries a fresh random UUID in the SSO URL.
     */
    private static final String PARAM_UUID = "uuid";
    /**
     * A launch token is used at once by the application it opens.
     */
    private static final int LAGO_TOKEN_VALID_SECONDS = 60;

    @Autowired
    private ConfigSystem configSystem;
    @Autowired
    private ConfigDev configDev;
    @Autowired
    private ConfigDatabase configDatabase;
    @Autowired
    private ConfigLFS configLFS;
    @Autowired
    private ApplicationStatus appStatus;
    @Autowired
    private PluginService pluginService;
    /**
     * Source of the central configuration from which plug-ins and custom widgets are parsed.
     */
    @Autowired
    private IMasterDataAccessor masterDataAccessor;

    /**
     * Stamps the session's last access time in epoch milliseconds; without a session in the
     * context it does nothing.
     */
    public void stillAlive() {
        Session session = LagoGlobalContext.getSession();
        if (session != null) {
            session.setLastAccessTime(Instant.now().toEpochMilli());
        }
    }

    public String getVersion() {
        return SpringBootWebApplication.getFullVersionNumber();
    }

    /**
     * True while the database still needs a system update (LagoMaintenance).
     */
    public boolean isUpdateRequired() {
        // checkDatabaseVersion signals a needed update by throwing, so a normal return means no
        // update. Only LAGO_DATABASE_UPDATE_REQUIRED maps to true; every other ComoException is
        // rethrown as NxException. The cursor is closed in both cases.
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            SQLScriptTools.checkDatabaseVersion(sqlAccess);
            return false;
        } catch (ComoException e) {
            if (ErrorType.LAGO_DATABASE_UPDATE_REQUIRED.equals(e.getErrorType())) {
                return true;
            }
            throw new NxException(e);
        }
    }

    /**
     * True when the session user lacks grants on objects of the schema owner.
     */
    public boolean hasMissingGrants() {
        // Uses its own schema owner connection, not the shared cursor factory, and disconnects it
        // in finally. A null or empty grant list means nothing is missing. An error while
        // disconnecting is rethrown as NxException and then replaces the result or any earlier
        // exception.
        CMDb cmDb = null;
        try {
            cmDb = DashboardDataSource.createSchemaOwnerDatabaseConnection(configDatabase, configSystem.getPwCrypt());
            try (SQLAccess sqlAccess = cmDb.getCursor()) {
                // Both usernames are stored encrypted in the configuration and are decrypted with
                // the pwCrypt key before the grant check.
                String schemaOwner = CMLoginToken.decrypt(configDatabase.getSchemaOwnerUsername(), CMLoginToken.What.USERNAME, configSystem.getPwCrypt());
                String sessionUser = CMLoginToken.decrypt(configDatabase.getSessionUsername(), CMLoginToken.What.USERNAME, configSystem.getPwCrypt());
                var missingGrants = SQLScriptTools.getMissingGrants(sqlAccess, schemaOwner, sessionUser);
                return missingGrants != null && !missingGrants.isEmpty();
            }
        } catch (ComoException e) {
            throw new NxException(e);
        } finally {
            try {
                if (cmDb != null) cmDb.disconnect();
            } catch (Exception e) {
                throw new NxException(e);
            }
        }
    }

    /**
     * The request is not used; every caller gets the same constant name.
     */
    public String getAppName(HttpServletRequest request) {
        return SpringBootWebApplication.APP_NAME;
    }

    public void logout() {
        Sessions.getInstance().remove(LagoGlobalContext.getSession());
    }

    /**
     * Builds the client configuration from the configuration beans and the session. It needs a
     * session in the context, since it calls session methods directly; database errors surface as
     * NxException.
     */
    public ConfigurationDTO getConfiguration() {
        ConfigurationDTO retValue = new ConfigurationDTO();
        Session session = LagoGlobalContext.getSession();

        List<ApplicationDTO> applications = new ArrayList<>();
        for (ApplicationEnum application : LagoGlobalContext.getAvailableApplications()) {
            ApplicationDTO dto = new ApplicationDTO();
            dto.setId(application.getFrontenId());
            // Scans all web modules for the one whose id equals the application's module id. When
            // none matches, the name stays null; when several match, the last one wins.
            for (LagoWebModule module : LagoWebModule.values()) {
                if (module.getId().equals(application.getModuleId())) {
                    dto.setName(LagoGlobalContext.getResourceMgr().getText(module.getUiItem().getBlockTextId()));
                }
            }
            applications.add(dto);
        }
        retValue.setAvailableApplications(applications);
        retValue.setDashboardsAvailable(LagoFeature.DASHBOARDS.isVisible());
        retValue.setAvailableWidgets(Stream.of(WidgetTypeEnum.values()).map(WidgetTypeEnum::getId).toList());
        retValue.setTimeZone(LagoGlobalContext.getTimeZone().getID());
        retValue.setDevMode(configSystem.isDevMode());
        retValue.setShowSnippets(configDev.isShowSnippets());
        retValue.setShowSystemUrls(configSystem.isShowSystemUrls());
        // A null dev setting counts as false.
        retValue.setAllowSideBySide(Boolean.TRUE.equals(configDev.getAllowSideBySideApps()));
        retValue.setLagoConfigServerUrl(configSystem.getConfigServerURL());
        // The dev Lago URL replaces the system one only in dev mode and only when it is not blank.
        retValue.setLagoUrl(configSystem.isDevMode() && StringUtils.isNotBlank(configDev.getLagotURL()) ? configDev.getLagotURL() : configSystem.getLagoURL());
        retValue.setLagoLWSUrl(configDatabase.getServiceUrl());
        retValue.setLagoFSUrl(configLFS.getUrl());
        retValue.setLagoLinkUrl(configSystem.getLinkURL());
        retValue.setBuildDate(new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH).format(appStatus.getBuildDate()));

        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // Resolves the project type once and caches it on the session. If the resolver returns
            // null, the next call tries again and the type name stays unset.
            if (session.getProjectType() == null) {
                session.setProjectType(ProjectTypeResolver.resolveProjectTypeKey(sqlAccess, session.getUser().getBnunamc()));
            }
            if (session.getProjectType() != null) {
                KtyData projectType = DataSetTools.getRow(sqlAccess, session.getProjectType());
                retValue.setCurrentProjectTypeName(projectType != null ? projectType.getKtybezc() : null);
            }
            // True only for more than one accessible project type; one or none gives false.
            retValue.setHasMultipleProjectTypes(LagoGlobalContext.getRightsChecker().getAccessibleKtys().length > 1);
        } catch (ComoException e) {
            throw new NxException(e);
        }
        return retValue;
    }

    /**
     * Returns the same list it passed to enrichPluginsWithDescriptions, so whatever that call adds
     * to the entries is in the result.
     */
    public List<PluginDTO> getPlugins() {
        List<PluginDTO> plugins = PluginConfigurationsLoader.parsePlugins(masterDataAccessor.getGlobalCentralConfigAccessor());
        pluginService.enrichPluginsWithDescriptions(plugins);
        return plugins;
    }

    public PluginSessionDTO createPluginSession(final String pluginId) {
        PluginDTO plugin = PluginConfigurationsLoader.findPluginById(masterDataAccessor.getGlobalCentralConfigAccessor(), pluginId);
        // An unknown id ends in IllegalArgumentException before any plug-in session is requested.
        if (plugin == null) {
            throw new IllegalArgumentException("Unknown plugin " + pluginId);
        }
        return pluginService.createSession(plugin.getBaseUrl());
    }

    public PluginSessionDTO createCustomWidgetSession(final String customWidgetId) {
        // Custom widgets are looked up separately from plug-ins, but their sessions are created
        // the same way, from the base URL.
        PluginDTO widget = PluginConfigurationsLoader.findCustomWidgetById(masterDataAccessor.getGlobalCentralConfigAccessor(), customWidgetId);
        if (widget == null) {
            throw new IllegalArgumentException("Unknown custom widget " + customWidgetId);
        }
        return pluginService.createSession(widget.getBaseUrl());
    }

    /**
     * A token that logs the session user into another Lago application (login field lagoToken).
     * Valid for a minute, or without end with LAGO.Dev.InfiniteTokens in dev mode.
     */
    public String generateLagoToken() {
        LinkAuthTokenTools.StandardPayload payload = new LinkAuthTokenTools.StandardPayload();
        payload.user = LagoGlobalContext.getUser().getBnunamc();
        // The payload carries the user name and the current password; the token is built with the
        // pwCrypt key.
        payload.password = LagoGlobalContext.getPassword();
        // Both conditions must hold; dev mode alone or the setting alone keeps the short lifetime.
        int validSeconds = configSystem.isDevMode() && configDev.isInfiniteTokens() ? Integer.MAX_VALUE : LAGO_TOKEN_VALID_SECONDS;
        return LinkAuthTokenTools.generateStandardToken(payload, validSeconds, configSystem.getPwCrypt());
    }

    /**
     * "login", "autoLogin:<user>/<password>" (dev auto login) or the SSO URL to go to, which sends
     * the browser back to the "sso" route of the x-back-url page.
     */
    public String getStartPage(HttpServletRequest request) {
        if (StringUtils.isBlank(configSystem.getSsoURL())) {
            // Auto login is used only when both dev credentials are set; one blank value falls
            // back to the login page.
            if (StringUtils.isNotBlank(configDev.getAutoLoginUserName()) && StringUtils.isNotBlank(configDev.getAutoLoginPassword())) {
                return String.format("autoLogin:%s/%s", configDev.getAutoLoginUserName(), configDev.getAutoLoginPassword());
            } else {
                return "login";
            }
        }
        StringBuilder builder = new StringBuilder();
        // If the header is missing, decoding null fails and the catch below turns it into
        // IllegalArgumentException, like any other malformed back URL.
        String backURL = request.getHeader("x-back-url");
        builder.append(configSystem.getSsoURL());
        builder.append("/sp?");
        builder.append(PARAM_UUID);
        builder.append("=");
        builder.append(UUID.randomUUID().toString());
        builder.append("&referer=");
        try {
            String decodedBackUrl = URLDecoder.decode(backURL, StandardCharsets.UTF_8);
            // Keeps everything up to and including the first /#/ and replaces the route after it
            // with sso, keeping the route's query. Example: x/#/dashboard?tab=2 gives separatorPos
            // 1 + 3 = 4, route dashboard?tab=2, query tab=2, and the result x/#/sso?tab=2. Without
            // /#/ the index is -1 + 3 = 2.
            int separatorPos = decodedBackUrl.indexOf("/#/") + "/#/".length();
            final String params = new URI(decodedBackUrl.substring(separatorPos)).getQuery();
            StringBuilder finalURL = new StringBuilder();
            finalURL.append(decodedBackUrl, 0, separatorPos);
            finalURL.append("sso");
            if (StringUtils.isNotBlank(params)) {
                finalURL.append("?");
                finalURL.append(params);
            }
            // The rebuilt back URL is encoded because it travels as the value of the referer
            // parameter.
            builder.append(URLEncoder.encode(finalURL.toString(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("The referer url can't be encoded");
        }
        return builder.toString();
    }

    public void setClientSettings(ClientSettingsDTO data) {
        Session session = LagoGlobalContext.getSession();
        // Blank values leave the session's locale and time zone unchanged. TimeZone.getTimeZone
        // maps an unknown id to GMT instead of failing.
        if (StringUtils.isNotBlank(data.getLocale())) {
            session.setLocale(Locale.forLanguageTag(data.getLocale()));
        }
        if (StringUtils.isNotBlank(data.getTimeZone())) {
            session.setTimeZone(TimeZone.getTimeZone(data.getTimeZone()));
        }
    }

    /**
     * Only for a request with the service request id and the hash of the shared
     * LagoApplications.properties as token (any token while no hash is known); null otherwise.
     */
    public ServerStatusApiModel getServerStatus(final String requestId, final String requestToken) {
        boolean mayProcess = false;
        // The hash comparison is exact and case-sensitive. Any other request id gets null before
        // the hash is even read.
        if (SERVICE_REQUEST_ID.equals(requestId)) {
            String hash = configSystem.getConfigurationHash();
            mayProcess = hash == null || hash.equals(requestToken);
        }
        if (!mayProcess) {
            return null;
        }
        ServerStatusApiModel ret = new ServerStatusApiModel();
        ret.setVersion(SpringBootWebApplication.getFullVersionNumber());
        // A local SimpleDateFormat, so no instance of this non-thread-safe class is shared between
        // requests.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
        ret.setBuildDate(dateFormat.format(appStatus.getBuildDate()));
        if (appStatus.getStartDate() != null) {
            ret.setStartDate(dateFormat.format(appStatus.getStartDate()));
            LocalDateTime start = appStatus.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            LocalDateTime now = LocalDateTime.now();
            // Whole hours since start plus the leftover minutes, read in the system default zone:
            // 61 minutes gives "1 hours 1 minutes".
            ret.setWorksFromStart(String.format("%d hours %d minutes", ChronoUnit.HOURS.between(start, now), ChronoUnit.MINUTES.between(start, now) % 60));
        }
        // Unfinished means every status value not in the finished list, in enum order; finished
        // values keep the order of that list.
        ret.setUnfinishedStatuses(Stream.of(ApplicationStatusEnum.values())
                .filter(item -> !appStatus.getFinishedStatuses().contains(item))
                .map(ApplicationStatusEnum::getValue)
                .toList());
        ret.setFinishedStatuses(appStatus.getFinishedStatuses().stream().map(ApplicationStatusEnum::getValue).toList());
        if (appStatus.getStartupException() != null) {
            ret.setException(ExceptionUtils.getStackTrace(appStatus.getStartupException()));
        }
        ret.setReady(appStatus.isApplicationReady());
        return ret;
    }
}
