/*
 * Handles POST /widgetDocStatusStats. It parses the posted text body as JSON, reads the
 * dashboardId and widgetId entries, and asks WidgetDocStatusStatsService for the matching
 * statistics list, which is returned as JSON or XML. The request is a POST that carries the ids in
 * its body, even though the handler only reads data.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.DocStatusStatsDTO;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetDocStatusStatsService;
import com.drasalor.netix.controller.ControllerTools;

import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for the document status statistics widget
 *
 */
@RestController
public class WidgetDocStatusStatsController {

	public static final String PATH_NAME = "widgetDocStatusStats";
	/**
	 * These are the exact key names looked up in the posted JSON object, for example
	 * {"dashboardId":"d1","widgetId":"w2"}.
	 */
	private static final String PARAM_DASHBOARD_ID = "dashboardId";
	private static final String PARAM_WIDGET_ID = "widgetId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetDocStatusStatsService service;

	/**
	 * Controller method to retrieve documents status statistics
	 * 
	 * @return List of {@link DocStatusStatsDTO}
	 */
	@PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
	                                                MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public List<DocStatusStatsDTO> getDocumentStatusStats(@RequestBody String changesData) {
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String dashboardId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_DASHBOARD_ID, true);
		String widgetId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_WIDGET_ID, true);
		// Both ids are passed in dashboard-then-widget order, matching the service method's
		// parameter order.
		return service.getDocumentStatusStats(dashboardId, widgetId);
	}
}
