/*
 * Exposes GET endpoints under /system, each handing its work straight to the system service, so
 * behaviour beyond routing lives there. The start page is the only endpoint that consults shared
 * application state first, and it refuses to answer until that state reports ready.
 */
package com.drasalor.maintenance.core.controller.system;

import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.model.Configuration;
import com.drasalor.maintenance.service.system.SystemService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpServerErrorException;

@RestController
public class SystemController {
	public static final String PATH_NAME = "system";
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public SystemService service;
	@Autowired
	public ApplicationStatus appStatus;

	@GetMapping(path = RELATIVE_PATH + "/stillAlive")
	public void stillAlive() {
		service.stillAlive();
	}

	@GetMapping(path = RELATIVE_PATH + "/checkVersion")
	public void checkVersion() {
		service.activateHiddenFeatures();
	}

	@GetMapping(path = RELATIVE_PATH + "/healthStatus")
    public List<String> getHealthStatus(boolean recheck) {
        return service.getHealthStatus(recheck);
	}

	@GetMapping(path = RELATIVE_PATH + "/version")
	public String getVersion() {
		return service.getVersion();
	}

	@GetMapping(path = RELATIVE_PATH + "/logout")
	public void logout() {
		service.logout();
	}

	@GetMapping(path = RELATIVE_PATH + "/startPage")
	public String getStartPage(HttpServletRequest request, HttpServletResponse response) {
		// Guards against serving a start page before initialization has finished; the exception
		// carries SERVICE_UNAVAILABLE rather than reaching the service.
		if (!appStatus.isApplicationReady()) {
			throw new HttpServerErrorException(HttpStatus.SERVICE_UNAVAILABLE, "LagoMaintenance was not properly initialized.");
        }

		return service.getStartPage(request);
	}

	@GetMapping(path = RELATIVE_PATH + "/configuration")
	public Configuration getConfiguration() {
		return service.getConfiguration();
	}
}
