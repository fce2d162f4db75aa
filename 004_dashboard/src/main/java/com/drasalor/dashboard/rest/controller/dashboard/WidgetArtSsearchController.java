/*
 * Registers a Spring REST controller bean holding the path constant "/widgetArtSearch" and an
 * injected WidgetArtSearchService; it declares no request-handling methods, so Spring maps no
 * endpoint for it.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetArtSearchService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetArtSsearchController {

	public static final String PATH_NAME = "widgetArtSearch";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetArtSearchService service;

}
