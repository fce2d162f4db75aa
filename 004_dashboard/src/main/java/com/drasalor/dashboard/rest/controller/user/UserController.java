/*
 * REST controller under the user path that serves the avatar from UserService and forwards
 * password changes to it, turning any RestClientResponseException from the service into a bare
 * HTTP status.
 */
package com.drasalor.dashboard.rest.controller.user;

import com.drasalor.dashboard.rest.model.SetPasswordApiModel;
import com.drasalor.dashboard.rest.service.user.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestClientResponseException;

@RestController
public class UserController {

	public static final String PATH_NAME = "user";

	/**
	 * Prefix for both mappings below, so the endpoints are /user/avatar and /user/setPassword.
	 */
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public UserService service;

	@GetMapping(path = RELATIVE_PATH + "/avatar")
	public String getAvatar() {
		return service.getAvatar();
	}

	@PostMapping(path = RELATIVE_PATH + "/setPassword", consumes = {"application/json", "application/xml"})
	public ResponseEntity setPassword(
			@RequestBody SetPasswordApiModel data) {
		try {
			service.setPassword(data.getUserName(), data.getCurrentPassword(), data.getNewPassword());
		} catch (RestClientResponseException e) {
			// Only the status code of the failed remote call is used: 401 and 550 pass through
			// unchanged, every other code becomes 500, and none of the error body is returned.
			int statusCode = e.getStatusCode().value();
			if (HttpStatus.UNAUTHORIZED.value() == statusCode) {
				return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
			} else if (550 == statusCode) {
				return ResponseEntity.status(550).build();
			} else {
				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
			}
		}
		return null;
	}

}
