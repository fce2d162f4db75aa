/*
 * Exposes system endpoints under /system as thin pass-throughs to SystemService: liveness,
 * version, update and grant checks, app name, logout, configuration, plugin listing, plugin and
 * custom widget session creation, a token generator, the start page and client settings.
 * getServerStatus is the one handler with logic of its own, turning a null status model into a
 * 404. Endpoints that declare both JSON and XML choose between them by content negotiation.
 */
package com.drasalor.dashboard.rest.controller.system;

import com.drasalor.dashboard.frontend.views.configuration.transport.ClientSettingsDTO;
import com.drasalor.dashboard.frontend.views.configuration.transport.ConfigurationDTO;
import com.drasalor.dashboard.frontend.views.configuration.transport.PluginDTO;
import com.drasalor.dashboard.plugins.model.PluginSessionDTO;
import com.drasalor.dashboard.rest.model.ServerStatusApiModel;
import com.drasalor.dashboard.rest.service.system.SystemService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SystemController {
    public static final String PATH_NAME = "system";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    @Autowired
    public SystemService service;

    /**
     * A void handler that returns normally gives an empty 200 response, so callers can use this
     * path as a liveness check.
     */
    @GetMapping(path = RELATIVE_PATH + "/stillAlive")
    public void stillAlive() {
        service.stillAlive();
    }

    @GetMapping(path = RELATIVE_PATH + "/version")
    public String getVersion() {
        return service.getVersion();
    }

    /**
     * The Java method name differs from the path; clients call /updateRequired, which maps to
     * isUpdateRequired on the service.
     */
    @GetMapping(path = RELATIVE_PATH + "/updateRequired")
    public boolean isUpdateMode() {
        return service.isUpdateRequired();
    }

    @GetMapping(path = RELATIVE_PATH + "/hasMissingGrants")
    public boolean hasMissingGrants() {
        return service.hasMissingGrants();
    }

    @GetMapping(path = RELATIVE_PATH + "/appName")
    public String getAppName(HttpServletRequest request) {
        return service.getAppName(request);
    }

    /**
     * Logout is mapped to GET, so plain browser navigation to this path triggers it.
     */
    @GetMapping(path = RELATIVE_PATH + "/logout")
    public void logout() {
        service.logout();
    }

    @GetMapping(path = RELATIVE_PATH + "/configuration", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ConfigurationDTO getConfiguration() {
        return service.getConfiguration();
    }

    @GetMapping(path = RELATIVE_PATH + "/plugins", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public List<PluginDTO> getPlugins() {
        return service.getPlugins();
    }

    /**
     * pluginId is a required request parameter; when it is missing, Spring rejects the request
     * with 400 before the service is called.
     */
    @PostMapping(path = RELATIVE_PATH + "/plugins/sessions", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PluginSessionDTO createSession(@RequestParam String pluginId) {
        return service.createPluginSession(pluginId);
    }

    /**
     * Same pattern as plugin sessions, keyed by customWidgetId, and the same PluginSessionDTO type
     * is returned.
     */
    @PostMapping(path = RELATIVE_PATH + "/customWidgets/sessions", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PluginSessionDTO createCustomWidgetSession(@RequestParam String customWidgetId) {
        return service.createCustomWidgetSession(customWidgetId);
    }

    @GetMapping(path =RELATIVE_PATH + "/lagoToken", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public String generateLagoToken() {
        return service.generateLagoToken();
    }

    @GetMapping(path = RELATIVE_PATH + "/startPage")
    public String getStartPage(HttpServletRequest request, HttpServletResponse response) {
        return service.getStartPage(request);
    }

    /**
     * The body is read as JSON or XML according to the Content-Type header; the Java name setup
     * differs from the path /clientSettings.
     */
    @PostMapping(path = RELATIVE_PATH + "/clientSettings", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public void setup(@RequestBody ClientSettingsDTO data) {
        service.setClientSettings(data);
    }

    /**
     * Both headers are optional, arrive as null when absent and are passed to the service
     * unchanged.
     */
    @GetMapping(path = RELATIVE_PATH + "/serverStatus", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ServerStatusApiModel getServerStatus(@RequestHeader(value = "requestId", required = false) String requestId, @RequestHeader(value = "requestToken", required = false) String requestToken, HttpServletResponse response) {
        ServerStatusApiModel retModel = service.getServerStatus(requestId, requestToken);

        try {
            // sendError puts the response into a 404 error state, and the null model returned
            // afterwards writes no body.
            if (retModel == null) {
                response.sendError(HttpStatus.NOT_FOUND.value());
            }
        } catch (IOException e) {
        }

        return retModel;
    }
}
