/*
 * Lets clients browse the log directories of the known applications and download single log files
 * from them. Directories can be requested by an encrypted path or by an application id. The id is
 * mapped through LMConfigSystem to that application's configured log path. Downloads take an
 * encrypted file path, which is decrypted and then checked against every configured log directory.
 * Only files inside one of those directories are served.
 */
package com.drasalor.maintenance.core.controller.log;

import com.drasalor.maintenance.common.AppIdEnum;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.DirectoryStructure;
import com.drasalor.maintenance.service.files.FilesService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.stream.Stream;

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
public class LogFilesController {

	public static final String PATH_NAME = "logfiles";

	private static final String PARAM_APP_ID = "appId";
	private static final String PARAM_FILE = "file";
	private static final String PARAM_DIR = "dir";

	public static final String RELATIVE_PATH ="/" + PATH_NAME;

	@Autowired
	public FilesService service;

	@Autowired
	private LMConfigSystem configSystem;

	@GetMapping(path = RELATIVE_PATH + "/getDirectory",
			produces = {"application/json", "application/xml"})
	public DirectoryStructure getDirectoryStructure(@RequestParam(PARAM_DIR) final String encryptedDirPath)  {
		// Here the path arrives encrypted, and the second argument is true.
		return service.getDirectory(encryptedDirPath, true);
	}

	@GetMapping(path = RELATIVE_PATH + "/getDirectoryById",
			produces = {"application/json", "application/xml"})
	public DirectoryStructure getDirectoryStructureById(@RequestParam(PARAM_APP_ID) final String appId)  {
		// If getEnum yields null, the switch below throws NullPointerException, which the
		// exception handler turns into a 500 response.
		AppIdEnum id = AppIdEnum.getEnum(appId);

		String logFilePath;
		switch(id) {
			case LAGO_LINK:
				logFilePath = configSystem.getLagoLinkLogFilesPath();
				break;
			case LAGO_WEB_SERVICES:
				logFilePath = configSystem.getLagoWebServicesLogFilesPath();
				break;
			case LAGOT:
				logFilePath = configSystem.getLagoTLogFilesPath();
				break;
			case LAGO:
				logFilePath = configSystem.getLagoLogFilesPath();
				break;
			case LAGO_ASSET_PROCESSOR:
				logFilePath = configSystem.getLagoAssetProcessorLogFilesPath();
				break;
			case LAGO_WEB_REPORTS:
				logFilePath = configSystem.getLagoWebReportsLogFilesPath();
				break;
			case LAGO_MAINTENANCE:
				logFilePath = configSystem.getLagoMaintenanceLogFilesPath();
				break;
			case LAGO_CONFIG_SERVER:
				logFilePath = configSystem.getLagoConfigServerLogFilesPath();
				break;
			case LAGO_FS:
				logFilePath = configSystem.getLagoFSLogFilesPath();
				break;
			case LAGO_REMOTE_DB:
				logFilePath = configSystem.getLagoRemoteDBLogFilesPath();
				break;
			case LAGO_MESSAGE_BUS:
				logFilePath = configSystem.getLagoMessageBusLogFilesPath();
				break;
			default:
				// Unmapped ids pass a null path on to the service.
				logFilePath = null;
		}

		// Here the path is a plain configured one, and the second argument is false.
		return service.getDirectory(logFilePath, false);
	}

	@GetMapping(path = RELATIVE_PATH + "/getFile",
			produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<?> getFile(@RequestParam(PARAM_FILE) final String encryptedFilePath) {
		// A decrypted path that is null or empty is answered with 403, not 404.
		String plainFilePath = FilesService.decryptFilePath(encryptedFilePath);
		try {
			if (plainFilePath != null && plainFilePath.length() > 0) {
				Path path = Paths.get(plainFilePath);
				// The check runs before any file access, so a path outside every log directory is
				// refused with 403 even if the file exists.
				if (!isInsideLogDirectory(path)) {
					return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
				}
				// A path that cannot be turned into a URL throws MalformedURLException, which is
				// swallowed and ends in the 404 below, as does a file that does not exist.
				Resource resource = new UrlResource(path.toUri());
				if (resource.exists()) {
					return ResponseEntity.ok()
							.contentType(MediaType.APPLICATION_OCTET_STREAM)
							.header(HttpHeaders.CONTENT_DISPOSITION, encodeAttachmentFileNameAsUtf8(resource.getFilename()))
							.body(resource);
				}
			}
			else {
				return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
			}
		} catch (MalformedURLException ignored) {}

		return ResponseEntity.notFound().build();
	}

	private boolean isInsideLogDirectory(final Path path) {
		// Normalizing first removes ".." steps, so "/logs/app/../../etc/passwd" becomes
		// "/etc/passwd" and fails the prefix test against "/logs/app".
		Path target = path.toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so "/logs/app2/x.log" does not match
		// "/logs/app". Unconfigured (null) directories are skipped, and the result is false when
		// none is configured.
		return Stream.of(
				configSystem.getLagoLinkLogFilesPath(),
				configSystem.getLagoWebServicesLogFilesPath(),
				configSystem.getLagoTLogFilesPath(),
				configSystem.getLagoLogFilesPath(),
				configSystem.getLagoAssetProcessorLogFilesPath(),
				configSystem.getLagoWebReportsLogFilesPath(),
				configSystem.getLagoMaintenanceLogFilesPath(),
				configSystem.getLagoConfigServerLogFilesPath(),
				configSystem.getLagoFSLogFilesPath(),
				configSystem.getLagoRemoteDBLogFilesPath(),
				configSystem.getLagoMessageBusLogFilesPath())
				.filter(Objects::nonNull)
				.map(dir -> Paths.get(dir).toAbsolutePath().normalize())
				.anyMatch(target::startsWith);
	}

	/**
	 * Spaces become '_' in the header; for example "server log.txt" becomes "server_log.txt".
	 */
	private static String encodeAttachmentFileNameAsUtf8(final String fileName) {
		try {
			return "attachment; filename*=UTF-8''"
					+ URLEncoder.encode(fileName, "UTF-8").replace('+', '_');
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Error during file name encoding", e);
		}
	}
}
