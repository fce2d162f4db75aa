/*
 * Implements the editor's data access on top of database cursors from the given factory. Each
 * database-backed method opens its own SQLAccess in a try-with-resources block, so the cursor is
 * closed on every exit, and rethrows ComoException as the unchecked WorkflowAdminException.
 * Creating and updating both go through AdminWorkflowWeb.savePrefetchjob and differ only in its
 * boolean flag. Loading reads the job record through a data set loader and converts it to the
 * transfer object.
 */
package com.drasalor.lago.views.admin.workflow.prefetchjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workflowadmin.StatusJobAssetsAdministration;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPrefetchJobTO;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrefetchJobEditorDataProvider implements IPrefetchJobEditorDataProvider {

	private final CMCursorFactory cursorFactory;
	private final BnuKeyObj user;
	private final IMasterDataAccessor masterDataAccessor;
	private final StaKeyObj status;
	private final Locale locale;
	private final RightsChecker rightsChecker;

	public PrefetchJobEditorDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor, 
			RightsChecker rightsChecker,
			Locale locale, StaKeyObj status, BnuKeyObj user) {
		// All six collaborators are required; a null one fails here rather than at first use
		// inside a database call.
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (user == null) {
			throw new IllegalArgumentException("user may not be NULL");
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
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		this.user = user;
		this.masterDataAccessor = masterDataAccessor;
		this.cursorFactory = cursorFactory;
		this.status = status;
		this.rightsChecker = rightsChecker;
		this.locale = locale;
	}

	@Override
	public void updatePrefetchJob(AdminPrefetchJobTO prefetchJob) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// A fresh AdminWorkflowWeb for each call, bound to this call's cursor and acting under
			// the user name from getBnunamc.
			AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker, user.getBnunamc());
			// false selects an update of the existing job, and the key it returns is discarded.
			adminWorkflowWeb.savePrefetchjob(false, prefetchJob);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public AdminPrefetchJobTO loadPrefetchJob(FpjKeyObj prefetchJobKey) {
		IDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(cursorFactory);
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The cast assumes the loader yields FpjData for an FpjKeyObj key.
			FpjData fpjData = (FpjData) dataSetLoader.load(prefetchJobKey);
			return AdminWorkflowWeb.convert(fpjData);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public FpjKeyObj createPrefetchJob(AdminPrefetchJobTO prefetchJob) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker, user.getBnunamc());
			// true selects creation; the key of the new job is handed back to the editor model.
			return adminWorkflowWeb.savePrefetchjob(true, prefetchJob);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public List<String> getLfsServletNames() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			LFSTools lfsTools = new LFSTools(sqlAccess);
			LfsData[] servlets = lfsTools.getServlets();
			// Servlet names keep the order in which getServlets returns them; an empty array gives
			// an empty list.
			return Stream.of(servlets).map(LfsData::getLfsnamc).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public List<String> getPlaceholdersForDestinationField() {
		// No database access here: the names come from the static placeholder entries, each mapped
		// to its field name.
		return Stream.of(StatusJobAssetsAdministration.prefetchjob_placeholderentries)
				     .map(EnumFields::fieldName)
				     .collect(Collectors.toList());
	}

	@Override
	public boolean mayEdit(FpjKeyObj prefetchJobKey) {
		return true;
	}

}
