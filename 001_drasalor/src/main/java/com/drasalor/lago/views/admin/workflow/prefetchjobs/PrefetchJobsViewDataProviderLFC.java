/*
 * Database-backed view data provider for the prefetch jobs of one status and user. It creates the
 * table data loaders and returns a new editor data provider on each call. It deletes jobs through
 * AdminWorkflowWeb on a cursor opened for that call alone. The name shown in the delete question
 * is the job's destination, read through a fresh editor data provider.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class PrefetchJobsViewDataProviderLFC implements IPrefetchJobsViewDataProvider {
	private final CMCursorFactory cursorFactory;

	private final Locale locale;

	private final StaKeyObj status;

	private final IMasterDataAccessor masterDataAccessor;

	private final RightsChecker rightsChecker;

	private final BnuKeyObj user;

	public PrefetchJobsViewDataProviderLFC(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			RightsChecker rightsChecker, Locale locale, StaKeyObj status, BnuKeyObj user) {

		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (status == null) {
			throw new IllegalArgumentException("status may not be NULL");
		}

		if (rightsChecker == null) {
			throw new IllegalArgumentException("rightsChecker may not be NULL");
		}

		this.status = status;

		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		// user is stored without a null check. deletePrefetchJob passes user.getBnunamc() to
		// AdminWorkflowWeb, so a delete needs a non-null user.
		this.user = user;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public IDataLoader<StructuredDataTO> createDataLoader() {
		return new PrefetchJobsDataLoader(status, masterDataAccessor, cursorFactory, locale);
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
		// A new factory is built on each call, and it wraps the given loader together with this
		// provider's cursor factory and locale.
		return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader,
				cursorFactory, locale);
	}

	@Override
	public IPrefetchJobEditorDataProvider getEditPrefetchJobDataProvider() {
		// Each call returns a new editor provider that shares this provider's dependencies, status
		// and user.
		return new PrefetchJobEditorDataProvider(cursorFactory, masterDataAccessor, rightsChecker,
				locale, status, user);
	}

	@Override
	public void deletePrefetchJob(FpjKeyObj prefetchJob) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker,
					user.getBnunamc());
			// The single key goes into a one-element array for the batch delete call.
			adminWorkflowWeb.deletePrefetchjob(new FpjKeyObj[] { prefetchJob });
		} catch (ComoException e) {
			// Despite the throws clause, a ComoException reaches callers wrapped in the unchecked
			// WorkflowAdminException.
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public String getPrefetchJobName(FpjKeyObj prefetchJob) {
		// The destination serves as the job's display name, and it is read by loading the full
		// job.
		return getEditPrefetchJobDataProvider().loadPrefetchJob(prefetchJob).destination;
	}
}
