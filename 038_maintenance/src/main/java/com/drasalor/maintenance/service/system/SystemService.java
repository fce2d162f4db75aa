/*
 * Serves the maintenance app's system calls using the session held in LagoGlobalContext, the
 * system and dev configuration and the shared health checker. Keep-alive and hidden-feature calls
 * stamp the current session with epoch milliseconds, and logout removes it from the Sessions
 * registry. getConfiguration merges the session's rights with system and central settings.
 * getStartPage chooses between plain login, a configured dev auto-login and an SSO redirect whose
 * referer is rebuilt from the caller's back URL. Calls made without a session either do nothing or
 * leave the defaults in place.
 */
package com.drasalor.maintenance.service.system;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.maintenance.SpringBootWebApplication;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDev;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.security.session.Session;
import com.drasalor.maintenance.core.security.session.Sessions;
import com.drasalor.maintenance.model.Configuration;
import com.drasalor.maintenance.service.system.check.LagoAppsPropsStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

@Service
public class SystemService {

    @Autowired
    private LMConfigSystem configSystem;
    @Autowired
    private LMConfigDev configurationDev;
    @Autowired
    private LagoAppsPropsStatus lagoAppsPropsStatus;

    @Autowired
    public IMasterDataAccessor masterDataAccessor;

    private static final String PARAM_UUID = "uuid";

    /**
     * Updates the session's last access time; with no session bound to the current context,
     * nothing happens.
     */
    public void stillAlive() {
        Session session = LagoGlobalContext.getSession();
        if (session != null) {
            session.setLastAccessTime(Instant.now().toEpochMilli());
        }
    }

    public void activateHiddenFeatures() {
        Session session = LagoGlobalContext.getSession();
        if (session != null) {
            session.setHiddenFeaturesActivationLastAccessTime(Instant.now().toEpochMilli());
        }
    }

    /**
     * Delegates to the shared checker, which reuses its cached messages unless recheck is true.
     */
    public List<String> getHealthStatus(@RequestParam boolean recheck) {
        return lagoAppsPropsStatus.getHealthStatus(recheck);

    }

    public String getVersion() {
        return SpringBootWebApplication.getFullVersionNumber();
    }

    public void logout(){
        Sessions.getInstance().remove(LagoGlobalContext.getSession());
    }
    /**
     * Returns a route marker or an SSO URL. With no SSO URL configured, dev credentials give
     * "autoLogin:user/password" when both are non-blank, and "login" otherwise. When an SSO URL is
     * set, the result is ssoURL + "/sp?uuid=<random>&referer=<encoded>".
     */
    public String getStartPage(HttpServletRequest request) {
        if (StringUtils.isBlank(configSystem.getSsoURL())) {
            if (StringUtils.isNotBlank(configurationDev.getAutoLoginUserName()) && StringUtils.isNotBlank(configurationDev.getAutoLoginPassword())) {
                return String.format("autoLogin:%s/%s", configurationDev.getAutoLoginUserName(), configurationDev.getAutoLoginPassword());
            } else {
                return "login";
            }
        }
        StringBuilder builder = new StringBuilder();
        // A new random UUID is made on each call and is only placed in the query string; this
        // method does not store it.
        String uuid = UUID.randomUUID().toString();
        String backURL = request.getHeader("x-back-url");
        builder.append(configSystem.getSsoURL());
        builder.append("/sp");
        builder.append("?");
        builder.append(PARAM_UUID);
        builder.append("=");
        builder.append(uuid);
        builder.append("&referer=");
        try {
            // Example: the header "base%2F%23%2Fusers%3Fid%3D5" decodes to "base/#/users?id=5".
            // The cut falls just after "/#/", and the tail "users?id=5" has the query "id=5". The
            // referer therefore becomes "base/#/sso?id=5" before it is URL-encoded.
            String decodedBackUrl = URLDecoder.decode(backURL, StandardCharsets.UTF_8);
            int separatorPos = decodedBackUrl.indexOf("/#/") + "/#/".length();
            final String params = new URI(decodedBackUrl.substring(separatorPos)).getQuery();
            StringBuilder finalURL = new StringBuilder();
            finalURL.append(decodedBackUrl, 0, separatorPos);
            finalURL.append("sso");
            // When the back URL has no query, the referer ends in "sso" with no "?".
            if (StringUtils.isNoneBlank(params)) {
                finalURL.append("?");
                finalURL.append(params);
            }
            builder.append(URLEncoder.encode(finalURL.toString(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("The referer url can't be encoded");
        }
        return builder.toString();
    }

    /**
     * mayModify is copied only when a session exists. hasLagoAS becomes true only when the URL,
     * login and password are all non-blank.
     */
    public Configuration getConfiguration() {
        Configuration retValue = new Configuration();
        Session session = LagoGlobalContext.getSession();
        if (session != null) {
            retValue.setMayModify(session.isMayModify());
        }
        if (!StringUtils.isBlank(configSystem.getLagoASURL()) && !StringUtils.isBlank(configSystem.getLagoASLogin()) && !StringUtils.isBlank(configSystem.getLagoASPassword())) {
            retValue.setHasLagoAS(true);
        }
        retValue.setConfigurationHash(configSystem.getConfigurationHash());
        // A central-config failure is logged and mayShowDbSchema keeps its default, so the rest of
        // the result is still returned.
        try {
            retValue.setMayShowDbSchema(masterDataAccessor.getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "Admin", "ShowDbSchema", false));
        } catch (ComoException e) {
            Logger.APPLICATION.error("Error access central config", e);
        }
        return retValue;
    }
}
