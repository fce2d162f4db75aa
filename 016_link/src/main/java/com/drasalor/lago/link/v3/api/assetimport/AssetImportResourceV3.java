/*
 * Exposes the asset import REST endpoints under /link/v3/assetimport and passes each operation to
 * the injected IAssetImportServiceV3. Create and update calls return a job id. The client can then
 * upload the binary as a multipart PATCH to /{id}/binary, or pass binary_download_url so the
 * controller asks the service to fetch it once the job id exists. Multipart uploads are wrapped in
 * a MediaFormatAnalyserInputStream before they reach the service. The status endpoints look jobs
 * up by id or by asset file name. Service and I/O failures surface as LinkException.
 */
package com.drasalor.lago.link.v3.api.assetimport;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobCreateApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobIdApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobStatusApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobStatusListApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobUpdateApiModel;
import com.drasalor.lago.link.v3.service.assetimport.IAssetImportServiceV3;
import com.drasalor.lago.link.v3.service.assetimport.MediaFormatAnalyserInputStream;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Tag(name = "Asset import")
public class AssetImportResourceV3 extends BaseResourceV3 {

    /**
     * Both path parameter names are "id"; no mapping uses both, so each route's single {id}
     * placeholder binds to whichever parameter that method declares.
     */
    public static final String PATH_PARAM_JOB_ID   = "id";
    public static final String PATH_PARAM_ASSET_ID = "id";

    public static final String PATH_NAME = "assetimport";

    /**
     * Base of every route in this class, e.g. the status of job abc is read from
     * /link/v3/assetimport/abc/status.
     */
    public static final String RELATIVE_PATH   = "/link/v3/" + PATH_NAME;

    @Autowired
    public IAssetImportServiceV3 assetImportService;

    @Operation(description = "Create asset")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobIdApiModel createAsset( //
            @Parameter(description = "asset binary download url (optional)") //
            @RequestParam(value = "binary_download_url", defaultValue = "") //
            final String binaryDownloadUrl,

            @Parameter(description = "asset create model", required = true) //
            @Valid //
            @RequestBody final AssetImportJobCreateApiModel model //
    ) {
        Logger.APPLICATION.trace("Create asset");
        // The job must be created first, because the optional download below is keyed by the job
        // id this call returns.
        final AssetImportJobIdApiModel retId = assetImportService.createAsset(model);

        //if a URL for the asset binary download is specified, try to fetch the binary asap
        if (binaryDownloadUrl != null && binaryDownloadUrl.length() > 0) {
            try {
                assetImportService.setAssetBinaryFromURL(retId.getAssetImportJobId(),binaryDownloadUrl);
            } catch (final Throwable e) {
                throw new LinkException(
                        String.format("Error downloading asset binary from URL: [%s]", binaryDownloadUrl), e);
            }
        }

        return retId;
    }

