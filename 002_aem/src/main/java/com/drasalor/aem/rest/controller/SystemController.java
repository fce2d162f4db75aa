/*
 * Maps GET and DELETE requests under /rest/system onto the injected SystemService, passing along
 * the optional requestId header unchanged. Each GET handler returns whatever the service gives
 * back and, when that is null, first sends a 404 through the servlet response. The DELETE handler
 * only forwards its parameters and returns no body.
 */
package com.drasalor.aem.rest.controller;

import com.drasalor.aem.rest.model.ServerStatusApiModel;
import com.drasalor.aem.rest.model.TaskApiModel;
import com.drasalor.aem.rest.service.SystemService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
* The REST-Controller fuer All Path-Aenderungen  im Bereich "/rest/system"
*/
@RestController
public class SystemController {
    public static final String PATH_NAME = "system";                                 // The path-name
    /**
     * Composes to "/rest/system"; each mapping appends its own suffix, e.g.
     * "/rest/system/serverStatus".
     */
    public static final String RELATIVE_PATH = "/rest/" + PATH_NAME;


    /**
     * Spring injects this before requests arrive; every handler delegates to it.
     */
    @Autowired
    public SystemService service;


    @GetMapping(path = RELATIVE_PATH+"/serverStatus")
    public ServerStatusApiModel getServerInfo(@RequestHeader(value = "requestId", required = false) String requestId,
                                             HttpServletResponse response) {
        // requestId is null when the optional header is absent and is forwarded as is.
        ServerStatusApiModel retModel = service.getServerStatus(requestId);
        // sendError can throw IOException when writing the error fails; it is swallowed so the
        // handler still returns normally.
        try {
            if (retModel == null) {
                // A null status becomes a 404 here, before the null is returned.
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (IOException e) {
            // Nothing to do, because we are not interested in the result
        }
        return retModel;
    }

    @GetMapping(path = RELATIVE_PATH+"/serverConfig")
    public String getServerConfig(@RequestHeader(value = "requestId", required = false) String requestId,
                                      HttpServletResponse response) {
        // Same rule as the status endpoint: the config arrives as a plain String and null turns
        // into a 404.
        String retValue = service.getServerConfig(requestId);
        try {
            if (retValue == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (IOException e) {
            // Nothing to do, because we are not interested in the result
        }
        return retValue;
    }

    /**
     * The list is rendered as JSON or XML depending on what the client accepts.
     */
    @GetMapping(path = RELATIVE_PATH+"/tasks", produces =  { MediaType.APPLICATION_JSON_VALUE,MediaType.APPLICATION_XML_VALUE})
    public List<TaskApiModel> getTasks(@RequestHeader(value = "requestId", required = false) String requestId,
                                                                 @RequestParam(value = "sinceDate", required = false, defaultValue = "0") long sinceDate,
                                                               HttpServletResponse response) {
        // sinceDate falls back to 0 when the parameter is missing, so the service always gets a
        // number.
        List<TaskApiModel> retList = service.getTasks(requestId, sinceDate);
        try {
            if (retList == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (IOException e) {
            // Nothing to do, because we are not interested in the result
        }
        return retList;
    }

    /**
     * Missing taskId or cacheId arrive as empty strings, not null; the service result is not
     * checked.
     */
    @DeleteMapping(path = RELATIVE_PATH+"/taskCache")
    public void clearTaskCache(@RequestHeader(value = "requestId", required = false) String requestId,
                                     @RequestParam(value = "taskId", required = false, defaultValue = "") String taskId,
                                     @RequestParam(value = "cacheId", required = false, defaultValue = "") String cacheId,
                                     HttpServletResponse response) {
        service.clearTaskCache(requestId, taskId, cacheId);
    }

}
