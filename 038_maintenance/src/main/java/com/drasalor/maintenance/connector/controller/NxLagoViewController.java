/*
 * View controller base that coordinates a table, a toolbar and one primary bridge controller that
 * edits the selected rows. Selecting rows installs a bridge built for those rows. If the current
 * bridge is dirty, a data-changed dialog asks first. Clearing the selection removes the bridge.
 * Toolbar clicks create a record, save, reset or reload. Every value change in the bridge rechecks
 * which buttons are enabled. The view listens to each bridge it installs and stops listening to
 * the one it replaces, so only the current bridge drives the toolbar state.
 */
package com.drasalor.maintenance.connector.controller;

import static com.drasalor.maintenance.connector.controller.NxLagoToolbarController.BUTTON_DELETE;
import static com.drasalor.maintenance.connector.controller.NxLagoToolbarController.BUTTON_NEW;
import static com.drasalor.maintenance.connector.controller.NxLagoToolbarController.BUTTON_REFRESH;
import static com.drasalor.maintenance.connector.controller.NxLagoToolbarController.BUTTON_RESET;
import static com.drasalor.maintenance.connector.controller.NxLagoToolbarController.BUTTON_SAVE;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.maintenance.common.LagoGlobalContext;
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

public abstract class NxLagoViewController<B> extends NxViewBaseController
		implements INxTableSelectionChangeListener, INxToolbarButtonClickListener, INxBridgeUnitValueChangeListener {

	/**
	 * The selection whose bridge was last installed. Cancel on the dialog restores the table to
	 * it. It stays null until the first switch.
	 */
	private List<String> lastTableSelecton;

	public NxLagoViewController(final NxViewLayoutTypeEnum layoutType) {
		super(layoutType);
	}

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

	/**
	 * May return null, in which case validateToolbar does nothing.
	 */
	protected abstract NxToolbarBaseController getToolbarController();

	protected abstract NxTableBaseController<?> getTableController();

	@Override
	public void unitValueChanged(final NxBridgeUnitValueChangedEvent event) {
		validateToolbar();
	}

	/**
	 * Worked cases: dirty without errors enables save, reset and refresh; dirty with errors
	 * enables reset and refresh; clean enables new and refresh. Delete is enabled in addition
	 * whenever rows are selected.
	 */
	protected void validateToolbar() {
		final NxToolbarBaseController toolbarController = getToolbarController();
		if (toolbarController == null) {
			return;
		}
		// Every button is first set to a base state, so no enablement left over from an earlier
		// call survives.
		enableBridgeButton(toolbarController, BUTTON_NEW, false);
		enableBridgeButton(toolbarController, BUTTON_SAVE, false);
		enableBridgeButton(toolbarController, BUTTON_RESET, false);
		enableBridgeButton(toolbarController, BUTTON_REFRESH, true);
		enableBridgeButton(toolbarController, BUTTON_DELETE, false);
		if (isBridgeDirty()) {
			if (!hasBridgeErrors()) {
				enableBridgeButton(toolbarController, BUTTON_SAVE, true);
			}
			enableBridgeButton(toolbarController, BUTTON_RESET, true);
		} else {
			enableBridgeButton(toolbarController, BUTTON_NEW, true);
			enableBridgeButton(toolbarController, BUTTON_REFRESH, true);
		}
		if ((getTableController() != null) && !(getTableController().getSelectedRowIds().isEmpty())) {
			enableBridgeButton(toolbarController, BUTTON_DELETE, true);
		}
	}

	@Override
	public void tableSelectionChanged(final NxTableSelectionChangeEvent event) {
		// A null event or an empty selection takes the else branch, which removes the current
		// bridge.
		if ((event != null) && !event.getSelectedRowIds().isEmpty()) {
			if (isBridgeDirty()) {
				// dialogButtonClicked runs these two actions: saveData for yes, and for no the
				// action that installs the bridge for the new rows and records the selection.
				final NxViewDialogDataChanged dialog = new NxViewDialogDataChanged(this::saveData,
						() -> {
							addBridgeController(createBridgeControllerForEdit(event.getSelectedRowIds()));
							lastTableSelecton = new ArrayList<>(event.getSelectedRowIds());
						});
				// The switch waits for the dialog answer, so lastTableSelecton still holds the
				// rows of the bridge that is shown.
				showDialog(dialog);
			} else {
				addBridgeController(createBridgeControllerForEdit(event.getSelectedRowIds()));
				// Recorded here when switching immediately; on the dialog path the no action records it.
				lastTableSelecton = new ArrayList<>(event.getSelectedRowIds());
			}
		} else {
			final NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
			if (ctrl != null) {
				// Unregistering first stops value changes in the removed bridge from calling
				// validateToolbar.
				ctrl.removeUnitValueChangeListener(this);
				removeController(ctrl);
			}
		}
		// This runs on every branch, including while the dialog is pending, and then reflects the
		// bridge that is still shown.
		validateToolbar();
	}

	@Override
	public void toolbarButtonClicked(final NxToolbarButtonClickEvent event) {
		if (event.getButton().getId().equals(BUTTON_NEW)) {
			// Replaces the current bridge directly, without the data-changed dialog.
			addBridgeController(createBridgeControllerForNew());
		} else if (event.getButton().getId().equals(BUTTON_SAVE)) {
			saveData();
			validateToolbar();
		} else if (event.getButton().getId().equals(BUTTON_RESET)) {
			// Rebuilds the edit bridge from the current selection, which discards unsaved edits.
			addBridgeController(createBridgeControllerForEdit(getTableController().getSelectedRowIds()));
			validateToolbar();
		} else if (event.getButton().getId().equals(BUTTON_REFRESH)) {
			getTableController().reload();
		}
	}

	/**
	 * Only the data-changed dialog is handled. On yes, save runs first and then the switch, so the
	 * new rows open only after saving.
	 */
	public void dialogButtonClicked(final NxDialogButtonClickEvent event) {
		if ("DATA_CHANGED_DIALOG_ID".equals(event.getDialogId())) {
			final NxViewDialogDataChanged dlg = (NxViewDialogDataChanged) event.getDialog();
			if (NxDialogButtonIdEnum.YES.value.equals(event.getButtonId())) {
				dlg.getSaveFunction().run();
				dlg.getNoFunction().run();
			} else if (NxDialogButtonIdEnum.CANCEL.value.equals(event.getButtonId())) {
				// Puts the earlier selection back so the table matches the bridge still shown.
				// Nothing is restored if no switch has happened yet.
				if ((lastTableSelecton != null) && !lastTableSelecton.isEmpty()) {
					getTableController().setSelectionSilent(lastTableSelecton);
				}
			} else if (NxDialogButtonIdEnum.NO.value.equals(event.getButtonId())) {
				dlg.getNoFunction().run();
			}
		}
	}

	/**
	 * Stops listening to the old bridge and then registers on the new one. With a null argument
	 * the old bridge stays in the view but no longer notifies it.
	 */
	private void addBridgeController(final NxBridgeBaseController<B> controller) {
		final NxBridgeBaseController<B> oldController = getCurrentBridgeController();
		if (oldController != null) {
			oldController.removeUnitValueChangeListener(this);
		}
		if (controller != null) {
			controller.addUnitValueChangeListener(this);
			addController(controller, NxViewControllerTypeEnum.PRIMARY_BRIDGE_CONTROLLER);
		}
	}

	private void enableBridgeButton(final NxToolbarBaseController toolbarController, final String buttonId,
			final boolean value) {
		// The group may be built without some ids, so a missing button is skipped.
		final NxToolbarButton button = toolbarController.getButtonById(buttonId);
		if (button != null) {
			button.enableButton(value);
		}
	}

	/**
	 * Without a bridge the view counts as clean, and hasBridgeErrors below likewise reports no
	 * errors.
	 */
	private boolean isBridgeDirty() {
		final NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
		if (ctrl != null) {
			return ctrl.isDirty();
		}
		return false;
	}

	private boolean hasBridgeErrors() {
		final NxBridgeBaseController<B> ctrl = getCurrentBridgeController();
		if (ctrl != null) {
			return ctrl.hasErrors();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected NxBridgeBaseController<B> getCurrentBridgeController() {
		// addBridgeController registers bridges of type B under this controller type, and the cast
		// relies on that.
		return (NxBridgeBaseController<B>) getControllerByType(NxViewControllerTypeEnum.PRIMARY_BRIDGE_CONTROLLER);
	}

	protected abstract NxBridgeBaseController<B> createBridgeControllerForNew();

	protected abstract NxBridgeBaseController<B> createBridgeControllerForEdit(final List<String> selectedRowIds);

	protected abstract void saveData();

}
