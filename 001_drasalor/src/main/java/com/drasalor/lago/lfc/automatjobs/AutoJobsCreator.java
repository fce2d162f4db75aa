/*
 * Creates automation jobs for the AutoJobsFactory contract by pairing two collaborators: an
 * AutoJobsBuilder that turns the caller's keys and options into a job, and an AutoJobPersistor,
 * built from the SQLAccess given at construction, that stores that job and returns its AquKeyObj.
 * Every factory method follows the same path, building first and persisting second, and forwards
 * its arguments unchanged and in the same order. The builder call is the argument of persist, so
 * Java evaluates it fully before persist runs, and a ComoException from the builder means persist
 * is never called. All methods of one instance go through the one persistor made in the
 * constructor.
 */
package com.drasalor.lago.lfc.automatjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobPersistor;
import com.drasalor.lago.lfc.automatjobs.builders.AutoJobsBuilder;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PosKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.List;
import java.util.Map;

/**
 * Binds the factory's type parameter to AquKeyObj, so each method returns the key produced by the
 * persistor rather than the built job itself.
 */
public class AutoJobsCreator implements AutoJobsFactory<AquKeyObj> {
	/**
	 * Created from the constructor's SQLAccess and final, so a creator stays tied to the persistor
	 * made at construction for its whole life.
	 */
	private final AutoJobPersistor persistor;
	/**
	 * Built fresh for each creator from no input, so the only difference between two creators lies
	 * in their persistors.
	 */
	private final AutoJobsBuilder builder;

	/**
	 * Leaves the handling of an already existing job to the default of AutoJobPersistor's
	 * one-argument constructor.
	 */
	public AutoJobsCreator(final SQLAccess sqlAcc) {
		this.persistor = new AutoJobPersistor(sqlAcc);
		this.builder = new AutoJobsBuilder();
	}

	/**
	 * Forwards throwExceptionIfExists to the persistor untouched; this class never reads the flag,
	 * so its effect is decided entirely inside AutoJobPersistor.
	 */
	public AutoJobsCreator(final SQLAccess sqlAcc, final boolean throwExceptionIfExists) {
		this.persistor = new AutoJobPersistor(sqlAcc, throwExceptionIfExists);
		this.builder = new AutoJobsBuilder();
	}

