/*
 * Reads and changes the log levels of one application, chosen by the appId query parameter. GET
 * returns the current LogLevels as JSON or XML, and PATCH accepts a LogLevels body in either
 * format. Both convert appId with AppIdEnum.getEnum and forward it to LogSettingsService.
 */
package com.drasalor.maintenance.core.controller.log;

import com.drasalor.lago.model.rest.maintenance.LogLevels;
import com.drasalor.maintenance.common.AppIdEnum;
import com.drasalor.maintenance.service.log.LogSettingsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LogSettingsController {

	public static final String PATH_NAME = "logsettings";
	
	private static final String PARAM_APP_ID = "appId";
	
	public static final String RELATIVE_PATH ="/" + PATH_NAME;
	
	@Autowired
	public LogSettingsService service;
	
	
	@GetMapping(path = RELATIVE_PATH, 
			produces = {"application/json", "application/xml"})
	public LogLevels getLogSettings(@RequestParam(PARAM_APP_ID) final String appId)  {
		// The raw appId string is converted here, so both endpoints accept the same id values.
		return service.getLogLevels(AppIdEnum.getEnum(appId));
	}

	@PatchMapping(path = RELATIVE_PATH, 
			consumes = {"application/json", "application/xml"})
	public void setLogSettings(@RequestParam(PARAM_APP_ID) final String appId, 
			@RequestBody LogLevels data)  {
		// The body is passed on whole, and the response has no content.
		service.setLogLevels(AppIdEnum.getEnum(appId), data);
	}

}
