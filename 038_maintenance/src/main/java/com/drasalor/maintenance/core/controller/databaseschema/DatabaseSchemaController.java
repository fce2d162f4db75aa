/*
 * Exposes the database model from DatabaseSchemaService as JSON at /databaseSchema/model.
 */
package com.drasalor.maintenance.core.controller.databaseschema;

import com.drasalor.maintenance.service.databaseschema.DatabaseSchemaService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DatabaseSchemaController {

	public static final String PATH_NAME = "databaseSchema";
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public DatabaseSchemaService service;

	@GetMapping(
			path = RELATIVE_PATH + "/model",
			produces = MediaType.APPLICATION_JSON_VALUE)
	public String getModel() throws IOException {
		// The service's string is returned unchanged as the JSON body; an IOException propagates
		// to the exception handler, which answers with status 500.
		return service.getModel();
	}
}
