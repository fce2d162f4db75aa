/*
 * Routes whiteboard pre-layout mode switches to the view model and decides, for each target mode,
 * whether to apply the page layout, save first, or ask the user. The public do*Mode methods pass
 * through switchToLayoutMode and enableMode, which read the layout-dirty property. When the model
 * is dirty and the target is LAYOUT, an OK/Cancel dialog opens, and its button listener finishes
 * the switch later. init takes the starting mode from the sidebar's current selection.
 */
package com.drasalor.lago.views.whiteboard.prelayout.views;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WhiteboardPrelayoutViewBridge extends WhiteboardPrelayoutView {
	
	/**
	 * Dialog callbacks held as method references. The confirm dialog calls one with the pressed
	 * button once the user answers.
	 */
	final AbstractSimpleDialog.IButtonClickListener buttonClickedApplyPageLayout = this::applyPageLayoutAndSwitchToLayoutMode;
	final AbstractSimpleDialog.IButtonClickListener buttonClickedApplyPageLayoutForceApplyElementLayout = this::applyPageLayoutEnfoceApplyElementLayout;
	
	public WhiteboardPrelayoutViewBridge(WhiteboardPrelayoutViewModel prelayoutViewModel) {
		super(prelayoutViewModel);
	}
	
	/**
	 * On OK, saves, applies the page layout using the model's force flag, then sets the layout
	 * dirty, updates the sidebar buttons and refreshes. An exception is logged and skips the
	 * remaining steps. On CANCEL, LAYOUT is still enabled, but without saving or applying. Any
	 * other button does nothing.
	 */
	private void applyPageLayoutAndSwitchToLayoutMode(IPEDialog.ButtonId buttonId) {
		if(buttonId==IPEDialog.ButtonId.OK) {
			try {
				prelayoutViewModel.saveLayout(false);
				doApplyPageLayout(prelayoutViewModel.isForceApplyElementLayout());
				// Clears the force flag so that only this one apply forces element layouts.
				prelayoutViewModel.setForceApplyElementLayout(false);
				prelayoutViewModel.enableMode(LayoutMode.LAYOUT);
				prelayoutViewModel.setDirtyState(true);
				WhiteboardPrelayoutViewSidebar prelayoutSidebar = prelayoutViewModel.getPrelayoutSidebar();
				prelayoutSidebar.updateModeButtonAndVisibilityButtonStates();
				prelayoutViewModel.refreshUI(true);
			} catch (Exception e) {
				Logger.APPLICATION.error(e);
			}
			
		} else if(buttonId==IPEDialog.ButtonId.CANCEL) {
			prelayoutViewModel.enableMode(LayoutMode.LAYOUT);
			prelayoutViewModel.refreshUI(false);
		}
	}
	
	/**
	 * Same flow as the listener above, except that element layouts are always forced, and neither
	 * the force flag nor the dirty state is changed.
	 */
	private void applyPageLayoutEnfoceApplyElementLayout(IPEDialog.ButtonId buttonId) {
		if(buttonId==IPEDialog.ButtonId.OK) {
			try {
				prelayoutViewModel.saveLayout(false);
				doApplyPageLayout(true);
				prelayoutViewModel.enableMode(LayoutMode.LAYOUT);
				WhiteboardPrelayoutViewSidebar prelayoutSidebar = prelayoutViewModel.getPrelayoutSidebar();
				prelayoutSidebar.updateModeButtonAndVisibilityButtonStates();
				prelayoutViewModel.refreshUI(true);
			} catch (Exception e) {
				Logger.APPLICATION.error(e);
			}
			
		} else if(buttonId==IPEDialog.ButtonId.CANCEL) {
			prelayoutViewModel.enableMode(LayoutMode.LAYOUT);
			prelayoutViewModel.refreshUI(false);
		}
	}

	@Override
	public void init() {
		WhiteboardPrelayoutViewSidebar prelayoutSidebar = prelayoutViewModel.getPrelayoutSidebar();
		LayoutMode layoutMode = prelayoutSidebar.getSelectedLayoutMode();
		enableModeOnInit(layoutMode);
	}
	
	/**
	 * LAYOUT applies the page layout without forcing and marks the model dirty. Every other mode
	 * goes through enableModeAndRefresh instead.
	 */
	private void enableModeOnInit(final LayoutMode layoutMode) {
		if (LayoutMode.LAYOUT.equals(layoutMode)) {
			prelayoutViewModel.enableMode(layoutMode);
			doApplyPageLayout(false);
			prelayoutViewModel.setDirtyState(true);
		} else {
			prelayoutViewModel.enableModeAndRefresh(layoutMode, false);
		}
	}
	
	private void switchToLayoutMode(LayoutMode layoutMode) {
		// Skipping null keeps enableMode's SafeGuard.notNull check from rejecting it.
		if(layoutMode!=null) {
			enableMode(layoutMode, false);
		}
	}

	@Override
	public Map<String, String> createUserSettings() {
		return Collections.emptyMap();
	}

	public void doAssignmentMode() {
		switchToLayoutMode(LayoutMode.ASSIGNMENT);
	}

	public void doDataEditMode() {
		switchToLayoutMode(LayoutMode.DATA_EDIT);
	}

	public void doLayoutMode() {
		switchToLayoutMode(LayoutMode.LAYOUT);
	}

	/**
	 * The page-layout action maps to the RASTER mode.
	 */
	public void doPageLayoutMode() {
		switchToLayoutMode(LayoutMode.RASTER);
	}

	/**
	 * Returns silently when there is no dirty property. Example: with dirty false and target
	 * LAYOUT, the page layout is applied and the model marked dirty before the mode is enabled.
	 * With dirty true, the decision moves to swtichToLayoutModeWithDirtyModel.
	 */
	private void enableMode(final LayoutMode layoutMode, final boolean createElement) {
		SafeGuard.notNull(layoutMode);
		@SuppressWarnings("unchecked")
		IPropertyData<Boolean> propertyData = (IPropertyData<Boolean>) prelayoutViewModel.getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);

		if (propertyData == null) {
			return;
		}

		final boolean isModelDirty = propertyData.getValue().booleanValue();

		if (isModelDirty) { //Model is not consistent
			swtichToLayoutModeWithDirtyModel(layoutMode);
		} else if (createElement) {
			prelayoutViewModel.enableMode(layoutMode, createElement);
		} else if (LayoutMode.LAYOUT.equals(layoutMode)) {
			doApplyPageLayout(false);
			prelayoutViewModel.setDirtyState(true);
			prelayoutViewModel.enableMode(layoutMode);
		} else { // enable mode without any actions
			prelayoutViewModel.enableMode(layoutMode);
		}
	}
	
	private void swtichToLayoutModeWithDirtyModel(LayoutMode layoutMode) {
		if (LayoutMode.LAYOUT.equals(layoutMode)) {
			// The mode is not changed here. The switch waits until the dialog's listener receives
			// OK or CANCEL.
			ResourceMgr resourceMgr = prelayoutManager.getResourceMgr();
			String text = resourceMgr.getText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
			AbstractSimpleDialog.getInstance().showConfirmDialog("", text, buttonClickedApplyPageLayout, List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL));
		} else {
			// Only DATA_EDIT may save first, and only when the setting asks for it. Other modes
			// are enabled with the model still unsaved.
			if (LayoutMode.DATA_EDIT.equals(layoutMode) && prelayoutSettings.isSaveBeforeProductDataMode()) {
				prelayoutViewModel.saveLayout(false);	
			}
			prelayoutViewModel.enableMode(layoutMode);
		}
	}

	@Override
	public void refresh() {
		prelayoutViewModel.refreshModel();
	}
	
	public void doApplyPageLayout(final boolean foceApplyElementLayouts) {
		// Only the force flag varies. The two further flags are always passed as false.
		prelayoutViewModel.applyPageLayout(foceApplyElementLayouts, false, false);
	}
}
