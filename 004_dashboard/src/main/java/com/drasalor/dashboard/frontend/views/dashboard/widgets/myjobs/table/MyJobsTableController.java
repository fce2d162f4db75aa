/*
 * Drives a paged job table. Preloading reads the user's settings and fills a key storage with the
 * matching job keys, then each page request takes 20 keys from that storage, loads their job data
 * and turns each job into a row. Rows carry the job's text fields plus a JSON list of icon
 * buttons: one per available application and a set-to-done button. All data access goes through
 * the injected provider, which also supplies the storage, so preloadImpl must fill the storage
 * before getPageImpl reads from it.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoIdTools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MyJobDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.dashboard.nxconnector.controller.NxLagoTableController;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeHelper;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJobsTableController extends NxLagoTableController<MyJobDTO> {

	private final IMyJobsTableDataProvider dataProvider;
	/**
	 * Created once by the provider in the constructor and reused by every preload and page
	 * request.
	 */
	private final KeyStorage<AufKeyObj> keyStorage;

	/**
	 * Used both as the table's page size and for slicing keys out of the storage, so the two stay
	 * in step.
	 */
	private static final int ROWS_PER_PAGE = 20;

	public MyJobsTableController(final IMyJobsTableDataProvider dataProvider) {
		this.dataProvider = dataProvider;
		keyStorage = dataProvider.createKeyStorage();
		// Registers the columns and page size once the provider and storage fields are set.
		init();
	}

	@Override
	protected void init() {
		// Actions is the only column added without a resource id.
		addColumn(MyJobsTableColumns.Actions);
		addColumn(MyJobsTableColumns.Key, JobsListResId.WorkflowJobKey);
		addColumn(MyJobsTableColumns.Title, JobsListResId.WorkflowJobName);
		addColumn(MyJobsTableColumns.Project, JobsListResId.WorkflowJobCatalogName);
		addColumn(MyJobsTableColumns.StartDate, JobsListResId.WorkflowJobDateStart);
		addColumn(MyJobsTableColumns.DueDate, JobsListResId.WorkflowJobDateTo);
		addColumn(MyJobsTableColumns.Status, JobsListResId.WorkflowJobState);
		addColumn(MyJobsTableColumns.WorkingPages, JobsListResId.WorkflowJobDocPages);
		setRowsPerPage(ROWS_PER_PAGE);
	}

	@Override
	protected void preloadImpl() {
		UserSettings settings = dataProvider.loadUserSettings();
		// The provider's flag means descending, so the stored ascending setting is inverted. A
		// search folder key of 0 makes the provider add no keys.
		dataProvider.preloadJobs(keyStorage, settings.getSearchFolder(), settings.getSortingType(), !settings.isAscending());
		keyStorage.sort(false);
		// The row count is taken from the storage after sorting, so paging covers every preloaded
		// key.
		setRowsNumber(keyStorage.size());
	}

	@Override
	protected List<NxTableRow<MyJobDTO>> getPageImpl(final int page) {
		// Only this page's keys are passed to the provider, so job data is loaded in slices of
		// ROWS_PER_PAGE keys instead of all at once.
		var tempJobKeys = keyStorage.getKeysForPage(page, ROWS_PER_PAGE);
		var jobs = dataProvider.loadJobs(tempJobKeys);
		return jobs.stream()
				.map(this::createRow)
				.toList();
	}

	private NxTableRow<MyJobDTO> createRow(final MyJobDTO job) {
		// The row id is built from the job key the same way as the jobId in the set-to-done
		// payload, so both identify the same job.
		var row = new NxTableRow<MyJobDTO>(LagoIdTools.toId(new AufKeyObj(job.getKey())));
		// This list is fetched again for every row built.
		List<ApplicationEnum> availableApplications = dataProvider.getAvailableApplications();

		row.setData(job);
		row.addValue(MyJobsTableColumns.Key, String.valueOf(job.getKey()));
		row.addValue(MyJobsTableColumns.Title, job.getTitle());
		row.addValue(MyJobsTableColumns.Project, job.getProject());
		row.addValue(MyJobsTableColumns.StartDate, job.getStartDate());
		row.addValue(MyJobsTableColumns.DueDate, job.getDueDate());
		row.addValue(MyJobsTableColumns.Status, job.getStatus());
		row.addValue(MyJobsTableColumns.WorkingPages, job.getWorkingPages());

		try {
			JSONArray actions = new JSONArray();
			// Buttons are appended in a fixed order: Proof, Whiteboard, PIM, DAM, then
			// set-to-done, which is always added. For example, with PIM and DAM available and a
			// document job, the list holds a PIM button with a URL, a DAM button with a null URL
			// and a false flag, and the set-to-done button.
			if (availableApplications.contains(ApplicationEnum.PROOF)) {
				actions.put(createOpenInProofButtonData(job));
			}
			if (availableApplications.contains(ApplicationEnum.WHITEBOARD)) {
				actions.put(createOpenInWhiteboardButtonData(job));
			}
			if (availableApplications.contains(ApplicationEnum.PIM)) {
				actions.put(createOpenInPimButtonData(job));
			}
			if (availableApplications.contains(ApplicationEnum.DAM)) {
				actions.put(createOpenInDamButtonData(job));
			}
			actions.put(createSetToDoneButtonData(job));

			row.addValue(MyJobsTableColumns.Actions, actions.toString());
		} catch (Exception e) {
			// Any failure while building the buttons is rethrown as NxException, so no row is
			// returned without its Actions value.
			throw new NxException("Error during create the 'open in app button'", e);
		}
		return row;
	}

	/**
	 * Each open-in helper asks the provider for a URL and passes url != null as the last argument.
	 * A job whose object does not suit the application therefore still gets a button entry,
	 * flagged as having no URL.
	 */
	private JSONObject createOpenInProofButtonData(final MyJobDTO job) {
		String url = dataProvider.createOpenInProofUrl(job);
		return NxTableColumnTypeHelper.buildIconButtonToOpenInModuleAsJSON("dashboard/openInProof.svg#LAGO", ApplicationEnum.PROOF.getFrontenId(), url, getText(DashboardWidgetsResId.OpenInProof), url != null);
	}

	private JSONObject createOpenInWhiteboardButtonData(final MyJobDTO job) {
		String url = dataProvider.createOpenInWhiteboardUrl(job);
		return NxTableColumnTypeHelper.buildIconButtonToOpenInModuleAsJSON("dashboard/openInWhiteboard.svg#LAGO", ApplicationEnum.WHITEBOARD.getFrontenId(), url, getText(DashboardWidgetsResId.OpenInWhiteboard), url != null);
	}

	private JSONObject createOpenInPimButtonData(final MyJobDTO job) {
		String url = dataProvider.createOpenInPimUrl(job);
		return NxTableColumnTypeHelper.buildIconButtonToOpenInModuleAsJSON("dashboard/openInPIM.svg#LAGO", ApplicationEnum.PIM.getFrontenId(), url, getText(DashboardWidgetsResId.OpenInPim), url != null);
	}

	private JSONObject createOpenInDamButtonData(final MyJobDTO job) {
		String url = dataProvider.createOpenInDamUrl(job);
		return NxTableColumnTypeHelper.buildIconButtonToOpenInModuleAsJSON("dashboard/openInDAM.svg#LAGO", ApplicationEnum.DAM.getFrontenId(), url, getText(DashboardWidgetsResId.OpenInDam), url != null);
	}

	/**
	 * Unlike the open-in buttons, this one calls a function with a JSON payload holding the job
	 * id. It also carries a confirmation text, and its last flag is always true.
	 */
	private JSONObject createSetToDoneButtonData(final MyJobDTO job) {
		JSONObject object = new JSONObject();
		object.put("jobId", LagoIdTools.toId(new AufKeyObj(job.getKey())));
		return NxTableColumnTypeHelper.buildIconButtonToCallFunctionAsJSON("dashboard/setToDone.svg#LAGO",
				object.toString(),
				getText(DashboardWidgetsResId.MyJobs_SetToDone),
				getText(DashboardWidgetsResId.MyJobs_SetToDoneConfirm),
				true);
	}
}
