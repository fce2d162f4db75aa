/*
 * Handles POST /widgetMemoryUsage. It parses the raw body as JSON, extracts dashboardId and
 * widgetId, and returns the list of MemoryUsageDTO entries that WidgetMemoryUsageService produces
 * for that widget. The handler needs no @ResponseBody, because @RestController already applies it
 * to every method.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MemoryUsageDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetMemoryUsageService;
import com.drasalor.netix.controller.ControllerTools;

import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for the MemoryUsage widget
 *
 */
@RestController
public class WidgetMemoryUsageController {


	public static final String PATH_NAME = "widgetMemoryUsage";
	private static final String PARAM_DASHBOARD_ID = "dashboardId";
	/**
	 * These are the same key strings used by the doc-status, HTML page and HTML theme controllers,
	 * so clients build the same body for each.
	 */
	private static final String PARAM_WIDGET_ID = "widgetId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetMemoryUsageService service;


	/**
	 * Controller method to get the list with MemoryUsageDto objects
	 * @return List of {@link MemoryUsageDTO}
	 */
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
	                                                MediaType.APPLICATION_XML_VALUE })
	public List<MemoryUsageDTO> getMemoryUsage(@RequestBody String changesData) {
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String dashboardId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_DASHBOARD_ID, true);
		String widgetId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_WIDGET_ID, true);
		// The list is returned as received, in whatever order the service supplies it.
		return service.getMemoryUsage(dashboardId, widgetId);
	}
}
