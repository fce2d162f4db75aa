/*
 * Coordinates a view made of a table, a toolbar and a primary bridge (editor) controller for one
 * business type. Selecting table rows builds an edit bridge from the subclass. If the current
 * bridge has unsaved changes, a dialog first offers save, discard or cancel, and cancel restores
 * the previous selection. Toolbar clicks create a new bridge, save, reset by rebuilding the edit
 * bridge, or reload the table. After changes, validateToolbar recomputes button states from the
 * bridge's dirty and error state and the table selection. The view listens for value changes only
 * on whichever bridge is current.
 */
package com.drasalor.dashboard.nxconnector.controller;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.event.NxBridgeUnitValueChangedEvent;
import com.drasalor.netix.component.bridge.core.listener.INxBridgeUnitValueChangeListener;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;
import com.drasalor.netix.component.dialog.core.model.NxDialogButtonIdEnum;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.event.NxTableSelectionChangeEvent;
import com.drasalor.netix.component.table.core.listener.INxTableSelectionChangeListener;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent;
import com.drasalor.netix.component.toolbar.core.listener.INxToolbarButtonClickListener;
import com.drasalor.netix.component.view.core.controller.NxViewBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTypeEnum;
import com.drasalor.netix.component.view.core.controller.NxViewLayoutTypeEnum;
import com.drasalor.netix.component.view.core.dialogs.NxViewDialogDataChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard view controller with table, toolbar and bridge controllers
 *
 * @param <B> business object
 */
