/*
 * Drives the system-checks screen, which has a table of consistency items, a toolbar and a
 * read-only bridge panel for the selected item. Clicking check, fix-all or fix-selected only opens
 * a YES/NO dialog. A YES answer arrives in dialogButtonClicked, which opens a progress dialog and
 * asks the table controller to find or fix problems under a freshly generated client id. The same
 * client id and event id go to both the progress dialog and the table call, which links the
 * running job to its progress display. validateToolbar keeps fix-selected in step with the table
 * selection.
 */
package com.drasalor.maintenance.views.syschecks;

import com.drasalor.maintenance.common.SseClientIdEnum;
import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.views.syschecks.bridge.SysChecksEditController;
import com.drasalor.maintenance.views.syschecks.table.ConsistencyItem;
import com.drasalor.maintenance.views.syschecks.table.SysChecksTableController;
import com.drasalor.maintenance.views.syschecks.table.SysChecksTableDataProvider;
import com.drasalor.maintenance.views.syschecks.toolbar.SysChecksToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;
import com.drasalor.netix.component.dialog.core.model.NxDialogBridge;
import com.drasalor.netix.component.dialog.core.model.NxDialogButtonIdEnum;
import com.drasalor.netix.component.dialog.core.model.NxDialogSimple;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SysChecksViewController extends NxLagoViewController<Void>
{
	/**
	 * This is created at declaration, so it exists before the constructor body registers it. The
	 * table controller is built in the constructor because it needs its data provider.
	 */
	private SysChecksToolbarController toolbarController = new SysChecksToolbarController();
	private SysChecksTableController  tableController;

	/**
	 * Answers are routed by dialog id: dialogButtonClicked knows which confirmation was answered
	 * only by comparing the event's dialog id with these values.
	 */
	private static final String CHECK_DIALOG_ID         = "CHECK_DIALOG_ID";
	private static final String FIX_SELECTED_DIALOG_ID  = "FIX_SELECTED_DIALOG_ID";
	private static final String FIX_ALL_DIALOG_ID       = "FIX_ALL_DIALOG_ID";
	private static final String PROGRESS_DIALOG_ID      = "PROGRESS_DIALOG_ID";

	public SysChecksViewController()
	{
		super(NxViewLayoutTypeEnum.TABLE_BRIDGE);

		toolbarController.addButtonClickListener(this);
		addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);

		tableController = new SysChecksTableController(new SysChecksTableDataProvider());
		tableController.addSelectionChangeListener(this);
		addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);

		// This must run after the table controller exists, because validateToolbar reads its
		// selected row ids.
		validateToolbar();
	}

	/*===================================================================================================================*/
	/*= NxLagoViewController implementation                                                                             =*/
	/*===================================================================================================================*/
	@Override
	protected void validateToolbar()
	{
		super.validateToolbar();
		// Refresh, check and fix-all are always enabled here; only fix-selected depends on state.
		toolbarController.getButtonById("BUTTON_REFRESH").enableButton(true);
		toolbarController.getButtonById("BUTTON_CHECK").enableButton(true);
		toolbarController.getButtonById("BUTTON_FIX_ALL").enableButton(true);

		// With no row selected the list is empty and fix-selected is disabled; one or more
		// selected rows enable it.
		final List<String> selectedIds = tableController.getSelectedRowIds();
		final boolean      anySelected = !selectedIds.isEmpty();
		toolbarController.getButtonById("BUTTON_FIX_SELECTED").enableButton(anySelected);
	}

	@Override
	protected NxToolbarBaseController getToolbarController()
	{
		return toolbarController;
	}

	@Override
	protected NxTableBaseController<?> getTableController()
	{
		return tableController;
	}

	@Override
	protected NxBridgeBaseController<Void> createBridgeControllerForNew()
	{
		return null;
	}

	@Override
	protected NxBridgeBaseController<Void> createBridgeControllerForEdit(final List<String> rowIds)
	{
		// This uses the table's own selection, not the rowIds argument. Exactly one selected row
		// passes that row's item to the panel. With zero or several rows the panel gets a null
		// item, and its fields stay empty.
		List<NxTableRow<ConsistencyItem>> selectedRows = tableController.getSelectedRows();
		if (selectedRows.size() == 1)
		{
			return new SysChecksEditController(selectedRows.get(0).getData());
		}
		else
		{
			return new SysChecksEditController(null);
		}
	}

	@Override
	public void dialogButtonClicked(final NxDialogButtonClickEvent event)
	{
		super.dialogButtonClicked(event);

		// Only YES on the check confirmation starts a scan. NO, or an answer to any other dialog,
		// falls through both branches, so only the base handling runs.
		if (CHECK_DIALOG_ID.equals(event.getDialogId()) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId()))
		{
			final String eventId  = "itemInWork";
			// The client id has the form <system-checks client value>_<random UUID>, so every run
			// gets a new id even when it is started repeatedly.
			final String clientId = String.format("%s_%s", SseClientIdEnum.SYSTEM_CHECKS_CLIENT.getValue(), UUID.randomUUID().toString());
			JSONObject   params   = new JSONObject();

			params.put("eventId", eventId);
			params.put("clientId", clientId);

			// The custom progress dialog receives the ids only as the JSON string built above,
			// with keys eventId and clientId.
			NxDialogBridge progressDialog = new NxDialogBridge(PROGRESS_DIALOG_ID, "");
			progressDialog.setParametersJSON(params.toString());
			progressDialog.setCustom(true);
			showDialog(progressDialog);
			// The scan starts after the progress dialog is shown. After that, the current bridge
			// panel is removed and the toolbar is revalidated.
			tableController.findProblems(clientId, eventId);
			removeController(getCurrentBridgeController());
			validateToolbar();
		}
		else if ((FIX_SELECTED_DIALOG_ID.equals(event.getDialogId()) || FIX_ALL_DIALOG_ID.equals(event.getDialogId())) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId()))
		{
			final String eventId  = "itemInWork";
			final String clientId = String.format("%s_%s", SseClientIdEnum.SYSTEM_CHECKS_CLIENT.getValue(), UUID.randomUUID().toString());
			JSONObject   params   = new JSONObject();

			params.put("eventId", eventId);
			params.put("clientId", clientId);

			NxDialogBridge progressDialog = new NxDialogBridge(PROGRESS_DIALOG_ID, "");
			progressDialog.setParametersJSON(params.toString());
			progressDialog.setCustom(true);
			showDialog(progressDialog);
			// The third argument is true only for the fix-all dialog, so a YES on fix-selected
			// passes false.
			tableController.fixProblems(clientId, eventId, FIX_ALL_DIALOG_ID.equals(event.getDialogId()));
			removeController(getCurrentBridgeController());
			validateToolbar();
		}
	}

	@Override
	public void toolbarButtonClicked(final NxToolbarButtonClickEvent event)
	{
		// Base handling runs first. Buttons not matched below, such as BUTTON_REFRESH, get only
		// that handling.
		super.toolbarButtonClicked(event);

		if (event.getButton().getId().equals("BUTTON_CHECK"))
		{
			// None of these three buttons acts directly. Each opens a YES/NO confirmation whose
			// dialog id carries the answer back to dialogButtonClicked.
			NxDialogSimple dialog = new NxDialogSimple(CHECK_DIALOG_ID, "Do you want to run a system scan to detect any inconsistency issues in the database? This is just a test, nothing will be fixed.");
			dialog.addButton(NxDialogButtonIdEnum.YES);
			dialog.addButton(NxDialogButtonIdEnum.NO);
			showDialog(dialog);
		}
		else if (event.getButton().getId().equals("BUTTON_FIX_ALL"))
		{
			NxDialogSimple dialog = new NxDialogSimple(FIX_ALL_DIALOG_ID, "Do you want to correct ALL found inconsistencies found in the database?");
			dialog.addButton(NxDialogButtonIdEnum.YES);
			dialog.addButton(NxDialogButtonIdEnum.NO);
			showDialog(dialog);
		}
		else if (event.getButton().getId().equals("BUTTON_FIX_SELECTED"))
		{
			NxDialogSimple dialog = new NxDialogSimple(FIX_SELECTED_DIALOG_ID, "Do you want to correct the selected inconsistencies found in the database?");
			dialog.addButton(NxDialogButtonIdEnum.YES);
			dialog.addButton(NxDialogButtonIdEnum.NO);
			showDialog(dialog);
		}
	}

	@Override
	protected void saveData()
	{

	}

}
