/*
 * Exposes POST /widgetHtmlPage. The handler turns the raw request body into a JSONObject, takes
 * the dashboardId and widgetId from it, and returns the HtmlPageDTO that WidgetHtmlPageService
 * yields for that pair, serialized as JSON or XML per the Accept header.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.HtmlPageDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetHtmlPageService;
import com.drasalor.netix.controller.ControllerTools;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for the HtmlPage widget
 *
 */
@RestController
public class WidgetHtmlPageController {


	public static final String PATH_NAME = "widgetHtmlPage";
	private static final String PARAM_DASHBOARD_ID = "dashboardId";
	private static final String PARAM_WIDGET_ID = "widgetId";
	/**
	 * Built from PATH_NAME, this gives "/widgetHtmlPage". Concatenating two constants is a
	 * compile-time constant, so it can be used inside the mapping annotation.
	 */
	public static final String RELATIVE_PATH = "/" + PATH_NAME;


	@Autowired
	public WidgetHtmlPageService service;


	/**
	 * Gets {@link HtmlPageDTO} from {@link WidgetHtmlPageService}
	 * @return {@link HtmlPageDTO}
	 */
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public HtmlPageDTO getHtmlPage(@RequestBody String changesData) {
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String dashboardId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_DASHBOARD_ID, true);
		// Both values come from the same posted object, so one request addresses exactly one
		// widget.
		String widgetId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_WIDGET_ID, true);
		return service.getHtmlPage(dashboardId, widgetId);
	}
}
