/*
 * Provides REST endpoints under /lagoas that each forward one call to LagoASService. These
 * endpoints report server status and configuration, list tasks and task events newer than a given
 * time, download task tracks, and clear a task cache. Only the task-tracks endpoint adds logic: it
 * builds a download response or a 404.
 */
package com.drasalor.maintenance.core.controller.lagoas;

import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.model.lagoas.TaskApiModel;
import com.drasalor.maintenance.model.lagoas.TaskEventApiModel;
import com.drasalor.maintenance.service.lagoas.LagoASService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LagoASController {

	public static final String PATH_NAME = "lagoas";
	public static final String RELATIVE_PATH ="/" + PATH_NAME;
	
	@Autowired
	public LagoASService service;
	
	
	@GetMapping(path = RELATIVE_PATH + "/serverStatus")
	public LagoModuleStatusApiModel getServerStatus() {		
		return service.getServerStatus();
	}
	
	@GetMapping(path = RELATIVE_PATH + "/serverConfig")
	public String getServerConfig() {
		return service.getServerConfig();
	}

	@GetMapping(path = RELATIVE_PATH + "/tasks")
	public List<TaskApiModel> getTasks(@RequestParam long sinceDate) {
		// sinceDate is a required long query parameter passed straight to the service; a missing
		// or non-numeric value is rejected before this method runs.
		return service.getTasks(sinceDate);
	}

	@GetMapping(path = RELATIVE_PATH + "/taskEvents",
			produces = {"application/json", "application/xml"})
	public @ResponseBody
    List<TaskEventApiModel> getTaskEvents(@RequestParam String taskId, @RequestParam long sinceDate) {
        // The response is JSON or XML, whichever the client's Accept header selects.
        return service.getTaskEvents(taskId, sinceDate);
    }

	@GetMapping(path = RELATIVE_PATH + "/taskTracks",
			produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public @ResponseBody ResponseEntity<?> getTaskTracks(@RequestParam String taskId) {
		byte[] bytes = service.getTaskTracks(taskId);
		// A null byte array from the service means no tracks exist, and the endpoint answers 404
		// without a body.
		if(bytes != null) {
			return ResponseEntity.ok()
					.contentType(MediaType.APPLICATION_OCTET_STREAM)
					.header(HttpHeaders.CONTENT_DISPOSITION, encodeAttachmentFileNameAsUtf8("TaskTracks.txt"))
					.body(bytes);
		}

		return ResponseEntity.notFound().build();
	}

	@DeleteMapping(path = RELATIVE_PATH + "/taskCache")
	public void clearTaskCache(@RequestParam String taskId, @RequestParam String cacheId) {
		service.clearTaskCache(taskId, cacheId);
	}

	private static String encodeAttachmentFileNameAsUtf8(final String fileName) {
		try {
			// URLEncoder turns spaces into '+', which is then replaced by '_', so "Task
			// Tracks.txt" becomes "Task_Tracks.txt"; a literal '+' is percent-encoded first and is
			// not affected.
			return "attachment; filename*=UTF-8''"
					+ URLEncoder.encode(fileName, "UTF-8").replace('+', '_');
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this branch only satisfies the checked
			// exception.
			throw new RuntimeException("Error during file name encoding", e);
		}
	}

}
