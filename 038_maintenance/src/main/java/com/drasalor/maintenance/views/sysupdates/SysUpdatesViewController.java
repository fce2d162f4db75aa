/*
 * Drives the database update view: a table of update entries, a toolbar with refresh and update
 * buttons, and an edit bridge for a selected entry. Clicking update opens a yes/no dialog, and a
 * yes runs a health check that either asks a second confirmation listing configuration errors or
 * starts the update directly. Starting an update first shows a progress dialog, whose client and
 * event ids are stored in progressDialogIds and handed to the data handler, which runs the script
 * on a background thread. If the view opens while an update is running, the same dialog is shown
 * and the handler only monitors progress.
 */
package com.drasalor.maintenance.views.sysupdates;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.maintenance.SpringContextUtil;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.common.SseClientIdEnum;
import com.drasalor.maintenance.connector.controller.NxLagoViewController;
import com.drasalor.maintenance.service.system.SystemService;
import com.drasalor.maintenance.views.sysupdates.bridge.SysUpdatesDataHandler;
import com.drasalor.maintenance.views.sysupdates.bridge.SysUpdatesEditController;
import com.drasalor.maintenance.views.sysupdates.table.SysUpdatesTableController;
import com.drasalor.maintenance.views.sysupdates.table.SysUpdatesTableDataProvider;
import com.drasalor.maintenance.views.sysupdates.toolbar.SysUpdatesToolbarController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;
import com.drasalor.netix.component.dialog.core.model.NxDialogBridge;
import com.drasalor.netix.component.dialog.core.model.NxDialogButtonIdEnum;
import com.drasalor.netix.component.dialog.core.model.NxDialogSimple;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class SysUpdatesViewController extends NxLagoViewController<DbuKeyObj> {
	
	/**
	 * Shared with each edit bridge built by createBridgeControllerForEdit, and used for the
	 * running check and the update run.
	 */
	private SysUpdatesDataHandler dataHandler         = new SysUpdatesDataHandler();
	private SysUpdatesToolbarController toolbarController;
	private SysUpdatesTableController tableController;
	
	/**
	 * dialogButtonClicked compares incoming dialog ids against these constants to decide which
	 * answer it is handling.
	 */
	private static final String RUN_UPDATE_SCRIPT_DIALOG_ID = "RUN_UPDATE_SCRIPT_DIALOG_ID";
	private static final String SHOW_SUCCESSFUL_MSG = "SHOW_SUCCESSFUL_MSG";
	private static final String PROGRESS_DIALOG_ID = "PROGRESS_DIALOG_ID";
	private static final String CONFIRM_RUN_CONFIG_ERRORS_DIALOG_ID = "CONFIRM_RUN_CONFIG_ERRORS_DIALOG_ID";
	
	public SysUpdatesViewController() {
		super(NxViewLayoutTypeEnum.TABLE_BRIDGE);
		
		toolbarController = new SysUpdatesToolbarController();
		// Toolbar clicks and table selection changes both come back to this controller through the
		// listeners registered here.
		toolbarController.addButtonClickListener(this);
		addController(toolbarController, NxViewControllerTypeEnum.PRIMARY_TOOLBAR_CONTROLLER);
		
		tableController = new SysUpdatesTableController(new SysUpdatesTableDataProvider());
		tableController.addSelectionChangeListener(this);
		addController(tableController, NxViewControllerTypeEnum.PRIMARY_TABLE_CONTROLLER);
		
		validateToolbar();
		
		// Checked once per construction: if any entry has update status, this user watches as an
		// observer, so the handler starts a monitor that ends by itself.
		if (dataHandler.isAnyUpdateScriptRunning()) {
			// goal: show dialog for the one who DOESN'T by button click started the script
			showUpdateProgressDialog(false);
		}
	}
	
	@Override
	protected void validateToolbar() {
		super.validateToolbar();
		
		// Both buttons are enabled regardless of selection or of whether an update is running.
		toolbarController.getButtonById("BUTTON_REFRESH").enableButton(true);
		toolbarController.getButtonById("BUTTON_UPDATE").enableButton(true);
	}

	@Override
	protected NxToolbarBaseController getToolbarController() {
		return toolbarController;
	}

	@Override
	protected NxTableBaseController<?> getTableController() {
		return tableController;
	}

	@Override
	protected NxBridgeBaseController<DbuKeyObj> createBridgeControllerForNew() {
		// not possible
		return null;
	}

	@Override
	protected NxBridgeBaseController<DbuKeyObj> createBridgeControllerForEdit(List<String> rowIds) {
		// Each row id becomes a DbuKeyObj, but only the first key opens a bridge: with rows A and
		// B selected only A is edited, and an empty selection yields null.
		List<DbuKeyObj> keys = rowIds.stream().map(rowId -> LagoIdTools.toKey(rowId, new DbuKeyObj())).collect(Collectors.toList());
		if(!keys.isEmpty()) {
			return new SysUpdatesEditController(dataHandler, tableController.getFuturedUpdates(), keys.get(0));
		}
		return null;
	}
	
	@Override
	public void dialogButtonClicked(NxDialogButtonClickEvent event) {
		super.dialogButtonClicked(event);
		
		// The first confirmation only leads to a health check; the script itself starts from this
		// branch only when no configuration errors come back.
		if(RUN_UPDATE_SCRIPT_DIALOG_ID.equals(event.getDialogId()) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())){
			List<String> configErrors = SpringContextUtil.getApplicationContext().getBean(SystemService.class).getHealthStatus(false);
	        // A null or empty list counts as no configuration errors.
	        boolean hasConfigErrors = configErrors != null && !configErrors.isEmpty();
			
			if(hasConfigErrors) {
				showConfirmationDialogForConfigErrors(configErrors); // user decides on YES
			} else {
				Logger.APPLICATION.log("Update script started. No configuration errors detected.");
				runUpdateScript(); 
			}
			
		} else if (CONFIRM_RUN_CONFIG_ERRORS_DIALOG_ID.equals(event.getDialogId()) && NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())){
			// Reached from a yes on the error confirmation; the health status is not checked again
			// before starting.
			Logger.APPLICATION.log("Update script started despite configuration errors, as confirmed by the user.");
			runUpdateScript();
		}
	}
	
	private void showConfirmationDialogForConfigErrors(List<String> configErrors) {
        // At most five errors are listed: with 7 errors, errors 1 to 5 are printed followed by
        // "... and 2 more."; with 5 or fewer no tail line is added.
        int limit = 5;
        StringBuilder message = new StringBuilder();
        message.append("Configuration errors were detected.\n");
        message.append("For full details, see the \"Property files\" section.\n\n");

        for (int i = 0; i < Math.min(limit, configErrors.size()); i++) {
            message.append("- ").append(configErrors.get(i)).append("\n");
        }
        if (configErrors.size() > limit) {
            message.append("\n... and ").append(configErrors.size() - limit).append(" more.");
        }
        message.append("\n\nDo you want to run the update script anyway?");

        // Its answer comes back through dialogButtonClicked under
        // CONFIRM_RUN_CONFIG_ERRORS_DIALOG_ID.
        NxDialogSimple dialog = new NxDialogSimple(CONFIRM_RUN_CONFIG_ERRORS_DIALOG_ID, message.toString());
        dialog.addButton(NxDialogButtonIdEnum.YES);
        dialog.addButton(NxDialogButtonIdEnum.NO);
        showDialog(dialog);
    }
	
	private void runUpdateScript() {
		// The dialog must be shown first, because showing it creates the progressDialogIds read on
		// the next line.
		showUpdateProgressDialog(true); // goal: show dialog for the one who by button click started the script
		// Returns right after starting the background thread, so the reload, bridge removal and
		// notification below run while the script is still executing.
		dataHandler.runUpdateScript(progressDialogIds.clientId(), progressDialogIds.eventId());
		tableController.reload();
		// Closes the edit bridge that is currently open.
		removeController(getCurrentBridgeController());
		validateToolbar();
		createNotificationOperation(SHOW_SUCCESSFUL_MSG);
	}
	
	/**
	 * Ids of the most recent progress dialog; replaced each time showUpdateProgressDialog runs.
	 */
	private ProgressDialogIds progressDialogIds;
	private record ProgressDialogIds(String clientId, String eventId) {}
	
	private void showUpdateProgressDialog(boolean currentUserIsInitiator) {
		// The client id is the same fixed string every time, while the event id joins the system
		// update client value and a random UUID, so each dialog gets a distinct event id.
		this.progressDialogIds = new ProgressDialogIds(
				"itemInWork", 
				String.format("%s_%s", SseClientIdEnum.SYSTEM_UPDATE_CLIENT.getValue(), UUID.randomUUID().toString()));
		// The dialog receives as JSON parameters the same ids the data handler uses when sending
		// progress events.
		JSONObject parameters = new JSONObject();
		parameters.put("eventId", progressDialogIds.eventId());
		parameters.put("clientId", progressDialogIds.clientId());
		NxDialogBridge dialog = new NxDialogBridge(PROGRESS_DIALOG_ID, "");
		dialog.setParametersJSON(parameters.toString());
		dialog.setCustom(true);
		showDialog(dialog);
		// An initiator's monitor is started by the update thread, which stops it when the script
		// ends; an observer's monitor gets no stop supplier and ends after two empty polls.
		if(!currentUserIsInitiator) {
			dataHandler.startProgressAnalysis(progressDialogIds.clientId(), progressDialogIds.eventId(), null);
		}
	}
	
	@Override
	public void toolbarButtonClicked(NxToolbarButtonClickEvent event) {
		super.toolbarButtonClicked(event);
		
		// Only the update button is handled here; other button ids get no extra handling in this
		// method.
		if(event.getButton().getId().equals("BUTTON_UPDATE")) {
			// A yes answer arrives in dialogButtonClicked under RUN_UPDATE_SCRIPT_DIALOG_ID.
			NxDialogSimple dialog = new NxDialogSimple(RUN_UPDATE_SCRIPT_DIALOG_ID, 
					"When you run this update script, you should understand your next actions:"+"\n"+
					"- stop all dependent LAGO Tomcats"+"\n"+
					"- update all LAGO servlets and applications"+"\n"+
					"- start all LAGO Tomcats."+"\n\n"+
					"Do you really want to run this update script?");
			dialog.addButton(NxDialogButtonIdEnum.YES);
			dialog.addButton(NxDialogButtonIdEnum.NO);
			showDialog(dialog);
		}
		
	}
	
	/**
	 * Nothing is saved from this view.
	 */
	@Override
	protected void saveData() {
	}
}
