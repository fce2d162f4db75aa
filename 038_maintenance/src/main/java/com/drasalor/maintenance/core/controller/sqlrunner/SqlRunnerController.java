/*
 * Runs one SQL command per request, taken from the x-sql-command header, and returns the service's
 * result as JSON or XML. A second endpoint returns the runner's settings from the same service.
 */
package com.drasalor.maintenance.core.controller.sqlrunner;

import com.drasalor.maintenance.model.sqlrunner.SqlRunnerSettingsApiModel;
import com.drasalor.maintenance.service.sqlrunner.SqlRunnerService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SqlRunnerController {

    public static final String PATH_NAME = "sqlrunner";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    /**
     * Header that carries the statement read by execute. It is optional at binding, so an absent
     * header reaches the blank check instead of causing a Spring 400.
     */
    public static final String HEADER_SQL_COMMAND = "x-sql-command";

    @Autowired
    public SqlRunnerService service;

    @GetMapping(
        path = RELATIVE_PATH + "/execute",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<?> execute(@RequestHeader(value = HEADER_SQL_COMMAND, required = false) String command, HttpServletResponse response) {
        try {
            if (StringUtils.isNotBlank(command)) {
                return ResponseEntity.ok(service.execute(command));
            } else {
                // A missing or blank command sends a 404 through the servlet response and then
                // still returns a not-found entity. An IOException raised inside the try is
                // swallowed and ends in the same 404 return.
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (IOException e) {
        }
        return ResponseEntity.notFound().build();
    }

    @GetMapping(
        path = RELATIVE_PATH + "/settings")
    public SqlRunnerSettingsApiModel getSettings() {
        return service.getSettings();
    }

}
