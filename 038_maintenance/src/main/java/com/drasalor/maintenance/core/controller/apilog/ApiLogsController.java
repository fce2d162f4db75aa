/*
 * Serves the archived request body of a logged API call as a file download. The caller passes an
 * encrypted request id as the requestId query parameter. It goes unchanged to ApiLogsService, and
 * the returned bytes are sent as an octet stream named body_data.zip.
 */
package com.drasalor.maintenance.core.controller.apilog;

import com.drasalor.maintenance.service.apilogs.ApiLogsService;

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
public class ApiLogsController {

	public static final String PATH_NAME = "apilogs";
	public static final String PARAM_REQUEST_ID = "requestId";
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	public static final String GET_REQUEST_BODY_ARCHIVE_FILE = "getRequestBodyArchiveFile";

	@Autowired
	public ApiLogsService service;

	@GetMapping(
			path = RELATIVE_PATH + "/" + GET_REQUEST_BODY_ARCHIVE_FILE,
			produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<Resource> getRequestBody(
			@RequestParam(PARAM_REQUEST_ID) final String encryptedRequestId)  {
		// The id is handed over still encrypted.
		byte[] data = service.getRequestBodyArchiveFile(encryptedRequestId);

		// The Content-Disposition header makes clients save the response as body_data.zip rather
		// than display it.
		return ResponseEntity.ok()
				.contentType(MediaType.APPLICATION_OCTET_STREAM)
				.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"body_data.zip\"")
				.body(new ByteArrayResource(data));
	}
}
