/*
 * Gives the job template editor its data and saves its changes. It lists users, workgroups, roles
 * and successor statuses, loads one template from cached master data, and creates or updates
 * templates through AdminWorkflowWeb. Each database-backed method opens its own cursor from the
 * factory in try-with-resources, so the cursor is closed on every return or exception. Every
 * ComoException is wrapped in the unchecked WorkflowAdminException. The only mutable state is the
 * cluster filter, which is loaded once from the workplan of the constructor's status and then
 * shared by getAllUsers and getAllWorkgroups.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JobTemplateEditorDataProvider implements IJobTemplateEditorDataProvider {

	private final CMCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final BnuKeyObj user;
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * The status fixed at construction selects both the workplan used for cluster assignments and
	 * the status whose jobs loadJobTemplate searches.
	 */
	private final StaKeyObj status;
	private final Locale locale;

	/**
	 * Stays null until the first getClusterFilter call and is then kept for the life of this
	 * provider. The wrapper object tells "not loaded yet" apart from "loaded, feature off",
	 * because in the second case its inner array is null.
	 */
	private ClusterFilter clusterFilter = null;

	public JobTemplateEditorDataProvider(
			CMCursorFactory cursorFactory,
			IMasterDataAccessor masterDataAccessor,
			RightsChecker rightsChecker,
			Locale locale,
			StaKeyObj status,
			BnuKeyObj user) {
		super();

		// Every argument is checked before any field is assigned, so a failed check leaves no
		// half-built provider.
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

	/**
	 * Lazily reads the cluster assignments of the workplan that holds the constructor's status,
	 * wraps them and caches the wrapper. When the loader returns null the wrapper is still cached,
	 * so the database is not asked again.
	 */
	private ClusterFilter getClusterFilter() {
		if (clusterFilter == null) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				WorkplanLoader reader = new WorkplanLoader(sqlAccess);
				// The workplan key comes from the master data cache, not from the open cursor, and
				// only the assignment load uses SQL.
				AbpKeyObj workPlan = masterDataAccessor.getWorkplanModel().getWorkplan(status).getKey();
				CltKeyObj[] assignments = reader.loadClusterAssignments(workPlan);
				clusterFilter = new ClusterFilter(assignments);
			} catch (ComoException e) {
				throw new WorkflowAdminException(e);
			}
		}
		return clusterFilter;
	}

	@Override
	public List<BnuKeyObj> getAllUsers() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserLoader userLoader = new UserLoader(sqlAccess);
			BnuData[] bnus;
			// With the feature off every user is loaded. Otherwise only users in the assigned
			// clusters are loaded.
			if (!getClusterFilter().isClusterFeatureOn()) {
				bnus = userLoader.getAllUsers();
			} else {
				bnus = userLoader.getAllUserInClusters(getClusterFilter().filter);
			}
			return Stream.of(bnus).map(BnuData::createKeyObj).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public List<AgrData> getAllWorkgroups() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			WorkgroupLoader reader = new WorkgroupLoader(sqlAccess);
			// The filter array is passed on as it is, and it is null when the cluster feature is
			// off.
			AgrData[] agrs = reader.getAvailableGroupsForUser(user, getClusterFilter().filter);
			return Arrays.asList(agrs);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public List<RolData> getAllRoles() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return new RoleLoader(sqlAccess).getAllRoles();
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public List<StaData> getSuccessorStatuses(StaKeyObj statusKey) {
		// Uses the statusKey argument, not the constructor's status, to find both the workplan and
		// the successors. Each WfStatus is converted to StaData in successor order.
		try {
			return masterDataAccessor.getWorkplanModel().getWorkplan(statusKey).getSuccessors(statusKey)
					.stream().map(WfStatus::createStaData).collect(Collectors.toList());
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public AdminTemplateJobTO loadJobTemplate(AufKeyObj jobTemplateKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The template comes from the master data cache. Its job data and its recipients, each
			// turned into AfnData, are merged into one transfer object by
			// AdminWorkflowWeb.convert.
			WfJobTemplate jobTemplate = getJobTemplateFromMasterData(jobTemplateKey);

			AufData jobData = jobTemplate.createJobData();
			AfnData[] recipients = jobTemplate.getRecipients().stream().map(WfRecipient::createAfnData).toArray(AfnData[]::new);
			return AdminWorkflowWeb.convert(jobData, recipients);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	/**
	 * Searches the jobs of the constructor's status one by one for the first with an equal key. It
	 * throws WorkflowAdminException, which carries the key's getAufkeyi value, when none matches.
	 */
	private WfJobTemplate getJobTemplateFromMasterData(AufKeyObj jobTemplateKey) throws ComoException {
		return masterDataAccessor.getWorkplanModel().getStatus(status)
				.getAllJobs().stream()
				.filter(wfJob -> wfJob.getKey().equals(jobTemplateKey))
				.findFirst().orElseThrow(() -> new WorkflowAdminException("Couldn't load lob template, key " + jobTemplateKey.getAufkeyi()));
	}

	@Override
	public void updateJobTemplate(AdminTemplateJobTO jobTemplate) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			// The saver is built with this provider's locale, rights checker and the user's
			// getBnunamc value. The false flag tells saveTemplatejob to update rather than create.
			AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker, user.getBnunamc());
			adminWorkflowWeb.saveTemplatejob(false, jobTemplate);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public AufKeyObj createJobTemplate(AdminTemplateJobTO jobTemplate) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			AdminWorkflowWeb adminWorkflowWeb = new AdminWorkflowWeb(sqlAccess, locale, rightsChecker, user.getBnunamc());
			// The true flag selects creation, and the key returned by saveTemplatejob is passed
			// back to the caller.
			return adminWorkflowWeb.saveTemplatejob(true, jobTemplate);
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	// A null filter means the cluster feature is switched off.
	private static class ClusterFilter {
		private final CltKeyObj[] filter;

		ClusterFilter(CltKeyObj[] filter) {
			this.filter = filter;
		}

		boolean isClusterFeatureOn() {
			return this.filter != null;
		}
	}
}
