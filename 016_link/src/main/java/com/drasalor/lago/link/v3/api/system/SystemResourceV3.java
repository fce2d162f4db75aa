/*
 * Exposes system information over HTTP: the ID of the connected database as plain text, and a
 * server status model that @Hidden keeps out of the generated API documentation. Both requests go
 * straight to the injected system service. The status call forwards two optional request headers
 * and answers 404 when the service returns nothing.
 */
package com.drasalor.lago.link.v3.api.system;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.system.ServerStatusApiModel;
import com.drasalor.lago.link.v3.service.system.ISystemServiceV3;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The resource reference for system.
 */
@Tag(name = "System")
@RestController
public class SystemResourceV3 extends BaseResourceV3 {

    public static final String PATH_NAME = "system";
    public static final String RELATIVE_PATH = "/link/v3/system";

    @Autowired
    public ISystemServiceV3 systemService;

    /**
     * @return the database id
     */
    @Operation(description = "Get the ID of the connected database")
    @RequestMapping(value = RELATIVE_PATH + "/databaseid", method = RequestMethod.GET, produces = MediaType.TEXT_PLAIN_VALUE)
    public String getDatabaseId() {
        Logger.APPLICATION.trace("Getting the database id");
        // The endpoint produces text/plain, so the service string is written to the body as is.
        return systemService.getDatabaseId();
    }

    /**
     * @return status info about the server; if there is none, a 404 error is sent.
     */
    @Hidden
    @RequestMapping(value = RELATIVE_PATH + "/serverStatus", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public ServerStatusApiModel getServerStatus(@RequestHeader(required = false, value = "requestId") String requestId,
            @RequestHeader(required = false, value = "requestToken") String requestToken, HttpServletResponse response) {
        // requestId and requestToken are optional headers, so either may be null when passed on to
        // the service.
        ServerStatusApiModel retModel = systemService.getServerStatus(requestId, requestToken);
        try {
            // sendError commits the response with status 404, so the null returned afterwards adds
            // no body. An IOException while sending is dropped and the handler still returns.
            if (retModel == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (IOException e) {
            // ignore, just return
        }
        return retModel;
    }

}
