/*
 * Serves one stored system-check result as a downloadable JSON file. The encrypted result id from
 * the request goes unchanged to the service, and the controller only wraps the returned bytes in a
 * response with download headers.
 */
package com.drasalor.maintenance.core.controller.syscheckshis;

import com.drasalor.maintenance.service.syscheckshis.SysChecksHisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SysChecksHisController {
	public static final String PATH_NAME = "syscheckshis";
	public static final String PARAM_CHECK_RESULT_ID   = "checkResultId";
	public static final String GET_CHECK_RESULT_FILE   = "getCheckResultFile";
	public static final String RELATIVE_PATH           = "/" + PATH_NAME;

	@Autowired
	public SysChecksHisService service;

	@GetMapping(path = RELATIVE_PATH + "/" + GET_CHECK_RESULT_FILE, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<Resource> getCheckResult(@RequestParam(PARAM_CHECK_RESULT_ID) String encryptedCheckResultId) {
		// Decoding the id, and what happens when it matches no result, are left entirely to the
		// service.
		byte[] data = service.getCheckResultFile(encryptedCheckResultId);

		// The fixed attachment name makes browsers save every result as system-check-result.json,
		// whichever id was asked for.
		return ResponseEntity.ok()
			.contentType(MediaType.APPLICATION_JSON)
			.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"system-check-result.json\"")
			.body(new ByteArrayResource(data));
	}
}
