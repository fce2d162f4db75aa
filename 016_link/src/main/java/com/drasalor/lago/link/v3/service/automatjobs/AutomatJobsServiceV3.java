/*
 * Creates automat jobs of many kinds, reports a job's status, deletes a job and puts a job back
 * for another run, all addressed by a public job id. Each create method opens one cursor from the
 * shared factory and builds a fresh ModelDependencyResolver. The resolver turns the request's ids
 * into database records, and their keys go to AutoJobsCreator. The method then writes a random
 * UUID onto the new row and returns it together with the row key. Creator failures pass through
 * checkConflicts, so a duplicate-job error surfaces as LinkConflictException. Any other
 * ComoException is wrapped into a LinkException. Status, delete and restart find the job by that
 * stored UUID column, not by the row key.
 */
package com.drasalor.lago.link.v3.service.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.AutoJobsCreator;
import com.drasalor.lago.lfc.automatjobs.AutoJobsEraser;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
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
import com.drasalor.lago.link.v3.model.automatjobs.SingleProjectAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.SquinchAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.TransferAutomatJobCreateApiModel;
import com.drasalor.lago.link.v3.model.automatjobs.VariantPdfAutomatJobCreateApiModel;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AutomatJobsServiceV3 implements IAutomatJobsServiceV3 {

  /**
   * Format pattern that takes the requested public id. It is shared by the status, delete and
   * restart lookups, which all raise IllegalArgumentException with it when the id matches no row.
   */
  private static final String THE_AUTOMAT_JOB_WITH_ID_S_NOT_FOUND =
      "The automat job with id '%s' not found";
  /**
   * Source of every SQLAccess cursor used here. Each public method opens one in
   * try-with-resources, so the cursor is closed on every exit path. The same factory is also
   * handed to each ModelDependencyResolver.
   */
  @Autowired public CMDataSourceAwareCursorFactory cursors;

  /**
   * Master data handed to every ModelDependencyResolver built in this class; the class itself
   * never reads it directly.
   */
  @Autowired public MasterDataCache masterDataCache;

  /**
   * Copies the public id and the row key into the API model. The zero-key check runs only after
   * the model is filled, and it throws ComoRuntimeException. That exception needs no throws
   * clause, so it is unchecked.
   */
  private AutomatJobIdApiModel toJobId(AquData aquData) {
    AutomatJobIdApiModel retModel = new AutomatJobIdApiModel();
    retModel.setAutomatJobId(aquData.getAquinac());
    retModel.setAutomatJobDbKey(aquData.getAqukeyi());
    if (aquData.getAqukeyi() == 0) {
      throw new ComoRuntimeException(
          "Job creation failed: The creator returned an 'aqukeyi' value of 0");
    }
    return retModel;
  }

  /**
   * Turns a creator failure into a conflict only when two things hold: the error type is
   * CANNOT_CREATE_AUTOJOB, and the additional data carries the key of the existing job. The
   * existing row is reread to report its public id; if that row is not found, the message ends
   * with an empty id. In every other case the method returns normally and the caller rethrows the
   * original exception.
   */
  private void checkConflicts(SQLAccess sqlAccess, ComoException e) throws ComoException {
    if (e.getErrorType().equals(ErrorType.CANNOT_CREATE_AUTOJOB)
        && e.getAdditionalData() instanceof AquKeyObj foundAquKey) {
      AquData foundAquData = (AquData) DataSetTools.getRow(sqlAccess, foundAquKey);
      throw new LinkConflictException(
          String.format(
              "A similar automation job already exists in the database with ID %s",
              foundAquData != null ? foundAquData.getAquinac() : ""));
    }
  }

  /**
   * Expects the key of a row that AutoJobsCreator has just inserted. Only the key and the public
   * id are set on the AquData passed to updRow, and the result is built by toJobId.
   */
  private AutomatJobIdApiModel createJobId(SQLAccess sqlAccess, AquKeyObj aquKey)
      throws ComoException {
    // Store a generated UUID as the job's public id (aquinac)
    AquData aquData = new AquData();
    aquData.setAqukeyi(aquKey.getAqukeyi());
    aquData.setAquinac(UUID.randomUUID().toString());
    // The update runs before toJobId validates the key, so a creator that returns key 0 reaches
    // updRow first and only then fails.
    DataSetTools.updRow(sqlAccess, aquData);
    return toJobId(aquData);
  }

  /**
   * Returns the layout variant key of the document that has the given public id within the given
   * project variant. DISTINCT collapses duplicate rows, but only the first fetched value is used,
   * so several distinct matches still yield a single key. A miss throws IllegalArgumentException,
   * which is not a ComoException, so callers let it through without LinkException wrapping.
   */
  private DvaKeyObj getStandardDocumentLayoutVariant(
      SQLAccess sqlAccess, String documentId, KavKeyObj variantKey) throws ComoException {
    sqlAccess.compile(
        "SELECT DISTINCT dokdvakeyi"
            + " FROM dok"
            + " WHERE dokinac = :1"
            + " AND dokkavkeyi = :2");
    // Bind positions are zero-based while the placeholders start at :1, so index 0 fills :1 (the
    // document id) and index 1 fills :2 (the variant key).
    sqlAccess.bind(0, documentId);
    sqlAccess.bind(1, variantKey.getKavkeyi());
    sqlAccess.execute();
    if (sqlAccess.fetch()) {
      DvaKeyObj retKey = new DvaKeyObj(sqlAccess.getLongValue(0));
      // The select is ended before returning, so the same cursor can then carry the creator's
      // statements and the id update in the caller.
      sqlAccess.endSelect();
      return retKey;
    }
    throw new IllegalArgumentException("No standard document layout variant found");
  }

  /**
   * Squinch job: resolves the folio version and the project variant, derives the layout variant
   * from the document id within that variant, and passes the three keys with the current user name
   * to newSquinchJob.
   */
  @Override
  public AutomatJobIdApiModel createSquinchJob(SquinchAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      PavData folioVersionData =
          dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      // determine the layout variant by the layout document ID
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      // Create the automat job
      try {
        // Only failures from the creator and from createJobId reach checkConflicts. Lookup
        // failures above go straight to the outer catch, so they never become a
        // LinkConflictException.
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newSquinchJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                folioVersionData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        // Either throws LinkConflictException or returns, in which case the next line rethrows the
        // original error so the outer catch can wrap it.
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      // Every ComoException raised inside the cursor block ends up here with a job-specific
      // message, including those from the resolver lookups and the layout query.
      throw new LinkException("Error creating squinch automat job", e);
    }
  }

  /**
   * Finds a job by its public id, using an AquData that has only aquinac set as the filter
   * template. It returns the first match, or null when the list is empty. Callers turn that null
   * into an IllegalArgumentException.
   */
  private AquData getAutomatJobData(String id, SQLAccess sqlAccess) throws ComoException {
    AquData conditionAquData = new AquData();
    conditionAquData.setAquinac(id);
    List<AquData> foundAqus =
        DataSetTools.getRows(sqlAccess, AquData.class, conditionAquData);
    if (!foundAqus.isEmpty()) {
      return foundAqus.get(0);
    }
    return null;
  }

  /**
   * Builds the status view from the stored row. The job type text joins the enum constant name for
   * the stored code with the code itself; for a code of 7 the result is the constant's name
   * followed by " [7]".
   */
  @Override
  public AutomatJobStatusApiModel getAutomatJobStatus(String jobId) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AquData aquData = this.getAutomatJobData(jobId, sqlAccess);
      // An unknown id raises IllegalArgumentException rather than LinkException, because only
      // ComoException is caught below.
      if (aquData == null) {
        throw new IllegalArgumentException(
            String.format(THE_AUTOMAT_JOB_WITH_ID_S_NOT_FOUND, jobId));
      }
      AutomatJobStatusApiModel retModel = new AutomatJobStatusApiModel();
      retModel.setAutomatJobDbKey(aquData.getAqukeyi());
      retModel.setAutomatJobErrorText(aquData.getAquerrc());
      retModel.setAutomatJobId(jobId);
      retModel.setAutomatJobType(
          String.format(
              "%s [%d]",
              AutoJobTypeEnum.getEnum(aquData.getAqujobs()).name(), aquData.getAqujobs()));
      // aquwrkc is exposed as the automat name. Restart clears this same field.
      retModel.setAutomatName(aquData.getAquwrkc());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("Error getting automat job status", e);
    }
  }

  /**
   * Confirms that the public id exists, then removes the job through AutoJobsEraser, passing a
   * one-element key array built from the row just read.
   */
  @Override
  public void deleteAutomatJob(String jobId) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AquData aquData = this.getAutomatJobData(jobId, sqlAccess);
      if (aquData == null) {
        throw new IllegalArgumentException(
            String.format(THE_AUTOMAT_JOB_WITH_ID_S_NOT_FOUND, jobId));
      }
      AutoJobsEraser eraser = new AutoJobsEraser(sqlAccess);
      eraser.deleteJobs(new AquKeyObj[] { aquData.createKeyObj() });
    } catch (ComoException e) {
      throw new LinkException("Error deleting automat job", e);
    }
  }

  /**
   * Restart updates the stored row in place instead of creating a new job, so the public id and
   * row key stay the same. Fields this method does not set keep the values that were just read.
   */
  @Override
  public void restartAutomatJob(String jobId) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      AquData aquData = this.getAutomatJobData(jobId, sqlAccess);
      if (aquData == null) {
        throw new IllegalArgumentException(
            String.format(THE_AUTOMAT_JOB_WITH_ID_S_NOT_FOUND, jobId));
      }
      // These four writes reset what a previous run left behind: the state value, the error text,
      // the automat name and the retry count.
      aquData.setAquspes((short) 0);
      aquData.setAquerrc("");
      aquData.setAquwrkc("");
      aquData.setAqutrys((short) 3);
      DataSetTools.updRow(sqlAccess, aquData);
    } catch (ComoException e) {
      throw new LinkException("Error restarting automat job", e);
    }
  }

  /**
   * PDF export: uses the same folio version, variant and layout variant lookups as the squinch
   * job, plus resolved job settings. The fifth argument to newDocPDFJob is always passed as null
   * here.
   */
  @Override
  public AutomatJobIdApiModel createPdfExportJob(PdfExportAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      PavData folioVersionData =
          dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newDocPDFJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                folioVersionData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                null,
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating PDF export automat job", e);
    }
  }

  /**
   * Document preview: takes exactly the inputs of the PDF export job, and newDocPreviewJob
   * receives the same four keys without the extra null argument.
   */
  @Override
  public AutomatJobIdApiModel createDocumentPreviewJob(DocPreviewAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      PavData folioVersionData =
          dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newDocPreviewJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                folioVersionData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating document preview automat job", e);
    }
  }

  /**
   * Variant PDF: involves no document and no layout variant. The project, the variant and the
   * settings are all resolved before the folio version is chosen.
   */
  @Override
  public AutomatJobIdApiModel createVariantPdfJob(VariantPdfAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      // The null start value is always replaced by one of the two branches below.
      PavKeyObj folioVersionKey = null;
      KatData projectData = dependencyResolver.getProjectById(model.getProjectId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // A blank folio version id falls back to the project's own folio version key (katpavkeyi).
      // For example, an id of "" or "  " uses the project's key, while a non-blank id must resolve
      // to an existing folio version.
      if (StringUtils.isNotBlank(model.getFolioVersionId())) {
        folioVersionKey =
            dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true).createKeyObj();
      } else {
        folioVersionKey = new PavKeyObj(projectData.getKatpavkeyi());
      }
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newVariantPDFJob(
                projectData.createKeyObj(),
                projectVariantData.createKeyObj(),
                folioVersionKey,
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating PDF for variant automat job", e);
    }
  }

  /**
   * Correction document: needs the variant and the document. The job settings and the switch-out
   * flag are optional.
   */
  @Override
  public AutomatJobIdApiModel createCorDocumentJob(CorDocumentAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      // Stays null when no settings id is given, and newDocCorrectionJob then receives a null
      // settings key.
      JseKeyObj jobSettinsKey = null;
      if (StringUtils.isNotBlank(model.getJobSettingsId())) {
        jobSettinsKey =
            dependencyResolver
                .getAutomatJobSettingsById(model.getJobSettingsId(), true)
                .createKeyObj();
      }
      boolean createSiwtchOuts = false;
      // Unboxing a null Boolean would throw NullPointerException, so an absent flag keeps the
      // default of false.
      if (model.getCreateSwitchOuts() != null) {
        createSiwtchOuts = model.getCreateSwitchOuts();
      }
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newDocCorrectionJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                jobSettinsKey,
                createSiwtchOuts,
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating correction document automat job", e);
    }
  }

  /**
   * Certified document: the variant, the settings, the layout variant and the workflow status are
   * all resolved before any job is created. The status is looked up by the pair of workflow id and
   * status id.
   */
  @Override
  public AutomatJobIdApiModel createCertDocumentJob(CertDocumentAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      StaData statusData =
          dependencyResolver.getStatusById(model.getWorkflowId(), model.getStatusId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newDocCertifiedJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                statusData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating certified document automat job", e);
    }
  }

  /**
   * Refresh layout: uses the squinch job's lookups plus an ignoreDocumentLock flag that defaults
   * to false when absent. In this creator call the user name comes before the flag.
   */
  @Override
  public AutomatJobIdApiModel createRefreshLayoutDocumentJob(
      RefreshLayoutDocumentAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      PavData folioVersionData =
          dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      boolean ignoreDocumentLock = false;
      // A null Boolean here means "not given"; the check avoids an unboxing NullPointerException.
      if (model.getIgnoreDocumentLock() != null) {
        ignoreDocumentLock = model.getIgnoreDocumentLock();
      }
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newRefreshLayoutDocJob(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                folioVersionData.createKeyObj(),
                CommonTools.getCurrentUserName(),
                ignoreDocumentLock);
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating refresh layout document automat job", e);
    }
  }

  /**
   * Archived-project PDF: resolves the folio version, the variant, the project and the settings,
   * with no document or layout variant. The project id feeds both the variant lookup and the
   * project lookup.
   */
  @Override
  public AutomatJobIdApiModel createPdfProjectArchivingDocumentJob(
      PdfProjectArchAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      PavData folioVersionData =
          dependencyResolver.getFolioVersionById(model.getFolioVersionId(), true);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      KatData projectData = dependencyResolver.getProjectById(model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newVariantPDFJobForArchivedProject(
                projectData.createKeyObj(),
                projectVariantData.createKeyObj(),
                folioVersionData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating PDF for project archiving automat job", e);
    }
  }

  /**
   * Output collect for a single document: the layout variant comes from the document id within the
   * resolved variant, and it goes to newCollectForOutput with the variant and settings keys.
   */
  @Override
  public AutomatJobIdApiModel createOutputCollectJob(
      OutputCollectAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newCollectForOutput(
                layoutVariantKey,
                projectVariantData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating output collect automat job", e);
    }
  }

  /**
   * Auto population: the project variant is resolved only to locate the document's layout variant.
   * The creator then receives just the layout variant key, the settings key and the user name.
   */
  @Override
  public AutomatJobIdApiModel createAutoPopulationJob(
      AutoPopulationAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KavData projectVariantData =
          dependencyResolver.getProjectVariantById(
              model.getProjectVariantId(), model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      DvaKeyObj layoutVariantKey =
          getStandardDocumentLayoutVariant(
              sqlAccess, model.getDocumentId(), projectVariantData.createKeyObj());
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newAutopopulateDocumentJob(
                layoutVariantKey,
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating auto population automat job", e);
    }
  }

  /**
   * Batch archive PDF: every request entry is resolved first, so one bad id fails the whole call
   * before any job exists. Entries are grouped by project variant type, one job is created per
   * group, and one id is returned per distinct variant type.
   */
  @Override
  public List<AutomatJobIdApiModel> createPdfProjectsArchivingDocumentJob(
      PdfProjectsArchAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      // Each container holds the project, folio version and variant type keys of one request
      // entry.
      List<SingleProjectContainer> containers = new ArrayList<>();
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // An empty project list adds no containers, so no job is created and an empty list is
      // returned.
      for (SingleProjectAutomatJobCreateApiModel singleModel : model.getProjects()) {
        PavData folioVersionData =
            dependencyResolver.getFolioVersionById(singleModel.getFolioVersionId(), true);
        KvtData kvtData =
            dependencyResolver.getProjectVariantTypeById(
                singleModel.getProjectVariantTypeId(), true);
        KatData projectData =
            dependencyResolver.getProjectById(singleModel.getProjectId(), true);
        containers.add(
            new SingleProjectContainer(
                projectData.createKeyObj(),
                folioVersionData.createKeyObj(),
                kvtData.createKeyObj()));
      }
      // Create the automat job
      try {
        List<AutomatJobIdApiModel> resultList = new ArrayList<>();
        // groupingBy keys the groups through KvtKeyObj equality. Its map has no ordering
        // guarantee, so the order of the returned ids need not follow the request order.
        Map<KvtKeyObj, List<SingleProjectContainer>> variantTypeContainers =
            containers.stream().collect(Collectors.groupingBy(k -> k.kvt()));
        for (Map.Entry<KvtKeyObj, List<SingleProjectContainer>> entry : variantTypeContainers
            .entrySet()) {
          // Keeps the request order within the group, and a project that appears twice is listed
          // twice.
          List<KatKeyObj> orderedProjects =
              entry.getValue().stream().map(k -> k.prj()).toList();
          // Maps each folio version to one project, and the first entry wins on a clash. For
          // example, entries (P1, F1) and (P2, F1) give {F1 -> P1}, while orderedProjects still
          // lists P1 and P2.
          Map<PavKeyObj, KatKeyObj> folioProjects =
              entry.getValue().stream()
                  .collect(Collectors.toMap(k -> k.pav(), k -> k.prj(), (v1, v2) -> v1));
          AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
          AquKeyObj aquKey =
              creator.newVariantPDFJobForArchivedProjects(
                  orderedProjects,
                  folioProjects,
                  entry.getKey(),
                  jobSettingsData.createKeyObj(),
                  CommonTools.getCurrentUserName());
          // Each group's job gets its own UUID, and its id is added in the order the groups are
          // visited.
          resultList.add(createJobId(sqlAccess, aquKey));
        }
        return resultList;
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating PDF for projects archiving automat job", e);
    }
  }

  /**
   * Transfer: resolves the project and the import configuration. The current, success and failure
   * statuses are all looked up within the same workflow id.
   */
  @Override
  public AutomatJobIdApiModel createTransferJob(TransferAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KatData projectData = dependencyResolver.getProjectById(model.getProjectId(), true);
      UntData importConfigData =
          dependencyResolver.getImportConfigurationById(
              model.getImportConfigurationId(), true);
      // The requested from and to pages go into PageRange as given; this method applies no check
      // of its own.
      PageRange range = new PageRange(model.getFromPage(), model.getToPage());
      StaData currentStatusData =
          dependencyResolver.getStatusById(
              model.getWorkflowId(), model.getCurrentStatusId(), true);
      StaData successStatusData =
          dependencyResolver.getStatusById(
              model.getWorkflowId(), model.getSuccessStatusId(), true);
      StaData failureStatusData =
          dependencyResolver.getStatusById(
              model.getWorkflowId(), model.getFailureStatusId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newSubmitTransferJob(
                importConfigData.createKeyObj(),
                projectData.createKeyObj(),
                range,
                currentStatusData.createKeyObj(),
                successStatusData.createKeyObj(),
                failureStatusData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating transfer automat job", e);
    }
  }

  /**
   * Output collect for a whole project: selects the project's documents, optionally narrowed to
   * one variant. One collect job is created per selected document row. Each returned entry adds
   * the document id and the id of that row's variant type to the job ids.
   */
  @Override
  public List<AutomatJobIdForOutputCollectApiModel> createOutputCollectProjectJob(
      OutputCollectProjectAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      List<AutomatJobIdForOutputCollectApiModel> retList = new ArrayList<>();
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KatData projectData =
          dependencyResolver.getProjectById(model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // Filter template: the project key is always set, and the variant key is set only when a
      // variant id is given. Without a variant id, documents of all the project's variants are
      // selected.
      DokData conditionalDokData = new DokData();
      conditionalDokData.setDokkatkeyi(projectData.getKatkeyi());
      if (StringUtils.isNotBlank(model.getProjectVariantId())) {
        KavData projectVariantData =
            dependencyResolver.getProjectVariantById(
                model.getProjectVariantId(), model.getProjectId(), true);
        conditionalDokData.setDokkavkeyi(projectVariantData.getKavkeyi());
      }
      DataSetSelector selector =
          new DataSetSelector(
              new DokData[] {
                conditionalDokData,
              });
      // The ordering given as column indexes 0 and 1 fixes the order in which jobs are created and
      // listed.
      selector.addDataSetsOrdering(new DokData(), new int[] {0, 1});
      List<DokData> dokDatas = DataSetTools.getRows(sqlAccess, DokData.class, selector);
      // Collects the distinct variant keys of the found rows so their variant data loads in one
      // call instead of once per document.
      List<KavKeyObj> kavKeys =
          dokDatas.stream()
              .map(DokData::getDokkavkeyi)
              .distinct()
              .map(KavKeyObj::new)
              .toList();
      VariantsData variantsData =
          dependencyResolver.getVariantsResolver().getVariantsData(kavKeys);
      // Each row uses its own layout variant and variant keys instead of the standard-layout
      // query. When no documents match, the result list is empty.
      for (DokData dokData : dokDatas) {
        // Create the automat job
        try {
          AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
          AquKeyObj aquKey =
              creator.newCollectForOutput(
                  new DvaKeyObj(dokData.getDokdvakeyi()),
                  new KavKeyObj(dokData.getDokkavkeyi()),
                  jobSettingsData.createKeyObj(),
                  CommonTools.getCurrentUserName());
          AutomatJobIdApiModel tempJobId = createJobId(sqlAccess, aquKey);
          AutomatJobIdForOutputCollectApiModel jobId =
              new AutomatJobIdForOutputCollectApiModel();
          jobId.setAutomatJobId(tempJobId.getAutomatJobId());
          jobId.setAutomatJobDbKey(tempJobId.getAutomatJobDbKey());
          jobId.setDocumentId(dokData.getDokinac());
          // The variant key of this row is always among the keys loaded above, so the lookup finds
          // data fetched for this call.
          jobId.setDocumentProjectVariantId(
              variantsData.getByVariantKey(dokData.getDokkavkeyi()).getKvtId());
          retList.add(jobId);
        } catch (ComoException e) {
          // A failure on any document ends the whole call, and the list built so far is not
          // returned.
          this.checkConflicts(sqlAccess, e);
          throw e;
        }
      }
      return retList;
    } catch (ComoException e) {
      throw new LinkException("Error creating output collect automat job (for project)", e);
    }
  }

  /**
   * Export history report: only the project and the job settings are resolved and passed on.
   */
  @Override
  public AutomatJobIdApiModel createExportHistoryReportJob(
      ExportHistoryReportAutomatJobCreateApiModel model) {
    try (SQLAccess sqlAccess = cursors.getCursor()) {
      ModelDependencyResolver dependencyResolver =
          new ModelDependencyResolver(masterDataCache, cursors);
      KatData projectData = dependencyResolver.getProjectById(model.getProjectId(), true);
      JseData jobSettingsData =
          dependencyResolver.getAutomatJobSettingsById(model.getJobSettingsId(), true);
      // Create the automat job
      try {
        AutoJobsCreator creator = new AutoJobsCreator(sqlAccess, true);
        AquKeyObj aquKey =
            creator.newExportHistoryReport(
                projectData.createKeyObj(),
                jobSettingsData.createKeyObj(),
                CommonTools.getCurrentUserName());
        return createJobId(sqlAccess, aquKey);
      } catch (ComoException e) {
        this.checkConflicts(sqlAccess, e);
        throw e;
      }
    } catch (ComoException e) {
      throw new LinkException("Error creating export history report automat job", e);
    }
  }
}
