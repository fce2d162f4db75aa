/*
 * Accepts requests for background automat jobs under /link/v3/automatjobs and forwards each to the
 * injected jobs service. Three routes act on an existing job named by the id in the path: reading
 * its status, deleting it and restarting it. Each remaining POST route creates one kind of job
 * from its own validated model under a fixed path segment and returns the new job's id model. The
 * output collect project and projects archiving routes return a list of id models instead. Every
 * handler logs a trace line first and then makes exactly one service call.
 */
package com.drasalor.lago.link.v3.api.automatjobs;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.automatjobs.AutoPopulationAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.AutomatJobIdApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.AutomatJobIdForOutputCollectApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.AutomatJobStatusApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.CertDocumentAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.CorDocumentAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.DocPreviewAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.ExportHistoryReportAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.OutputCollectAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.OutputCollectProjectAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.PdfExportAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.PdfProjectArchAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.PdfProjectsArchAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.RefreshLayoutDocumentAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.SquinchAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.TransferAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.VariantPdfAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.service.automatjobs.IAutomatJobsServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Automat jobs")
public class AutomatJobsResourceV3 extends BaseResourceV3 {
    public static final String PATH_PARAM_JOB_ID = "id";

    public static final String PATH_NAME = "automatjobs";
    /**
     * Resolves to /link/v3/automatjobs. Create routes add one literal segment such as /squinch,
     * while id routes add /{id} or /{id}/restart, so a POST to /squinch is never taken for a
     * restart, which needs a second segment. GET and DELETE have no literal routes, so any job id
     * stays reachable through them.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + AutomatJobsResourceV3.PATH_NAME;

    @Autowired
    public IAutomatJobsServiceV3 automatJobService;


    @Operation(description = "Get an automat job status")
    @GetMapping(path = RELATIVE_PATH + "/{" + AutomatJobsResourceV3.PATH_PARAM_JOB_ID + "}/status", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobStatusApiModel getJobStatus(
            @Parameter(description = "automat job id", required = true)
            @PathVariable(AutomatJobsResourceV3.PATH_PARAM_JOB_ID) @NotBlank final String jobId) {
        Logger.APPLICATION.trace(LogTools.message("Get the automat job status with id %ID%", jobId));
        // The status model is returned exactly as the service builds it; this handler adds no
        // not-found check, so how an unknown id is answered depends on the service.
        return this.automatJobService.getAutomatJobStatus(jobId);
    }

    @Operation(description = "Delete job")
    @DeleteMapping(path = RELATIVE_PATH + "/{" + AutomatJobsResourceV3.PATH_PARAM_JOB_ID + "}")
    public void deleteJob(
            @Parameter(description = "automat job id", required = true)
            @PathVariable(AutomatJobsResourceV3.PATH_PARAM_JOB_ID) @NotBlank final String jobId) {
        Logger.APPLICATION.trace(LogTools.message("Delete the automat job with id %ID%", jobId));
        this.automatJobService.deleteAutomatJob(jobId);
    }

    @Operation(description = "Restart job")
    @PostMapping(path = RELATIVE_PATH + "/{" + AutomatJobsResourceV3.PATH_PARAM_JOB_ID + "}/restart")
    public void restartJob(
            @Parameter(description = "automat job id", required = true)
            @PathVariable(AutomatJobsResourceV3.PATH_PARAM_JOB_ID) @NotBlank final String jobId) {
        Logger.APPLICATION.trace(LogTools.message("Restart the automat job with id %ID%", jobId));
        this.automatJobService.restartAutomatJob(jobId);
    }

    @Operation(description = "Create squinch automat job (type 10)")
    @PostMapping(path = RELATIVE_PATH + "/squinch", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createSquinchJob(@Parameter(description = "job model", required = true)
                                                 @Valid @RequestBody SquinchAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create squinch automat job (type 10)");
        return this.automatJobService.createSquinchJob(model);
    }

    @Operation(description = "Create PDF export automat job (type 11)")
    @PostMapping(path = RELATIVE_PATH + "/pdfexport", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createPdfExportJob(@Parameter(description = "job model", required = true)
                                                   @Valid @RequestBody PdfExportAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create PDF export automat job (type 11)");
        return this.automatJobService.createPdfExportJob(model);
    }


    @Operation(description = "Create document preview automat job (type 12)")
    @PostMapping(path = RELATIVE_PATH + "/docpreview", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createDocumentPreviewJob(@Parameter(description = "job model", required = true)
                                                         @Valid @RequestBody DocPreviewAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create document preview automat job (type 12)");
        return this.automatJobService.createDocumentPreviewJob(model);
    }

    @Operation(description = "Create PDF for variant automat job (type 14)")
    @PostMapping(path = RELATIVE_PATH + "/variantpdf", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createVariantPdfJob(@Parameter(description = "job model", required = true)
                                                    @Valid @RequestBody VariantPdfAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create PDF for variant automat job (type 14)");
        return this.automatJobService.createVariantPdfJob(model);
    }

    @Operation(description = "Create correction document automat job (type 16)")
    @PostMapping(path = RELATIVE_PATH + "/cordoc", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createCorDocumentJob(@Parameter(description = "job model", required = true)
                                                     @Valid @RequestBody CorDocumentAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create correction document automat job (type 16)");
        return this.automatJobService.createCorDocumentJob(model);
    }

    @Operation(description = "Create certified document automat job (type 17)")
    @PostMapping(path = RELATIVE_PATH + "/certdoc", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createCertDocumentJob(@Parameter(description = "job model", required = true)
                                                      @Valid @RequestBody CertDocumentAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create certified document automat job (type 17)");
        return this.automatJobService.createCertDocumentJob(model);
    }

    @Operation(description = "Create refresh layout document automat job (type 21)")
    @PostMapping(path = RELATIVE_PATH + "/refreshlaydoc", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createRefreshLayoutDocumentJob(@Parameter(description = "job model", required = true)
                                                               @Valid @RequestBody RefreshLayoutDocumentAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create refresh layout document automat job (type 21)");
        return this.automatJobService.createRefreshLayoutDocumentJob(model);
    }

    @Operation(description = "Create PDF for project archiving automat job (type 34)")
    @PostMapping(path = RELATIVE_PATH + "/projarchivepdf", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createPdfProjectArchivingJob(@Parameter(description = "job model", required = true)
                                                             @Valid @RequestBody PdfProjectArchAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create PDF for project archiving automat job (type 34)");
        return this.automatJobService.createPdfProjectArchivingDocumentJob(model);
    }

    @Operation(description = "Create output collect automat job (type 36)")
    @PostMapping(path = RELATIVE_PATH + "/outputcollect", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createOutputCollectJob(@Parameter(description = "job model", required = true)
                                                       @Valid @RequestBody OutputCollectAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create output collect automat job (type 36)");
        return this.automatJobService.createOutputCollectJob(model);
    }

    @Operation(description = "Create output collect automat job for all documents (type 36)")
    @PostMapping(path = RELATIVE_PATH + "/outputcollectproject", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public List<AutomatJobIdForOutputCollectApiModel> createOutputCollectProjectJob(@Parameter(description = "job model", required = true)
                                                                                    @Valid @RequestBody OutputCollectProjectAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create output collect automat job for all documents (type 36)");
        return this.automatJobService.createOutputCollectProjectJob(model);
    }

    @Operation(description = "Create auto population automat job (type 41)")
    @PostMapping(path = RELATIVE_PATH + "/autopopulation", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createAutoPopulationJob(@Parameter(description = "job model", required = true)
                                                        @Valid @RequestBody AutoPopulationAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create auto population automat job (type 41)");
        return this.automatJobService.createAutoPopulationJob(model);
    }

    @Operation(description = "Create PDF for projects archiving automat job (type 43)")
    @PostMapping(path = RELATIVE_PATH + "/projectsarchivepdf", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public List<AutomatJobIdApiModel> createPdfProjectsArchivingJob(@Parameter(description = "job model", required = true)
                                                                    @Valid @RequestBody PdfProjectsArchAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create PDF for projects archiving automat job (type 43)");
        return this.automatJobService.createPdfProjectsArchivingDocumentJob(model);
    }

    @Operation(description = "Create transfer automat job (type 35)")
    @PostMapping(path = RELATIVE_PATH + "/transferjob", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createTransferJob(@Parameter(description = "job model", required = true)
                                                  @Valid @RequestBody TransferAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create transfer automat job (type 35)");
        return this.automatJobService.createTransferJob(model);
    }

    @Operation(description = "Create export history report job (type 44)")
    @PostMapping(path = RELATIVE_PATH + "/exporthistoryreport", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public AutomatJobIdApiModel createExportHistoryReportJob(@Parameter(description = "job model", required = true)
                                                             @Valid @RequestBody ExportHistoryReportAutomatJobCreateApiModel model) {
        Logger.APPLICATION.trace("Create export history report automat job (type 44)");
        return this.automatJobService.createExportHistoryReportJob(model);
    }

}
