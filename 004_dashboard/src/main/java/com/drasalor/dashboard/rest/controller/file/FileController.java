/*
 * Serves temporary files that FileService has registered, looked up by id. getFileById first asks
 * the service for the file's metadata, then checks that a file named by the same id exists in the
 * configured temp directory. It returns the file as a Resource with length, content type and a
 * UTF-8 attachment name, and by default then asks the service to delete it.
 */
package com.drasalor.dashboard.rest.controller.file;

import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.rest.service.file.FileService;
import com.drasalor.dashboard.rest.service.file.FilesContainer;
import com.drasalor.netix.component.common.core.NxException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class FileController {
    public static final String PATH_NAME = "files";
    private static final String PARAM_FILE_ID = "fileId";
    private static final String PARAM_DELETE = "delete";
    public static final String RELATIVE_PATH = "/" + PATH_NAME;

    @Autowired
    public FileService service;

    @Autowired
    public ConfigSystem configSystem;

    /**
     * delete defaults to true, so deleteFileById is called unless the request sets delete=false.
     */
    @GetMapping(path = RELATIVE_PATH + "/byId")
    public ResponseEntity<Resource> getFileById(@RequestParam(PARAM_FILE_ID) final String fileId, @RequestParam(name = PARAM_DELETE, required = false, defaultValue = "true") final boolean delete) {
        FilesContainer.FileInfo fileInfo = this.service.getFileById(fileId);
        if (fileInfo == null) {
            return ResponseEntity.notFound().build();
        }

        // The file on disk is named by fileId itself; the stored file name is used only for the
        // download header.
        Path filePath = Path.of(configSystem.getTempFilesDir(), fileId);
        File file = filePath.toFile();
        if (!file.exists()) {
            return ResponseEntity.notFound().build();
        }

        Resource resource = null;
        HttpHeaders headers = new HttpHeaders();
        try {
            resource = new UrlResource(filePath.toUri());
            // The stored name is URL-decoded here and re-encoded by
            // encodeAttachmentFileNameAsUtf8, so the header carries the decoded name in encoded
            // form.
            String fileName = URLDecoder.decode(fileInfo.getFileName(), "UTF-8");
            headers.add(HttpHeaders.CONTENT_LENGTH, String.valueOf(file.length()));
            headers.add(HttpHeaders.CONTENT_DISPOSITION, encodeAttachmentFileNameAsUtf8(fileName));
            headers.add(HttpHeaders.CONTENT_TYPE, Files.probeContentType(filePath));
        } catch (IOException e) {
            // An IOException while building the resource or headers gives a 500, and the file is
            // not deleted.
            return ResponseEntity.internalServerError().build();
        }

        final ResponseEntity<Resource> response = ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .headers(headers)
                .contentLength(file.length())
                .body(resource);

        // Deletion is reached only on the success path; each earlier return leaves the file in
        // place.
        if (delete) {
            this.service.deleteFileById(fileId);
        }

        return response;
    }

    /**
     * Underscores replace the + that URLEncoder produces for spaces: a stored "my%20report.pdf" is
     * decoded to "my report.pdf" and sent as filename*=UTF-8''my_report.pdf.
     */
    private String encodeAttachmentFileNameAsUtf8(final String fileName) {
        try {
        return "attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace('+', '_');
        } catch (UnsupportedEncodingException e){
            throw new NxException("Error during file name encoding", e);
        }
    }
}
