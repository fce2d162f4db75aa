/*
 * Answers POST /widgetCustom. The handler reads the raw request body as text, parses it into a
 * JSONObject, takes the dashboardId and widgetId strings from it and passes both to
 * WidgetCustomService. Spring then writes the returned PluginDTO as JSON or XML, according to the
 * client's Accept header.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.PluginDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetCustomService;
import com.drasalor.netix.controller.ControllerTools;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetCustomController {

	public static final String PATH_NAME = "widgetCustom";
	/**
	 * These are key names looked up in the posted JSON body, not URL query parameters.
	 */
	private static final String PARAM_DASHBOARD_ID = "dashboardId";
	private static final String PARAM_WIDGET_ID = "widgetId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetCustomService service;

	//Get Custom for plugin
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
	                                                MediaType.APPLICATION_XML_VALUE })
	public PluginDTO getCustom(@RequestBody String changesData) {
		// The body arrives unparsed because the two ids are wrapped in a JSON object rather than
		// sent as request parameters.
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String dashboardId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_DASHBOARD_ID, true);
		String widgetId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_WIDGET_ID, true);
		return service.getCustomWidget(dashboardId, widgetId);
	}
}
