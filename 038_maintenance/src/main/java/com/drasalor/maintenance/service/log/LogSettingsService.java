/*
 * Reads and changes the log levels of two remote applications over REST, chosen by an AppIdEnum.
 * The public getter and setter dispatch on the id to one private method per application, and
 * writes first require the current session's modify permission. Web-services calls build a new
 * RestClient and send the session's web-services session id in a "sid" header. Link calls take
 * their client from ConnectionTools and add no header here.
 */
package com.drasalor.maintenance.service.log;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.rest.maintenance.LogLevels;
import com.drasalor.maintenance.common.AppIdEnum;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.common.tools.ConnectionTools;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

@Service
public class LogSettingsService {

    @Autowired
    private LMConfigSystem configSystem;

    private static final String LINK_LOG_LEVELS_REST_PATH = "/link/v2/maintenance/loglevels";
    private static final String LWS_LOG_LEVELS_REST_PATH = "/maintenance/loglevels";


    /**
     * Only LAGO_LINK and LAGO_WEB_SERVICES are handled; any other id ends in an
     * IllegalArgumentException naming the id's value.
     */
    public LogLevels getLogLevels(final AppIdEnum id) {

        if (AppIdEnum.LAGO_LINK.equals(id)) {
            return getLinkLogLevels();
        } else if (AppIdEnum.LAGO_WEB_SERVICES.equals(id)) {
            return getWebServicesLogLevels();
        } else {
            throw new IllegalArgumentException(String.format("Unsupported application id: %s", id.value));
        }
    }

    public void setLogLevels(final AppIdEnum id, final LogLevels levels) {
        // The permission check runs before the id is examined, so a session without modify rights
        // is refused even for an unsupported id.
        if (!LagoGlobalContext.getSession().isMayModify()) {
            throw new IllegalArgumentException("You do not have permission to execute this command");
        }
        if (AppIdEnum.LAGO_LINK.equals(id)) {
            setLinkLogLevels(levels);
        } else if (AppIdEnum.LAGO_WEB_SERVICES.equals(id)) {
            setWebServicesLogLevels(levels);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported application id: %s", id.value));
        }
    }

    private void setWebServicesLogLevels(final LogLevels levels) {
        try {

            // A ComoException raised anywhere in this block is rethrown as an unchecked
            // RuntimeException that keeps the cause.
            final String sid = LagoGlobalContext.getSession().getWebServicesSessionId();
            final String url = this.configSystem.getLwsRestURL();

            RestClient restClient = RestClient.create();
            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("Content-Type", "application/json");
            httpHeaders.set("sid", sid);
            final HttpEntity<LogLevels> httpEntity = new HttpEntity<>(levels, httpHeaders);

            // The empty map supplies no URI variables. toBodilessEntity() discards any response
            // body, and under Spring's default handling a 4xx or 5xx status raises an exception
            // instead of returning.
            ResponseEntity<Void> responseEntity = restClient.put()
                    .uri(url + LWS_LOG_LEVELS_REST_PATH, new HashMap<>())
                    .headers(h -> h.addAll(httpEntity.getHeaders()))
                    .body(httpEntity.getBody())
                    .retrieve().toBodilessEntity();

        } catch (ComoException e) {
            throw new RuntimeException("Can't set web services logs levels", e);
        }
    }

    private void setLinkLogLevels(final LogLevels levels) {

        // The request goes to the link base URL followed by /link/v2/maintenance/loglevels, with
        // the levels object as the PUT body; nothing from the response is passed back.
        final String url = this.configSystem.getLinkURL();

        RestClient restClient = ConnectionTools.getRestClientForLink();
        ResponseEntity<Void> response = restClient.put()
                .uri(url + LINK_LOG_LEVELS_REST_PATH)
                .body(levels)
                .retrieve().toBodilessEntity();
    }


    private LogLevels getWebServicesLogLevels() {

        try {

            final String sid = LagoGlobalContext.getSession().getWebServicesSessionId();
            final String url = this.configSystem.getLwsRestURL();

            final HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set("sid", sid);
            // The entity has no body and only carries the sid header, which is copied into the
            // GET.
            final HttpEntity<LogLevels> httpEntity = new HttpEntity<>(httpHeaders);
            RestClient restClient = RestClient.create();

            // The JSON response is converted to LogLevels. An empty body gives null, which is
            // returned as it is.
            LogLevels retVal = restClient.get()
                    .uri(url + LWS_LOG_LEVELS_REST_PATH)
                    .headers(h -> h.addAll(httpEntity.getHeaders()))
                    .retrieve()
                    .body(LogLevels.class);

            return retVal;

        } catch (ComoException e) {
            throw new RuntimeException("Can't get web services logs levels", e);
        }
    }

    private LogLevels getLinkLogLevels() {
        final String url = this.configSystem.getLinkURL();
        RestClient restClient = ConnectionTools.getRestClientForLink();
        // Unlike the web-services getter, this path catches no ComoException and sends no sid
        // header.
        LogLevels retVal = restClient.get()
                .uri(url + LINK_LOG_LEVELS_REST_PATH)
                .retrieve()
                .body(LogLevels.class);

        return retVal;
    }

}
