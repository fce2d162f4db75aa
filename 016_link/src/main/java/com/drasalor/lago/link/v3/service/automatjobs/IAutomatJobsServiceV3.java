package com.drasalor.lago.link.v3.service.automatjobs;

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

import java.util.List;

public interface IAutomatJobsServiceV3 {
    /**
     * Get information about the job by his ID.
     *
     * @param id automat job ID
     * @return Return status information about this job
     */
    AutomatJobStatusApiModel getAutomatJobStatus(String id);

    /**
     * Delete automat job.
     *
     * @param id automat job ID
     */
    void deleteAutomatJob(String id);

    /**
     * Restart automat job.
     *
     * @param id automat job ID
     */
    void restartAutomatJob(String id);

    /**
     * Creates Squinch Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createSquinchJob(SquinchAutomatJobCreateApiModel model);
    
    /**
     * Creates PDF export Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createPdfExportJob(PdfExportAutomatJobCreateApiModel model);
    
    /**
     * Creates document preview Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createDocumentPreviewJob(DocPreviewAutomatJobCreateApiModel model);
    
    
    /**
     * Creates variant PDF Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createVariantPdfJob(VariantPdfAutomatJobCreateApiModel model);
    
    /**
     * Creates COR document Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createCorDocumentJob(CorDocumentAutomatJobCreateApiModel model);
    
    /**
     * Creates CERT document Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createCertDocumentJob(CertDocumentAutomatJobCreateApiModel model);
    
    /**
     * Creates refresh layout document Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createRefreshLayoutDocumentJob(RefreshLayoutDocumentAutomatJobCreateApiModel model);
    
    /**
     * Creates Pdf Project archive Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createPdfProjectArchivingDocumentJob(PdfProjectArchAutomatJobCreateApiModel model);
    
    /**
     * Creates Output collect Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createOutputCollectJob(OutputCollectAutomatJobCreateApiModel model);
    
    /**
     * Creates Output collect Project Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job IDs.
     */
    List<AutomatJobIdForOutputCollectApiModel> createOutputCollectProjectJob(OutputCollectProjectAutomatJobCreateApiModel model);
    
    /**
     * Creates autopopulation Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
    AutomatJobIdApiModel createAutoPopulationJob(AutoPopulationAutomatJobCreateApiModel model);
    
    /**
     * Creates PDF Projects archive Jobs.
     *
     * @param model the model of the new Automat Job.
     * @return the new job IDs.
     */
	List<AutomatJobIdApiModel> createPdfProjectsArchivingDocumentJob(PdfProjectsArchAutomatJobCreateApiModel model);
    
	/**
     * Creates transfer Job.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
	AutomatJobIdApiModel createTransferJob(TransferAutomatJobCreateApiModel model);
	
	/**
     * Creates Job for export historical data.
     *
     * @param model the model of the new Automat Job.
     * @return the new job ID.
     */
	AutomatJobIdApiModel createExportHistoryReportJob(ExportHistoryReportAutomatJobCreateApiModel model);
}
