/*
 * Serves the Spring REST endpoints under /link/v3/documents for reading, listing, updating,
 * deleting, creating, generating, laying out and compressing documents, and for downloading and
 * uploading InDesign files. Each handler logs a trace message, reads its path variables, query
 * parameters or headers, hands the work to the injected document service, and turns the result
 * into a response. A single document is addressed either by the triple of document ID, project ID
 * and variant ID, or by a first working page plus project ID and variant ID. The two
 * single-document lookups turn a null result into ResourceNotFoundException, and so does the
 * download handler for a missing or empty file. Downloaded InDesign files are streamed and then
 * deleted from disk once the stream is closed.
 */
package com.drasalor.lago.link.v3.api.documents;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.common.tools.RestTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.document.DocumentApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentApiModelConverter;
import com.drasalor.lago.link.v3.model.document.DocumentApplyPageLayoutApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentCreateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentListApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUpdateApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobIdApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentUploadIndesignFileJobStatusApiModel;
import com.drasalor.lago.link.v3.model.document.GenerateDocumentsApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionRequestApiModel;
import com.drasalor.lago.link.v3.model.document.compression.DocumentsCompressionResponseApiModel;
import com.drasalor.lago.link.v3.service.document.IDocumentServiceV3;
import com.drasalor.lago.model.datasets.DokKeyObj;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MultipartFile;

/**
 * Documents resource
 */
@RestController
@Tag(name = "Documents")
public class DocumentsResourceV3 extends BaseResourceV3 {

    /**
     * Path variable name for the document ID in the triple-addressed routes; its value is the same
     * text as PATH_PARAM_JOB_ID, which works because no single mapping uses both.
     */
    public static final String PATH_PARAM_ID = "id";
    /**
     * Used only by the upload job status route, where the {id} segment carries an automat job ID
     * rather than a document ID.
     */
    public static final String PATH_PARAM_JOB_ID = "id";
    public static final String PATH_PARAM_PAGE = "page";
    /**
     * PATH_PARAM_KAT and PATH_PARAM_KAV hold the names projectId and varId, so the
     * {projectId}/{varId} segments bind to the handlers' projectId and variantId arguments through
     * the value attribute, even though the Java argument is named variantId.
     */
    public static final String PATH_PARAM_KAT = "projectId";
    public static final String PATH_PARAM_KAV = "varId";
    public static final String PATH_NAME = "documents";
    /**
     * Prefix of every mapping in this class, so changing it moves all routes;
     * getDocumentsByProject writes its {projectId} segment as a literal instead of using
     * PATH_PARAM_KAT.
     */
    public static final String RELATIVE_PATH = "/link/v3/documents";

    /**
     * Document service
     */
    @Autowired
    public IDocumentServiceV3 documentService;

