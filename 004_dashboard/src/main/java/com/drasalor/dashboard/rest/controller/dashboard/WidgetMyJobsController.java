/*
 * Offers POST /widgetMyJobs/setToDone. It parses the raw body as JSON and reads its jobId string.
 * LagoIdTools converts that string into an AufKeyObj key, and WidgetMyJobsService is asked to mark
 * the job done. The response carries no body.
 */
package com.drasalor.dashboard.rest.controller.dashboard;

import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.rest.service.dashboard.widgets.WidgetMyJobsService;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.netix.controller.ControllerTools;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WidgetMyJobsController {

	public static final String PATH_NAME = "widgetMyJobs";
	public static final String PARAM_JOB_ID = "jobId";

	//
	// PUBLIC VARS
	//
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public WidgetMyJobsService service;

	/**
	 * Sets the job with the given id to done
	 *
	 * @param changesData
	 *        JSON body containing the id of the job
	 */
	@PostMapping(path = RELATIVE_PATH + "/setToDone", consumes = { MediaType.APPLICATION_JSON_VALUE,
	                                                               MediaType.APPLICATION_XML_VALUE })
	@ResponseBody
	public void setMyJobToDone(@RequestBody String changesData) {
		// consumes limits the accepted Content-Type to JSON or XML; Spring rejects other types
		// with 415 before this method runs.
		JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
		String jobId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_JOB_ID, true);
		// A fresh AufKeyObj is created for each call and handed to toKey, so no key object is
		// shared between requests.
		service.setToDone(LagoIdTools.toKey(jobId, new AufKeyObj()));
	}
}
