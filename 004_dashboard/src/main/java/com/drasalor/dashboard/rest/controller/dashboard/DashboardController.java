package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.frontend.views.dashboard.transport.DashboardDTO;
import com.drasalor.dashboard.rest.service.dashboard.DashboardService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST controller class for the 'Dashboard'
 *
 **/
@RestController
public class DashboardController {
	
	/**
	 * Base path segment for every mapping in this controller, so changing it moves all dashboard
	 * endpoints at once.
	 */
	public static final String PATH_NAME = "dashboard";
	/**
	 * Query parameter name shared by the current-dashboard POST and the DELETE mapping, so clients
	 * must send exactly this name.
	 */
	private static final String PARAM_DASHBOARD_ID = "dashboardId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public DashboardService service;

	//
	// PUBLIC METHODS
	//

	// -GET dashboard/all
	/**
	 * Returns all dashboards.
	 * 
	 * @return list of {@link DashboardDTO}
	 */
	@GetMapping(path = RELATIVE_PATH + "/all", produces = { MediaType.APPLICATION_JSON_VALUE,
	                                                        MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public List<DashboardDTO> getAllDashboards() {
		return service.getAllDashboards();
	}

	// -GET dashboard/current
	/**
	 * Returns the current saved dashboardId.
	 * 
	 * @return the current dashboardId
	 */
	@GetMapping(path = RELATIVE_PATH + "/current")
	public String getCurrentlDashboardId() {
		// Returned as a plain String with no produces list, so it is written as the bare value
		// rather than wrapped in JSON.
		return service.getCurrentDashboadId();
	}

	// -POST dashboard/current
	/**
	 * Saves the current dashboardId
	 * 
	 * @param dashboardId
	 */
	@PostMapping(path = RELATIVE_PATH + "/current")
	public void configureCurrentDashboard(
	                @RequestParam(PARAM_DASHBOARD_ID) final String dashboardId) {
		// @RequestParam is required by default, so a request without dashboardId is rejected
		// before the service is called.
		service.setCurrentDashboadId(dashboardId);
	}

	// -POST dashboard/store
	/**
	 * Stores changes to a single dashboard configuration.
	 * 
	 * @param data
	 */
	@PostMapping(path = RELATIVE_PATH + "/store", consumes = { MediaType.APPLICATION_JSON_VALUE,
	                                                           MediaType.APPLICATION_XML_VALUE })
	public void storeDashboard(@RequestBody DashboardDTO data) {
		// The DTO is bound from a JSON or an XML body, as the consumes list allows.
		service.storeDashboadConfiguration(data);
	}

	// -DELETE dashboard
	/**
	 * Deletes a single dashboard by dashboardId.
	 * 
	 * @param dashboardId
	 */
	@DeleteMapping(path = RELATIVE_PATH)
	public void deleteDashboard(@RequestParam(PARAM_DASHBOARD_ID) final String dashboardId) {
		// delete the dashboard
		service.deleteDashboard(dashboardId);
	}
}
