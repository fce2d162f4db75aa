/*
 * Serves POST /widgetHtmlTheme. The posted text body is parsed as JSON and its dashboardId and
 * widgetId entries are read. WidgetHtmlThemeService returns the HtmlThemeDTO for them, which is
 * written back as JSON or XML.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlThemeDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetHtmlThemeService;
import com.drasalor.netix.controller.ControllerTools;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetHtmlThemeController {

	public static final String PATH_NAME = "widgetHtmlTheme";
	private static final String PARAM_DASHBOARD_ID = "dashboardId";
	private static final String PARAM_WIDGET_ID = "widgetId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetHtmlThemeService service;


	/**
	 * produces restricts the response to JSON or XML; Spring answers 406 without reaching the
	 * handler when the Accept header allows neither.
	 */
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
	                                               MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public HtmlThemeDTO getHtmlTheme(@RequestBody String changesData) {
		// The body is bound as a plain String and parsed by hand, so no consumes restriction is
		// declared on this mapping.
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String dashboardId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_DASHBOARD_ID, true);
		String widgetId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_WIDGET_ID, true);
		return service.getHtmlTheme(dashboardId, widgetId);
	}
}
