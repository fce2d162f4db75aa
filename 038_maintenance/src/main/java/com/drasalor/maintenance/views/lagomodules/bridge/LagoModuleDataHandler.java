/*
 * Builds one status object per requested module id, in the order of the input list. Only LAGO_LINK
 * and LAGO_LAUNCHER are queried over HTTP, and only when their base URL in the shared
 * configuration is non-blank. Each request carries a fixed request id and the configuration hash
 * as token. Every other id, or one of those two with a blank URL, gets an empty status marked not
 * implemented. getServerStatus turns a failed call into a status holding the exception message,
 * and marks every answered call as reachable.
 */
package com.drasalor.maintenance.views.lagomodules.bridge;

import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.views.lagomodules.LagoModuleId;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * Asks each module for its server status. The Link ({LinkURL}/link/v3/system/serverStatus) and the
 * launcher ({Lago.URL}/rest/system/serverStatus) offer a status endpoint (requestId + requestToken =
 * configuration hash of the shared LagoApplications.properties); every other module is reported as
 * not implemented.
 */
public class LagoModuleDataHandler {

    private static final String SERVICE_REQUEST_ID = "74AACBBE-3C09-48F4-9FF7-0458AB30E555";
    private static final String LINK_SERVER_STATUS_PATH = "/link/v3/system/serverStatus";
    private static final String LAUNCHER_SERVER_STATUS_PATH = "/rest/system/serverStatus";

    /**
     * One client per handler instance, reused for every status request.
     */
    private final RestClient restClient = RestClient.create();

    public List<LagoModuleStatusApiModel> getLagoModuleStatuses(final List<LagoModuleId> ids) {
        LMConfigSystem configSystem = LagoGlobalContext.getConfigSystem();
        List<LagoModuleStatusApiModel> statuses = new ArrayList<>();
        for (LagoModuleId id : ids) {
            LagoModuleStatusApiModel status;
            if (id == LagoModuleId.LAGO_LINK && StringUtils.isNotBlank(configSystem.getLinkURL())) {
                status = getServerStatus(configSystem.getLinkURL() + LINK_SERVER_STATUS_PATH, configSystem.getConfigurationHash());
            } else if (id == LagoModuleId.LAGO_LAUNCHER && StringUtils.isNotBlank(configSystem.getLagoURL())) {
                status = getServerStatus(configSystem.getLagoURL() + LAUNCHER_SERVER_STATUS_PATH, configSystem.getConfigurationHash());
            } else {
                status = new LagoModuleStatusApiModel();
                status.setNotImplemented(true);
            }
            // Set after the status is built, so a status read from a module's reply also carries
            // the id the caller asked for.
            status.setModuleId(id);
            statuses.add(status);
        }
        return statuses;
    }

    private LagoModuleStatusApiModel getServerStatus(final String url, final String requestToken) {
        LagoModuleStatusApiModel status = null;
        try {
            status = restClient.get().uri(url)
                    .header("requestId", SERVICE_REQUEST_ID)
                    .header("requestToken", StringUtils.defaultString(requestToken))
                    .retrieve()
                    .body(LagoModuleStatusApiModel.class);
        } catch (RestClientException e) {
            // not reachable, or the module refused the request (404)
            status = new LagoModuleStatusApiModel();
            // Returns early, so a failed call is never marked reachable.
            status.setException(e.getMessage());
            return status;
        }
        // body() yields null for an empty reply; a blank status is used instead, so the call still
        // counts as reachable.
        if (status == null) {
            status = new LagoModuleStatusApiModel();
        }
        status.setReachable(true);
        return status;
    }
}