	/**
	 * The createSwitchOuts flag and the user name reach the builder unchanged, and this class
	 * checks none of the keys for null.
	 */
	@Override
	public AquKeyObj newDocCorrectionJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final JseKeyObj jobSettingsKey,
			final boolean createSwitchOuts, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocCorrectionJob(docVariantKey, catVariantKey, jobSettingsKey, createSwitchOuts, user));
	}

	@Override
	public AquKeyObj newDocCertifiedJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final StaKeyObj statusKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocCertifiedJob(docVariantKey, catVariantKey, statusKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newRawProofJob(final KatKeyObj catKey, final KavKeyObj catVariantKey, final int firstPage, final int lastPage, final String user,
			final boolean isPDFMarks, final boolean isOnePDF) throws ComoException {
		// firstPage and lastPage are passed on without any range or order check, so a call with
		// firstPage 10 and lastPage 5 reaches the builder exactly as given; isPDFMarks and
		// isOnePDF keep their order, and swapping the two booleans would still compile.
		return this.persistor.persist(this.builder.newRawProofJob(catKey, catVariantKey, firstPage, lastPage, user, isPDFMarks, isOnePDF));

	}

	/**
	 * No job settings key is taken, so the builder receives only the two variant keys, the folio
	 * version key and the user.
	 */
	@Override
	public AquKeyObj newSquinchJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey, final String user)
			throws ComoException {
		return this.persistor.persist(this.builder.newSquinchJob(docVariantKey, catVariantKey, folioVersionKey, user));
	}

	@Override
	public AquKeyObj newDocPrinterPostscriptJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
			final JseKeyObj jobSettingsKey, final DfzData printerFileAssignment, final String user) throws ComoException {
		// The DfzData printer file assignment is forwarded as the fifth builder argument, between
		// the settings key and the user name.
		return this.persistor.persist(this.builder.newDocPrinterPostscriptJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, printerFileAssignment, user));
	}

	/**
	 * One of two overloads sharing this name: this one takes a DfzData and a BnuKeyObj user key,
	 * the other an AquKeyObj and a user name string; a call with null literals in both last places
	 * matches neither more specifically and fails to compile.
	 */
	@Override
	public AquKeyObj newDocPDFJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey,
			final DfzData printerFileAssignment, final BnuKeyObj userKey) throws ComoException {
		return this.persistor.persist(this.builder.newDocPDFJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, printerFileAssignment, userKey));
	}

	/**
	 * Takes an AquKeyObj, the same type every method here returns, so the key returned by another
	 * call on this factory, for example newCollectForOutput, fits this parameter directly.
	 */
	@Override
	public AquKeyObj newDocPDFJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey,
			final AquKeyObj collectedPdfsJobKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocPDFJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, collectedPdfsJobKey, user));
	}

	@Override
	public AquKeyObj newDocPostscriptJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocPostscriptJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newDocPreviewJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocPreviewJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, user));
	}

	/**
	 * Works from a whole project key rather than a document variant, and no catalog variant key is
	 * passed.
	 */
	@Override
	public AquKeyObj newDocVarsReportJob(final KatKeyObj catKey, final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey, final String user)
			throws ComoException {
		return this.persistor.persist(this.builder.newDocVarsReportJob(catKey, folioVersionKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newVariantPDFJob(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj folioVersionKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newVariantPDFJob(katKey, kavKey, folioVersionKey, jobSettingsKey, user));
	}

	/**
	 * The project variant type key sits between the folio version key and the settings key, and
	 * the builder receives all six arguments in that order.
	 */
	@Override
	public AquKeyObj newCxExportJob(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj folioVersionKey, final KvtKeyObj projectVariantTypeKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newCxExportJob(katKey, kavKey, folioVersionKey, projectVariantTypeKey, jobSettingsKey, user));
	}

	/**
	 * ignoreDocumentLock is forwarded as the last builder argument, after the user name, matching
	 * this method's own parameter order.
	 */
	@Override
	public AquKeyObj newRefreshLayoutDocJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey, final String user,
			final boolean ignoreDocumentLock) throws ComoException {
		return this.persistor.persist(this.builder.newRefreshLayoutDocJob(docVariantKey, catVariantKey, folioVersionKey, user, ignoreDocumentLock));
	}

	@Override
	public AquKeyObj newRefreshLayoutAndPreviewJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final PavKeyObj folioVersionKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newRefreshLayoutAndPreviewJob(docVariantKey, catVariantKey, folioVersionKey, jobSettingsKey, user));
	}

	/**
	 * Needs only a document key and a user, the smallest input of the document jobs here.
	 */
	@Override
	public AquKeyObj newExportLayoutDocumentJob(final DokKeyObj documentKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newExportLayoutDocumentJob(documentKey, user));
	}

	@Override
	public AquKeyObj newImportXtDocumentJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newImportXtDocumentJob(docVariantKey, catVariantKey, user));
	}

	@Override
	public AquKeyObj newExportXtDocumentJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newExportXtDocumentJob(docVariantKey, catVariantKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newCertifiedPdfPreviewJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newCertifiedPdfPreviewJob(docVariantKey, catVariantKey, user));
	}

	@Override
	public AquKeyObj newLagoMobileExportJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newLagoMobileExportJob(docVariantKey, catVariantKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newLagoMobileShopExportJob(final ShoKeyObj shoKey, final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newLagoMobileShopExportJob(shoKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newImportImageDocumentJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newImportImageDocumentJob(docVariantKey, catVariantKey, user));
	}

	@Override
	public AquKeyObj newExportImageDocumentJob(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final JseKeyObj jobSettingsKey, final String user)
			throws ComoException {
		return this.persistor.persist(this.builder.newExportImageDocumentJob(docVariantKey, catVariantKey, jobSettingsKey, user));
	}

	/**
	 * newStatusKey comes before oldStatusKey; both are StaKeyObj, so swapped arguments compile and
	 * are passed on as given.
	 */
	@Override
	public AquKeyObj newPlanningProof(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final StaKeyObj newStatusKey, final StaKeyObj oldStatusKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newPlanningProof(docVariantKey, catVariantKey, newStatusKey, oldStatusKey, jobSettingsKey, user));
	}

	/**
	 * Same parameter shape and order as newPlanningProof, but delegates to the builder's
	 * newDocCertifiedPlanning.
	 */
	@Override
	public AquKeyObj newDocCertifiedPlanning(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final StaKeyObj newStatusKey, final StaKeyObj oldStatusKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newDocCertifiedPlanning(docVariantKey, catVariantKey, newStatusKey, oldStatusKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newVariantPDFJobForArchivedProject(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj folioVersionKey,
			final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newVariantPDFJobForArchivedProject(katKey, kavKey, folioVersionKey, jobSettingsKey, user));
	}

	/**
	 * The caller's list and map objects are handed to the builder as they are; this method makes
	 * no copy, so the list order the caller built is the one the builder sees.
	 */
	@Override
	public AquKeyObj newVariantPDFJobForArchivedProjects(final List<KatKeyObj> orderedProjects,
			final Map<PavKeyObj, KatKeyObj> folioProjects, final KvtKeyObj kvtKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newVariantPDFJobForArchivedProjects(orderedProjects, folioProjects, kvtKey, jobSettingsKey, user));
	}

	/**
	 * currentStatusKey, successStatusKey and failureStatusKey share one type, so only their
	 * position tells them apart; the pageRange object is forwarded unchanged.
	 */
	@Override
	public AquKeyObj newSubmitTransferJob(final UntKeyObj configKey, final KatKeyObj projectKey, final PageRange pageRange, final StaKeyObj currentStatusKey,
		final StaKeyObj successStatusKey, final StaKeyObj failureStatusKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newSubmitTransferJob(configKey, projectKey, pageRange, currentStatusKey, successStatusKey, failureStatusKey, user));
	}

	@Override
	public AquKeyObj newCollectForOutput(final DvaKeyObj docVariantKey, final KavKeyObj catVariantKey, final JseKeyObj jobSettingsKey,
			final String user) throws ComoException {
		return this.persistor.persist(this.builder.newCollectForOutput(docVariantKey, catVariantKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newArchiveProject(final KatKeyObj projectKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newArchiveProject(projectKey, user));
	}

	/**
	 * noOfDocs is a boxed Integer and prio a short; neither is unboxed or range-checked here, so a
	 * null noOfDocs reaches the builder as null.
	 */
	@Override
	public AquKeyObj newIntoOnePdf(final KatKeyObj katKey, final KavKeyObj kavKey, final PavKeyObj pavKey, final JseKeyObj jseKey, final String user,
			final PageRange pageRange, final Integer noOfDocs, final short prio) throws ComoException {
		return this.persistor.persist(this.builder.newIntoOnePdf(katKey, kavKey, pavKey, jseKey, user, pageRange, noOfDocs, prio));
	}

	@Override
	public AquKeyObj newGenerateLinks(final KatKeyObj katKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newGenerateLinks(katKey, user));
	}

	/**
	 * Takes a document variant key without a catalog variant key, unlike every other document job
	 * here, which pairs the two.
	 */
	@Override
	public AquKeyObj newAutopopulateDocumentJob(final DvaKeyObj documentVariantKey, final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newAutopopulateDocumentJob(documentVariantKey, jobSettingsKey, user));
	}

	@Override
	public AquKeyObj newExportHistoryReport(final KatKeyObj projectKey, final JseKeyObj jobSettingsKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newExportHistoryReport(projectKey, jobSettingsKey, user));
	}

	/**
	 * posKey comes after jobSettingsKey in both this signature and the builder call, and is the
	 * only PosKeyObj any method of this class accepts.
	 */
	@Override
	public AquKeyObj newGeneratePosContent(final DvaKeyObj documentVariantKey, final KavKeyObj kavKey, final JseKeyObj jobSettingsKey,
			final PosKeyObj posKey, final String user) throws ComoException {
		return this.persistor.persist(this.builder.newGeneratePosContent(documentVariantKey, kavKey, jobSettingsKey, posKey, user));
	}

}
