/*
 * Drives the replicator over HTTP under /replicator. Clients start store or restore tasks, then
 * query task status, logs and the stored file by taskId, or remove the current task. Further GET
 * endpoints list project types, projects, documents, variants and shops by integer keys, and
 * report disk usage, store impediments and whether replication is busy. Another endpoint serves a
 * snapshot file named by an encrypted path. Task lookups that find nothing log the message and
 * throw ResourceNotFoundException. The task state itself is held by ReplicatorService, not by this
 * controller.
 */
package com.drasalor.maintenance.core.controller.replicator;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.maintenance.core.exceptions.ResourceNotFoundException;
import com.drasalor.maintenance.model.replicator.DiskSpaceUsage;
import com.drasalor.maintenance.model.replicator.Document;
import com.drasalor.maintenance.model.replicator.Project;
import com.drasalor.maintenance.model.replicator.ProjectType;
import com.drasalor.maintenance.model.replicator.ProjectVariant;
import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigModel;
import com.drasalor.maintenance.model.replicator.ReplicatorTaskStatusModel;
import com.drasalor.maintenance.model.replicator.Shop;
import com.drasalor.maintenance.service.files.FilesService;
import com.drasalor.maintenance.service.replicator.ReplicatorService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ReplicatorController {

    /**
     * Shared message for the three lookups below that fail on an unknown taskId; %s receives the
     * id.
     */
    private static final String TASK_WITH_ID_S_NOT_FOUND = "Task with id %s not found";
    public static final String PATH_NAME = "replicator";
    private static final String PARAM_SNAPSHOT_FILE = "snapshotFile";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    @Autowired
    public ReplicatorService service;

    @PostMapping(
        path = RELATIVE_PATH + "/store",
        consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public String startStoreTask(@RequestBody ReplicatorStoreConfigModel config) {
        return service.startStoreTask(config);
    }

    @PostMapping(
        path = RELATIVE_PATH + "/restore",
        consumes = MediaType.MULTIPART_FORM_DATA_VALUE
    )
    public String startRestoreTask(@RequestParam("file") MultipartFile file, @RequestParam String usersToKeep) {
        // usersToKeep is a comma-separated list. The -1 limit keeps empty entries, so "a,,b,"
        // becomes [a, "", b, ""], and an empty value becomes a one-element list holding "", never
        // an empty list.
        return service.startRestoreTask(file, Stream.of(usersToKeep.split(",", -1)).toList());
    }

    /**
     * Same restore as the upload variant, but the file is read from a path on the server and split
     * the same way. useDefaultPasswordPolicy is false when the parameter is absent.
     */
    @PostMapping(
            path = RELATIVE_PATH + "/restoreByPath"
    )
    public String startRestoreTask(@RequestParam String filePath, @RequestParam String usersToKeep, @RequestParam(value = "useDefaultPasswordPolicy", required = false, defaultValue = "false") boolean useDefaultPasswordPolicy) {
        return service.startRestoreTask(Path.of(filePath), Stream.of(usersToKeep.split(",", -1)).toList(), useDefaultPasswordPolicy);
    }

    @GetMapping(
            path = RELATIVE_PATH + "/taskStatus",
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public ReplicatorTaskStatusModel getTaskStatus(@RequestParam String taskId) {
        ReplicatorTaskStatusModel status = service.getTaskStatus(taskId);
        // A null status means the service knows no task with this id. It is logged and turned into
        // ResourceNotFoundException instead of an empty body.
        if (status == null) {
            String error = String.format(TASK_WITH_ID_S_NOT_FOUND, taskId);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }
        return status;
    }

    @GetMapping(
            path = RELATIVE_PATH + "/taskLogs",
            produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<String> getTaskLog(@RequestParam String taskId) {
        List<String> log = service.getTaskLogs(taskId);
        // Uses the same not-found handling as getTaskStatus; only null is rejected, so an empty
        // list is returned as it is.
        if (log == null) {
            String error = String.format(TASK_WITH_ID_S_NOT_FOUND, taskId);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }
        return log;
    }

    @GetMapping(
            path = RELATIVE_PATH + "/storedFile",
            produces = MediaType.APPLICATION_OCTET_STREAM_VALUE
    )
    public ResponseEntity<?> getStoredFile(@RequestParam String taskId, HttpServletResponse response, WebRequest webRequest) {
        String fileName = service.getTaskStoredFileName(taskId);
        // A blank name counts as unknown as well as a null one, so a task without a stored file
        // name is also reported as not found.
        if (StringUtils.isBlank(fileName)) {
            String error = String.format(TASK_WITH_ID_S_NOT_FOUND, taskId);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }
        try {
            // The stored name is used as a file-system path. The download name in the header is
            // only its last segment, so "/data/out/store_1.zip" is offered as
            // filename="store_1.zip".
            Resource resource = new UrlResource(new File(fileName).toURI());
            String contentType = MediaType.APPLICATION_OCTET_STREAM_VALUE;
            String headerValue = "attachment; filename=\"" + resource.getFilename() + "\"";
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(contentType))
                    .header(HttpHeaders.CONTENT_DISPOSITION, headerValue)
                    .body(resource);
        } catch (IOException e) {
            // Among IOExceptions, only a MalformedURLException from the UrlResource constructor
            // can reach here, and it yields an empty 500 response.
            return ResponseEntity.internalServerError().build();
        }
    }

    @DeleteMapping(
            path = RELATIVE_PATH + "/removeCurrentTask"
    )
    public boolean removeTask() {
        return service.removeCurrentTask();
    }

    @GetMapping(
        path = RELATIVE_PATH + "/projectTypes",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<ProjectType> getProjectTypes() {
        return service.getProjectTypes();
    }

    @GetMapping(
        path = RELATIVE_PATH + "/storeImpediments",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public String getStoreImpediments() {
        return service.getStoreImpediments();
    }

    @GetMapping(
        path = RELATIVE_PATH + "/busyWithReplication",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public boolean isBusyWithReplication() {
        return service.busyWithReplication();
    }

    @GetMapping(
        path = RELATIVE_PATH + "/diskSpaceUsage",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public DiskSpaceUsage getDiskSpaceUsage() {
        return service.getDiskSpaceUsage();
    }

    /**
     * The key is a required int, so a missing or non-numeric value fails binding before the
     * service is called; the same holds for the key-based endpoints below.
     */
    @GetMapping(
        path = RELATIVE_PATH + "/projects",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<Project> getProjects(@RequestParam(value = "projectTypeKey", required = true) int projectTypeKey) {
        return service.getProjects(projectTypeKey);
    }

    @GetMapping(
        path = RELATIVE_PATH + "/documents",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<Document> getDocuments(@RequestParam(value = "projectKey", required = true) int projectKey) {
        return service.getDocuments(projectKey);
    }

    @GetMapping(
        path = RELATIVE_PATH + "/variants",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<ProjectVariant> getProjectVariants(@RequestParam(value = "projectKey", required = true) int projectKey) {
        return service.getProjectVariants(projectKey);
    }

    @GetMapping(
        path = RELATIVE_PATH + "/shops",
        produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }
    )
    public List<Shop> getShops(@RequestParam int projectKey, @RequestParam int shopKey, @RequestParam int variant) {
        return service.getShops(projectKey, shopKey, variant);
    }

    @GetMapping(
        path = RELATIVE_PATH + "/getSnapshotFile",
        produces = MediaType.APPLICATION_OCTET_STREAM_VALUE
    )
    public ResponseEntity getSnapshotFile(@RequestParam(PARAM_SNAPSHOT_FILE) final String encryptedSnapshotFilePath) {
        // The path arrives encrypted and is decrypted first. A null or empty result answers 403,
        // an existing file answers 200 with the file as an attachment, and a missing file answers
        // 404.
        String plainSnapshotFilePath = FilesService.decryptFilePath(encryptedSnapshotFilePath);
        if (plainSnapshotFilePath != null && plainSnapshotFilePath.length() > 0) {
            try {
                Path path = Paths.get(plainSnapshotFilePath);
                Resource resource = new UrlResource(path.toUri());
                if (resource.exists()) {
                    return ResponseEntity.ok()
                            .contentType(MediaType.APPLICATION_OCTET_STREAM)
                            .header(HttpHeaders.CONTENT_DISPOSITION, encodeAttachmentFileNameAsUtf8(resource.getFilename()))
                            .body(resource);
                }
            } catch (MalformedURLException ignored) {
            }
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
    }

    /**
     * Builds a Content-Disposition value in the extended filename* form with UTF-8
     * percent-encoding, so non-ASCII names survive. For example, "my file.bak" encodes to
     * "my+file.bak", then becomes filename*=UTF-8''my_file.bak. A literal '+' in the name is
     * encoded as %2B and is therefore kept.
     */
    private static String encodeAttachmentFileNameAsUtf8(final String fileName) {
        // encode spaces as underscore
        try {
            return "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace('+', '_');
        } catch (UnsupportedEncodingException e) {
            throw new ComoRuntimeException("Error during file name encoding", e);
        }
    }

}