public abstract class NxLagoViewController<B> extends NxViewBaseController implements
		INxTableSelectionChangeListener, INxToolbarButtonClickListener, INxBridgeUnitValueChangeListener {
	
	/**
	 * A copy of the last row selection that opened an edit bridge, used to restore the table when
	 * the data-changed dialog is cancelled; null until the first edit.
	 */
	private List<String> lastTableSelecton;

	public NxLagoViewController(final NxViewLayoutTypeEnum layoutType) {
		super(layoutType);
	}
	
	// standard convinience methods
	
	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}
	
	// subclass must implement 4 access to toolbar and table controllers
	
	/**
	 * Subclass must implement
	 * @return registered toolbar controller
	 */
	protected abstract NxToolbarBaseController getToolbarController();
	/**
	 * Subclass must implement
	 * @return registered table controller
	 */
	protected abstract NxTableBaseController<?> getTableController();
	
	/* (non-Javadoc)
	 * @see com.drasalor.netix.component.bridge.core.listener.INxBridgeUnitValueChangeListener#unitValueChanged(com.drasalor.netix.component.bridge.core.event.NxBridgeUnitValueChangedEvent)
	 */
	@Override
	public void unitValueChanged(NxBridgeUnitValueChangedEvent event) {
		// Any bridge edit can change the dirty or error state, so button states are recomputed.
		validateToolbar();
	}

	/**
	 * Standard toolbar buttons enable/disable behavior.
	 * If subclass needs to change this behavior the method 
	 * must be redefined there.
	 */
	protected void validateToolbar() {
		NxToolbarBaseController toolbarController = getToolbarController();
		// Without a toolbar there are no buttons to update.
		if (toolbarController == null) {
			return;
		}

		// default
		enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_NEW, false);
		enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_SAVE, false);
		enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_RESET, false);
		enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_REFRESH, true);
		enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_DELETE, false);

		// Starting from the baseline above: a dirty bridge with errors enables only Reset, a dirty
		// valid bridge enables Save and Reset, and a clean or absent bridge enables New. Refresh
		// is enabled in every case.
		if (isBridgeDirty()) {
			if (!hasBridgeErrors()) {
				enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_SAVE, true);
			}
			enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_RESET, true);
		} else {
			enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_NEW, true);
			enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_REFRESH, true);
		}

		// Delete depends only on the table having a selection, whatever the bridge state.
		if (getTableController() != null) {
			if (!getTableController().getSelectedRowIds().isEmpty()) {
				enableBridgeButton(toolbarController, NxLagoToolbarController.BUTTON_DELETE, true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.netix.component.table.core.listener.INxTableSelectionChangeListener#tableSelectionChanged(com.drasalor.netix.component.table.core.event.NxTableSelectionChangeEvent)
	 */
	@Override
	public void tableSelectionChanged(NxTableSelectionChangeEvent event) {
		// A null event or an empty selection removes the current bridge and detaches this
		// listener, leaving no editor open.
		if (event == null || event.getSelectedRowIds().isEmpty()) {
			NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
			if (ctrl != null) {
				ctrl.removeUnitValueChangeListener(this);
				removeController(ctrl);
			}
		} else {
			// if data is dirty, then show message dialog
			if (isBridgeDirty()) {
				// The second action is the discard path: it opens the edit bridge for the new
				// selection, records it and revalidates. Neither action runs until
				// dialogButtonClicked handles the answer.
				NxViewDialogDataChanged dialog = new NxViewDialogDataChanged(this::saveData,
					() -> {
						addBridgeController(createBridgeControllerForEdit(event.getSelectedRowIds()));
						lastTableSelecton = new ArrayList<>(event.getSelectedRowIds());
						validateToolbar();
					});
				showDialog(dialog);
			}
			// else edit data
			else {
				addBridgeController(createBridgeControllerForEdit(event.getSelectedRowIds()));
				// Stored as a separate copy rather than as the event's list object.
				lastTableSelecton = new ArrayList<>(event.getSelectedRowIds());
			}		
		}
		// Runs in every branch; when the dialog was shown, it still reflects the old dirty bridge
		// until the user answers.
		validateToolbar();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.netix.component.toolbar.core.listener.INxToolbarButtonClickListener#toolbarButtonClicked(com.drasalor.netix.component.toolbar.core.event.NxToolbarButtonClickEvent)
	 */
	@Override
	public void toolbarButtonClicked(NxToolbarButtonClickEvent event) {
		// Only New, Save, Reset and Refresh are dispatched here; any other id, including Delete,
		// falls through with no action.
		if (event.getButton().getId().equals(NxLagoToolbarController.BUTTON_NEW)) {
			// Replaces the current bridge directly, without the data-changed dialog.
			addBridgeController(createBridgeControllerForNew());
		} else if (event.getButton().getId().equals(NxLagoToolbarController.BUTTON_SAVE)) {
			saveData();
			validateToolbar();
		} else if (event.getButton().getId().equals(NxLagoToolbarController.BUTTON_RESET)) {
			// Reset discards edits by building a fresh edit bridge from the table's current
			// selection.
			addBridgeController(createBridgeControllerForEdit(getTableController().getSelectedRowIds()));
			validateToolbar();
		} else if (event.getButton().getId().equals(NxLagoToolbarController.BUTTON_REFRESH)) {
			// Refresh reloads the table only and leaves the bridge as it is.
			getTableController().reload();
		}
	}

	/* (non-Javadoc)
	 * @see com.drasalor.netix.component.dialog.core.listener.INxDialogButtonClickListener#dialogButtonClicked(com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent)
	 */
	@Override
	public void dialogButtonClicked(NxDialogButtonClickEvent event) {
		// Only the data-changed dialog is handled, matched by a literal id string.
		if ("DATA_CHANGED_DIALOG_ID".equals(event.getDialogId())) {
			NxViewDialogDataChanged dlg = (NxViewDialogDataChanged) event.getDialog();
			if (NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())) {			
				// Yes saves first and then runs the discard path, so the new selection opens after
				// saving.
				dlg.getSaveFunction().run();
				dlg.getNoFunction().run();
			} else if (NxDialogButtonIdEnum.CANCEL.value.equals(event.getButtonId())) {
				if (lastTableSelecton != null && !lastTableSelecton.isEmpty()) {
					// Cancel reselects the rows that opened the current bridge, if any, and the
					// dirty bridge stays open.
					getTableController().setSelectionSilent(lastTableSelecton);
				}
			} else if (NxDialogButtonIdEnum.NO.value.equals(event.getButtonId())) {
				dlg.getNoFunction().run();
			}
		}
	}

	/**
	 * Detaches this view from the old bridge so that only the current bridge's edits trigger
	 * validateToolbar, then registers the new bridge as the primary bridge.
	 */
	private void addBridgeController(final NxBridgeBaseController<B> controller) {
		NxBridgeBaseController<B> oldController = getCurrentBridgeController();
		if (oldController != null) {
			oldController.removeUnitValueChangeListener(this);
		}
		controller.addUnitValueChangeListener(this);
		addController(controller, NxViewControllerTypeEnum.PRIMARY_BRIDGE_CONTROLLER);
	}

	private void enableBridgeButton(NxToolbarBaseController toolbarController, String buttonId, boolean value) {
		// Buttons missing from the toolbar are skipped, so toolbars built from a subset of the
		// standard ids still work.
		NxToolbarButton button = toolbarController.getButtonById(buttonId);
		if (button != null) {
			button.enableButton(value);
		}
	}

	// helper method

	private boolean isBridgeDirty() {
		// With no current bridge, the view counts as clean and free of errors.
		NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
		if (ctrl != null) {
			return ctrl.isDirty();
		}
		return false;
	}

	private boolean hasBridgeErrors() {
		NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
		if (ctrl != null) {
			return ctrl.hasErrors();
		}
		return false;
	}

	/**
	 * Get primary bridge controller
	 * 
	 * @return primary bridge controller
	 */
	@SuppressWarnings("unchecked")
	protected NxBridgeBaseController<B> getCurrentBridgeController() {
		// Unchecked cast: in this class only addBridgeController stores a primary bridge, and it
		// always stores an NxBridgeBaseController<B>.
		return (NxBridgeBaseController<B>) getControllerByType(NxViewControllerTypeEnum.PRIMARY_BRIDGE_CONTROLLER);
	}

	// abstract methods

	/**
	 * Get new bridge controller
	 * @return new bridge controller
	 */
	protected abstract NxBridgeBaseController<B> createBridgeControllerForNew();
	
	/**
	 * Get bridge controller for selected data
	 * 
	 * @param selectedRowIds - ids of the selected rows
	 * @return new bridge controller with passed data
	 */
	protected abstract NxBridgeBaseController<B> createBridgeControllerForEdit(final List<String> selectedRowIds);

	/**
	 * Save data
	 */
	protected abstract void saveData();

}
