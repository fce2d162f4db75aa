/*
 * Registers a Spring REST controller bean carrying the path constant "/widgetTransferJobs" and an
 * injected WidgetTransferJobsService; it declares no request-handling methods, so no endpoint is
 * mapped.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetTransferJobsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetTransferJobsController {

	public static final String PATH_NAME = "widgetTransferJobs";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetTransferJobsService service;
}
