/*
 * Serves GET /widgetDbTableSpaces and returns the tablespace list built by
 * WidgetDbTableSpacesService, written as JSON or XML according to the Accept header. Unlike the
 * other widget handlers, it reads no dashboard or widget id.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DbTableSpaceDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetDbTableSpacesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetDbTableSpacesController {

	public static final String PATH_NAME = "widgetDbTableSpaces";

	// PUBLIC VARS
	// ===========
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	/**
	 * Spring injects this field after the controller is constructed, so it stays null if the class
	 * is instantiated outside the container.
	 */
	@Autowired
	public WidgetDbTableSpacesService service;

	/**
	 * Returns {@link List} of {@link DbTableSpaceDTO} describing the database tablespaces.
	 * 
	 * @return {@link List} of {@link DbTableSpaceDTO}
	 */
	@GetMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
	                                               MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public List<DbTableSpaceDTO> getDbTableSpaces() {
		return service.getDbTableSpaces();
	}
}