    /**
     * Gets a document and it's data by ID
     *
     * @param id              ID
     * @param projectId       document project ID
     * @param variantId       document variant ID
     * @param resultModeValue result mode
     * @return DocumentApiModel
     */
    @Operation(description = "Get a document and it's data by ID.")
    @GetMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public DocumentApiModel getDocument(
            @Parameter(description = "document ID", required = true)
            @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
            @Parameter(description = "result mode (see ResultModeEnum)",
                       schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
            {
        // The template holds a %ID% placeholder and is passed to LogTools.message together with
        // the document ID, project ID and variant ID, which builds the final text.
        Logger.APPLICATION.trace(LogTools.message("Getting the document with id %ID%", id, projectId, variantId));
        // result_mode defaults to the empty string and IDS_ONLY is handed to getEnum as the
        // default, so a request without the parameter reaches getEnum with an empty string plus
        // that default.
        final ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // The controller reads a null model from the service as "no such document"; any non-null
        // model is returned unchanged.
        DocumentApiModel apiModel = documentService.getDocument(id, projectId, variantId, resultMode);
        if (apiModel == null) {
            final String error = LogTools.message("document with id %ID% not found", id, projectId, variantId);
            Logger.APPLICATION.error(error);
            // Logged at error level first and then thrown, so the caller receives no partial
            // model.
            throw new ResourceNotFoundException(error);
        }

        return apiModel;
    }

    /**
     * Gets a document and it's data by first working page
     *
     * @param page            first working page
     * @param projectId       document project ID
     * @param variantId       document variant ID
     * @param resultModeValue result mode
     * @return DocumentApiModel
     */
    @Operation(description = "Get a document by first working page")
    @GetMapping(path = RELATIVE_PATH + "/bypage/{" + PATH_PARAM_PAGE + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public DocumentApiModel getDocumentByPage(
            @Parameter(description = "first working page", required = true)
            @PathVariable(value = PATH_PARAM_PAGE) final Integer page,
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
            @Parameter(description = "result mode (see ResultModeEnum)",
                       schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
            {
        // The page number is concatenated into the template before LogTools.message runs, so only
        // %ID% is left to fill, from project ID and variant ID; this route has no document ID.
        Logger.APPLICATION.trace(LogTools.message("Getting the document with id %ID% and page " + page, projectId, variantId));
        final ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        // Lookup is by first working page instead of document ID; page is bound as an Integer, so
        // a non-numeric path segment fails in Spring's binding before this method runs.
        DocumentApiModel apiModel = documentService.getDocumentByPage(page, projectId, variantId, resultMode);
        if (apiModel == null) {
            // Same concatenation as the trace message, so the error names the page and the project
            // and variant pair.
            final String error = LogTools.message("document with id %ID% and page " + page + " not found", projectId, variantId);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }

        return apiModel;
    }

    /**
     * Gets a list of documents by project ID
     *
     * @param projectId       project ID
     * @param resultModeValue search result mode
     * @param fields          fields to fill, comma separated
     * @return DocumentListApiModel
     */
    @Operation(description = "Get list documents of a project.")
    @GetMapping(path = RELATIVE_PATH + "/byproject/{projectId}", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public DocumentListApiModel getDocumentsByProject(
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = "projectId") @NotBlank final String projectId,
            @Parameter(description = "search result mode (see ResultModeEnum)",
                    schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue,
            @Parameter(description = "fields to fill. Comma separated value (see DocumentModelResultFieldEnum)",
                    schema = @Schema(ref = "#/components/schemas/DocumentModelResultFieldEnum"))
            @RequestParam(value = "fields", defaultValue = "") final String fields
    ) {
        // Only the project ID is known here, so the message is built with String.format instead of
        // LogTools.message.
        Logger.APPLICATION.trace(String.format("Getting documents by project ID [%s]", projectId));
        // This handler has no not-found check; whatever list the service returns, an empty one
        // included, becomes the items of this wrapper.
        DocumentListApiModel retModel = new DocumentListApiModel();

        // determine the result mode
        final ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // get the list of document model
        List<DokKeyObj> keys = documentService.getDocumentsByProject(projectId);
        // Two service calls: the first yields the DokKeyObj keys of the project's documents, the
        // second loads models for exactly those keys, filled according to the result mode and the
        // comma-separated fields list as combined by getFieldsToFill.
        List<DocumentApiModel> items = documentService.getDocuments(keys, resultMode, DocumentApiModelConverter.getFieldsToFill(resultMode, fields));
        retModel.setItems(items);

        // The wrapper is returned even when it carries no items, so callers must check the list
        // rather than expect an error.
        return retModel;
    }

    /**
     * Updates document and it's variants
     *
     * @param id        ID
     * @param projectId document project ID
     * @param variantId document variant ID
     * @param model     document update model
     * @return HTTP response
     */
    @Operation(description = "Update document and it's variants.")
    @PatchMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}", consumes = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public ResponseEntity<Void> updateDocument(
            @Parameter(description = "document ID", required = true)
            @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
            @Parameter(description = "document update model", required = true)
            @Valid @RequestBody DocumentUpdateApiModel model) {

        // The body is checked by @Valid before this method is entered, so an invalid update model
        // never reaches the trace or the service.
        Logger.APPLICATION.trace(LogTools.message("Update document with id %ID%", id, projectId, variantId));
        // No result is read from the service; any exception it throws propagates and replaces the
        // OK response below.
        documentService.updateDocument(id, projectId, variantId, model);
        // Success is reported as 200 with an empty body once the service returns normally.
        return ResponseEntity.ok().build();
    }

    /**
     * Delete document
     *
     * @param id        ID
     * @param projectId document project ID
     * @param variantId document variant ID
     * @return HTTP response
     */
    @Operation(description = "Delete document.")
    @DeleteMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}")
    public ResponseEntity<Void> deleteDocument(
            @Parameter(description = "document ID", required = true)
            @PathVariable(value = PATH_PARAM_ID) @NotBlank final String id,
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId) {

        // Logged with the same ID triple format as the other triple-addressed routes.
        Logger.APPLICATION.trace(LogTools.message("Delete document with id %ID%", id, projectId, variantId));
        // The delete goes straight to the service with no prior existence check here, so not-found
        // handling is left to the service.
        documentService.deleteDocument(id, projectId, variantId);
        // Returns 200 with no body once the service call completes without throwing.
        return ResponseEntity.ok().build();
    }

    /**
     * Creates one or multiple documents, based on first page, last page and amount of pages per document
     * It is possible to create multiple variants
     *
     * @param model document create model
     * @return list of IDs
     */
    @Operation(description = "Create one or multiple documents, based on first page, last page and amount of pages per document. " +
            "It is possible to create multiple variants.")
    @PostMapping(path = RELATIVE_PATH, produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    }, consumes = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public List<DocumentIdApiModel> createDocuments(
            @Parameter(description = "document create model", required = true)
            @Valid @RequestBody DocumentCreateApiModel model) {

        // The create model is validated before this line runs; the page range and
        // pages-per-document values are interpreted by the service.
        Logger.APPLICATION.trace("Create documents");
        // The list of IDs built by the service is returned as is, one entry per created document.
        return documentService.createDocument(model);
    }

    /**
     * Generate documents
     *
     * @param model generated documents model
     * @return list of IDs
     */
    @Operation(description = "Generate documents based on passed elements. Using a page layout, the required amount of documents is generated " +
            "to have room for the elements and the elements are populated to those documents.")
    @PostMapping(path = RELATIVE_PATH + "/generate", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    }, consumes = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public List<DocumentIdApiModel> generateDocuments(
            @Parameter(description = "generated documents model", required = true)
            @Valid @RequestBody GenerateDocumentsApiModel model) {

        // Validation of the generate model happens before entry, like the other body-taking
        // handlers.
        Logger.APPLICATION.trace("Generate documents");
        // The service decides how many documents the elements need and returns their IDs, which
        // are passed back unchanged.
        return documentService.generateDocuments(model);
    }

    /**
     * Apply page layout to documents
     *
     * @param model apply page layout model
     * @param storePerformanceInfo indicator to store the performance information
     * @return HTTP response
     */
    @Operation(description = "Apply page layout to documents.")
    @PatchMapping(path = RELATIVE_PATH + "/applyPageLayout", consumes = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public ResponseEntity<Void> applyPageLayout(
            @Parameter(description = "apply page layout model", required = true)
            @Valid @RequestBody DocumentApplyPageLayoutApiModel model,
            @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        // storePerformanceInfo comes from a request header of the same name and is hidden from the
        // OpenAPI description.
        Logger.APPLICATION.trace("Apply page layout to documents");
        // The header flag is passed through untouched, so any performance recording is done inside
        // the service.
        documentService.applyPageLayout(model, storePerformanceInfo);
        // Returns 200 with an empty body; the layout outcome is not reported to the caller.
        return ResponseEntity.ok().build();
    }

    /**
     * Compress documents
     *
     * @param model document compression model
     * @param storePerformanceInfo indicator to store the performance information
     * @return compression summary
     */
    @Operation(description = "Compress documents.")
    @PostMapping(path = RELATIVE_PATH + "/compress", consumes = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    }, produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public DocumentsCompressionResponseApiModel compressDocuments(
            @Parameter(description = "document compression model", required = true)
            @Valid @RequestBody DocumentsCompressionRequestApiModel model,
            @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo) {

        // Like applyPageLayout, the storePerformanceInfo header flag is passed straight to the
        // service.
        Logger.APPLICATION.trace("Compress documents");
        // The compression summary from the service is returned as the response body without
        // checks.
        return documentService.compressDocuments(model, storePerformanceInfo);
    }

    /**
     * Gets the InDesign file
     *
     * @param projectId  project ID
     * @param variantId  projectVariant ID
     * @param page       document page
     * @param storePerformanceInfo indicator to store the performance information
     * @param response   servlet response
     * @param webRequest web request
     * @return InDesign file as binary data
     */
    @Operation(description = "Gets the InDesign file")
    @GetMapping(path = RELATIVE_PATH + "/indesign/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}/{" + PATH_PARAM_PAGE + "}", produces = {
            MediaType.APPLICATION_OCTET_STREAM_VALUE
    })
    public ResponseEntity<Resource> getIndesignFile(
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
            @Parameter(description = "first working page", required = true)
            @PathVariable(value = PATH_PARAM_PAGE) final Integer page,
            @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo,
            HttpServletResponse response,
            WebRequest webRequest) {

        // The page is formatted with %d into the message; the project ID, variant ID and page
        // identify the file throughout this handler.
        Logger.APPLICATION.trace("Retrieving the InDesign file for the document (projectId, projectVariantId, page) [%s, %s, %d]".formatted(projectId, variantId, page));

        // The service supplies a File on disk for the project, variant and page; the performance
        // flag is forwarded to it.
        final File file = documentService.getIndesignFile(projectId, variantId, page, storePerformanceInfo);
        // A null file, a path that does not exist and a zero-length file are all treated the same
        // and reported as not found.
        if (file == null || !file.exists() || file.length() == 0)
            throw new ResourceNotFoundException("No document variant file found for the document (projectId, projectVariantId, page) [%s, %s, %d]".formatted(projectId, variantId, page));

        // Only opening the stream can fail here; the response itself is written after this method
        // returns.
        try {
            // Create a wrapped InputStream to handle file deletion after reading
            InputStream wrappedStream = new FileInputStream(file) {
                // The anonymous FileInputStream subclass overrides close so the file is deleted
                // after its content has been read out.
                @Override
                public void close() throws IOException {
                    // The stream is closed before deleting so the file handle is released;
                    // deleting a file that is still open can fail on some platforms.
                    super.close();
                    try {
                        // Files.delete throws if the file is already gone, so a second close call
                        // would end in the IOException below.
                        Files.delete(file.toPath());
                    } catch (IOException e) {
                        // The delete failure is rethrown with the project, variant and page in the
                        // message and the original IOException as its cause.
                        throw new IOException("Failed to delete temp file after reading for the document(projectId, projectVariantId, page) [%s, %s, %d]".formatted(projectId, variantId, page), e);
                    }
                }
            };
            // The resource wraps a single-use stream that is read when Spring writes the response
            // body, so the file deletion happens during that write rather than before the return.
            final InputStreamResource resource = new InputStreamResource(wrappedStream);

            // The content length is taken from file.length() while the file still exists, and the
            // Content-Disposition header is built by RestTools from the file name.
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_OCTET_STREAM) // binary/stream
                    .header(HttpHeaders.CONTENT_DISPOSITION, RestTools.encodeAttachmentFileNameAscii(file.getName()))
                    .contentLength(file.length())
                    .body(resource);
        } catch (FileNotFoundException e) {
            // A file that vanished or became unreadable between the existence check and the open
            // is reported as not found, with its absolute path in the message.
            throw new ResourceNotFoundException("File not found: " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Uploads the InDesign file for the given document variant file
     *
     * @param projectId  project ID
     * @param variantId  projectVariant ID
     * @param page       document page
     * @param processMode processing mode (optional)<br/>
     *                 "import-components" - additionally creates an extra job.
     * @param storePerformanceInfo indicator to store the performance information
     * @param file       file to be uploaded
     * @return DocumentUploadIndesignFileJobIdApiModel wrapper for the job
     */
    @Operation(description = "Uploads the InDesign file")
    @PutMapping(path = RELATIVE_PATH + "/indesign/{" + PATH_PARAM_KAT + "}/{" + PATH_PARAM_KAV + "}/{" + PATH_PARAM_PAGE + "}", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public ResponseEntity<DocumentUploadIndesignFileJobIdApiModel> uploadIndesignFile(
            @Parameter(description = "document project ID", required = true)
            @PathVariable(value = PATH_PARAM_KAT) @NotBlank final String projectId,
            @Parameter(description = "document variant ID", required = true)
            @PathVariable(value = PATH_PARAM_KAV) @NotBlank final String variantId,
            @Parameter(description = "first working page", required = true)
            @PathVariable(value = PATH_PARAM_PAGE) final Integer page,
            @Parameter(description = "processing mode (optional)")
            @RequestParam(value = "process_mode", required = false) String processMode,
            @Parameter(hidden = true) @RequestHeader(value = "storePerformanceInfo", required = false) boolean storePerformanceInfo,
            @Parameter(description = "the binary data to be written")
            @RequestParam("file") MultipartFile file) {

        // Trace message uses the same project, variant and page format as the download handler.
        Logger.APPLICATION.trace("Upload the InDesign file for the document (projectId, projectVariantId, page) [%s, %s, %d]".formatted(projectId, variantId, page));

        // A missing file part or a zero-byte upload is rejected before the service is called.
        if (file == null || file.isEmpty()) {
            // 400 with no body; nothing is logged at error level for this case.
            return ResponseEntity.badRequest().build();
        }

        // Everything from the mode check through the service call sits inside one try, so any
        // exception from them reaches the catches below.
        try {
            // Exact, case-sensitive match on "import-components"; a missing process_mode, which
            // arrives as null, or any other text gives false.
            final boolean createExtraJob = "import-components".equals(processMode);

            // The multipart upload and the extra-job flag are passed to the service, which starts
            // the processing and returns the ID of its automat job.
            final DocumentUploadIndesignFileJobIdApiModel id = documentService.uploadIndesignFile(projectId, variantId, page,
                    storePerformanceInfo, file, createExtraJob);
            // 200 with the job ID model, which the caller can poll through
            // getUploadIndesignFileJobStatus.
            return ResponseEntity.ok(id);
        } catch (ResourceNotFoundException e) {
            // Rethrown unchanged so a not-found from the service keeps its own exception type
            // instead of becoming a LinkException.
            throw e;
        } catch (Exception e) {
            // Any other exception, checked or unchecked, is reported with the project, variant and
            // page that failed.
            final String error = "Failed to upload InDesign file for the document(projectId, projectVariantId, page) [%s, %s, %d]".formatted(projectId, variantId, page);
            // Only the built message is logged; the caught exception is not passed to the logger.
            Logger.APPLICATION.error(error);
            // The LinkException carries the built message only, naming the project, variant and
            // page.
            throw new LinkException(error);
        }
    }

    /**
     * Gets the automat job status for an upload InDesign file operation
     *
     * @param jobId id of the upload InDesign file automat job
     * @return status
     */
    @Operation(description = "Get an upload InDesign file automat job status")
    @GetMapping(path = RELATIVE_PATH + "/indesign/jobs/{" + PATH_PARAM_JOB_ID + "}/status", produces = {
            MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE
    })
    public DocumentUploadIndesignFileJobStatusApiModel getUploadIndesignFileJobStatus(
            @Parameter(description = "automat job id", required = true)
            @PathVariable(value = PATH_PARAM_JOB_ID) @NotBlank final String jobId) {
        // LogTools.message fills the %ID% placeholder here from the job ID alone, since this route
        // carries no project or variant.
        Logger.APPLICATION.trace(LogTools.message("Get the upload InDesign file automat job status with id %ID%", jobId));

        // The status model is returned as the service gives it; unlike getDocument there is no
        // null check, so no not-found error is raised here.
        return documentService.getUploadIndesignFileJobStatus(jobId);
    }

}
