/*
 * Lets clients browse temp-file directories and download single files from them. A directory is
 * chosen either by an encrypted path or by an application id that maps to a configured temp-files
 * path. Both routes go to the files service's getDirectory, with true for the encrypted path and
 * false for the configured one. Downloads decrypt the path here and stream the file from disk.
 */
package com.drasalor.maintenance.core.controller.tempfiles;

import com.drasalor.maintenance.common.AppIdEnum;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.DirectoryStructure;
import com.drasalor.maintenance.service.files.FilesService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TempFilesController {
	public static final String PATH_NAME = "tempfiles";
	private static final String PARAM_APP_ID = "appId";
	private static final String PARAM_FILE = "file";
	private static final String PARAM_DIR  = "dir";
	public static final String RELATIVE_PATH = "/" + PATH_NAME;

	@Autowired
	public FilesService service;
	@Autowired
	private LMConfigSystem configSystem;

	@GetMapping(path = RELATIVE_PATH + "/getDirectory", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public DirectoryStructure getDirectoryStructure(@RequestParam(PARAM_DIR) final String encryptedDirPath)
	{
		return service.getDirectory(encryptedDirPath, true);
	}

	@GetMapping(path = RELATIVE_PATH + "/getDirectoryById", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public DirectoryStructure getDirectoryStructureById(@RequestParam(PARAM_APP_ID) final String appId)
	{
		// Each known application id selects its own configured temp-files directory in the switch
		// below.
		AppIdEnum id = AppIdEnum.getEnum(appId);

		String tempFilePath;

		switch (id) {
		case LAGO_WEB_SERVICES:
			tempFilePath = configSystem.getLagoWebServicesTempFilesPath();
			break;
		case LAGOT:
			tempFilePath = configSystem.getLagoTTempFilesPath();
			break;
		case LAGO:
			tempFilePath = configSystem.getLagoTempFilesPath();
			break;
		case LAGO_ASSET_PROCESSOR:
			tempFilePath = configSystem.getLagoAssetProcessorTempFilesPath();
			break;
		case LAGO_MAINTENANCE:
			tempFilePath = configSystem.getLagoMaintenanceTempFilesPath();
			break;
		case LAGO_CONFIG_SERVER:
			tempFilePath = configSystem.getLagoConfigServerTempFilesPath();
			break;
		case LAGO_REMOTE_DB:
			tempFilePath = configSystem.getLagoRemoteDBTempFilesPath();
			break;
		case LAGO_MESSAGE_BUS:
			tempFilePath = configSystem.getLagoMessageBusTempFilesPath();
			break;
		// An id not listed leaves the path null, and that null is passed on to the service as it
		// is.
		default:
			tempFilePath = null;
			break;
		}

		return service.getDirectory(tempFilePath, false);
	}

	@GetMapping(path = RELATIVE_PATH + "/getFile", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<?> getFile(@RequestParam(PARAM_FILE) final String encryptedFilePath)
	{
		// decryptFilePath is static, so this step uses the FilesService class rather than the
		// injected service instance.
		String plainFilePath = FilesService.decryptFilePath(encryptedFilePath);
		// A null or empty decrypted path answers 403, while a path that decrypts but names no
		// existing file answers 404.
		if (plainFilePath != null && plainFilePath.length() > 0) {
			try {
				Path path = Paths.get(plainFilePath);
				// Wraps the file URI so that exists() checks the file on disk and the body streams
				// straight from it.
				Resource resource = new UrlResource(path.toUri());
				if (resource.exists())
					return ResponseEntity.ok()
							.contentType(MediaType.APPLICATION_OCTET_STREAM)
							.header(HttpHeaders.CONTENT_DISPOSITION, encodeAttachmentFileNameAsUtf8(resource.getFilename()))
							.body(resource);
			} catch (MalformedURLException e) {
			}
			// Reached both when the file is missing and when the path cannot become a URL, because
			// that exception is swallowed; both cases answer 404.
			return ResponseEntity.notFound().build();
		}
		else {
			return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
		}
	}

	/**
	 * Builds an RFC 5987 filename* value. URLEncoder turns spaces into '+', which is then replaced
	 * by '_', so "my report.txt" becomes "my_report.txt"; a real '+' in the name is encoded as %2B
	 * first and is not affected.
	 */
	private static String encodeAttachmentFileNameAsUtf8(final String fileName) {
		try {
			return "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace('+', '_');
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch is not expected to run; the checked
			// exception is wrapped so callers need not declare it.
			throw new RuntimeException("Error during file name encoding", e);
		}
	}
}