    @Operation(description = "Create archive")
    @RequestMapping(path = RELATIVE_PATH+"/archive", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobIdApiModel createArchive( //
            @Parameter(description = "the binary data to be written") //
            @RequestParam("file") final MultipartFile file //
    ) {
        Logger.APPLICATION.trace("Create archive");
        // MultipartFile reports its size as a long; it is narrowed to int for the service call.
        final int contentLength = (int) file.getSize();
        // Both streams are closed when the block ends, the analyser first and then the raw upload
        // stream, even when the service throws.
        try (
                final InputStream inputStream = file.getInputStream();
                final MediaFormatAnalyserInputStream mfInputStream = new MediaFormatAnalyserInputStream(inputStream)
                ) {
            // The return happens inside the try, so the streams stay open only until the service
            // returns; the service must finish reading before it returns.
            return assetImportService.createArchive(mfInputStream, contentLength);
        } catch (final IOException e) {
            final String error = LogTools.message("Error creating archive");
            Logger.APPLICATION.error(error);
            throw new LinkException(error);
        }
    }

    @Operation(description = "Set asset binary data")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_JOB_ID
            + "}/binary", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody ResponseEntity<?> setAssetBinary( //
            @Parameter(description = "asset import job id", required = true) //
            @PathVariable(value = PATH_PARAM_JOB_ID) //
            @NotBlank //
            final String jobId, //

            @Parameter(description = "the binary data to be written") //
            @RequestParam("file") //
            final MultipartFile file) {
        Logger.APPLICATION.trace(LogTools.message("Set asset binary for job id %ID%", jobId));
        // Unlike the archive upload, the client's original file name is passed to the analyser
        // stream together with the content.
        final String fileName = file.getOriginalFilename();
        final int contentLength = (int) file.getSize();
        try (
                final InputStream inputStream = file.getInputStream();
                final MediaFormatAnalyserInputStream mfInputStream = new MediaFormatAnalyserInputStream(inputStream, fileName)
                ) {
            assetImportService.setAssetBinary(jobId, mfInputStream, contentLength);
        } catch (final IOException e) {
            final String error = LogTools.message("Error setting asset import binary for job id %ID%", jobId);
            Logger.APPLICATION.error(error);
            throw new LinkException(error);
        }
        // On success the reply is HTTP 200 with an empty body; failures leave through the
        // LinkException above instead.
        return ResponseEntity.ok().build();
    }

    @Operation(description = "Get an asset import job status")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_JOB_ID
            + "}/status", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobStatusApiModel getJobStatus( //
            @Parameter(description = "asset import job id", required = true) //
            @PathVariable(value = PATH_PARAM_JOB_ID) //
            @NotBlank //
            final String jobId //
    ) {
        Logger.APPLICATION.trace(LogTools.message("Get the asset import job status with id %ID%", jobId));
        // Plain delegation; the id is passed through as given in the path.
        return assetImportService.getAssetImportJobStatus(jobId);
    }

    @Operation(description = "Get asset import jobs status by filename")
    @RequestMapping(path = RELATIVE_PATH + "/statusByFileName", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobStatusListApiModel getJobStatusByFileName( //
            @Parameter(description = "asset file name", required = true) //
            @RequestParam(value = "filename", defaultValue = "") //
            @NotBlank //
            final String fileName //
    ) {
        Logger.APPLICATION.trace(String.format("Get the asset import jobs status by asset file name %s", fileName));
        final AssetImportJobStatusListApiModel retModel = new AssetImportJobStatusListApiModel();
        // Only the items are filled here, with whatever list the service returns for the file
        // name.
        retModel.setItems(assetImportService.getAssetImportJobsStatusByFileName(fileName));
        return retModel;
    }

    @Operation(description = "Update asset")
    @RequestMapping(path = RELATIVE_PATH + "/asset/{" + PATH_PARAM_ASSET_ID
            + "}", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE,
                            MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobIdApiModel updateAsset( //

            @Parameter(description = "asset id", required = true) //
            @PathVariable(value = PATH_PARAM_ASSET_ID) //
            @NotBlank //
            final String assetId, //


            @Parameter(description = "asset binary download url (optional)") //
            @RequestParam(value = "binary_download_url", defaultValue = "") //
            final String binaryDownloadUrl,


            @Parameter(description = "asset update model", required = true)//
            @Valid //
            @RequestBody //
            final AssetImportJobUpdateApiModel model //
    ) {
        Logger.APPLICATION.trace("Update asset");
        // Targets an existing asset by its id; the service returns an import job id, which the
        // optional binary download below reuses.
        final AssetImportJobIdApiModel retId = assetImportService.updateAsssetById(assetId,model);

        //if a URL for the asset binary download is specified, try to fetch the binary asap
        if (binaryDownloadUrl != null && binaryDownloadUrl.length() > 0) {
            try {
                assetImportService.setAssetBinaryFromURL(retId.getAssetImportJobId(),binaryDownloadUrl);
            } catch (final Throwable e) {
                throw new LinkException(
                        String.format("Error downloading asset binary from URL: [%s]", binaryDownloadUrl), e);
            }
        }

        return retId;

    }

    @Operation(description = "Update asset by filename")
    @RequestMapping(path = RELATIVE_PATH + "/asset", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE,
                    MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody AssetImportJobIdApiModel updateAssetByFileName( //
            @Parameter(description = "asset filename") //
            @RequestParam(value = "asset_filename", defaultValue = "", required = true) //
            @NotBlank
            final String assetFileName,

            @Parameter(description = "asset binary download url (optional)") //
            @RequestParam(value = "binary_download_url", defaultValue = "") //
            final String binaryDownloadUrl,

            @Parameter(description = "asset update model", required = true)//
            @Valid //
            @RequestBody //
            final AssetImportJobUpdateApiModel model //
    ) {
        Logger.APPLICATION.trace("Update asset by filename");
        // Selects the asset by file name rather than id; everything after this call matches
        // updateAsset, including the optional binary download keyed by the returned job id.
        final AssetImportJobIdApiModel retId = assetImportService.updateAssset(assetFileName,model);

        //if a URL for the asset binary download is specified, try to fetch the binary asap
        if (binaryDownloadUrl != null && binaryDownloadUrl.length() > 0) {
            try {
                assetImportService.setAssetBinaryFromURL(retId.getAssetImportJobId(),binaryDownloadUrl);
            } catch (final Throwable e) {
                throw new LinkException(
                        String.format("Error downloading asset binary from URL: [%s]", binaryDownloadUrl), e);
            }
        }

        return retId;
    }
}
