/*
 * A toolbar base controller with ids for a standard bridge-operations group and a factory that
 * builds that group from the buttons a caller asks for. Each created button gets an icon path and
 * a localized tooltip. The button ids are the same constants NxLagoViewController uses to enable
 * buttons and to dispatch clicks, so renaming one here changes both sides.
 */
package com.drasalor.dashboard.nxconnector.controller;

import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Standard toolbar controller
 * 
 */
public abstract class NxLagoToolbarController extends NxToolbarBaseController {
	
	/**
	 * Id of the group built by createGroupBridgeOpearations.
	 */
	public static final String GROUP_BRIDGE_OPERATIONS = "GROUP_BRIDGE_OPERATIONS";
	
	/**
	 * Button ids are compared by string equality in NxLagoViewController's click handling and
	 * button enabling.
	 */
	public static final String BUTTON_NEW = "BUTTON_NEW";
	public static final String BUTTON_SAVE = "BUTTON_SAVE";
	public static final String BUTTON_RESET = "BUTTON_RESET";
	public static final String BUTTON_REFRESH = "BUTTON_REFRESH";
	public static final String BUTTON_DELETE = "BUTTON_DELETE";
	
	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}
	
	/**
	 * Helper method acts as factory creating group with standard bridge
	 * operations (BUTTON_NEW, BUTTON_SAVE, BUTTON_RESET, BUTTON_REFRESH, BUTTON_DELETE).
	 * Only buttons whose ids are contained in supportedIds are created,
	 * always in this fixed order.
	 * 
	 * @param supportedIds ids of the buttons to create
	 * @return group with configured buttons
	 */
	public NxToolbarGroup createGroupBridgeOpearations(final String ...supportedIds) {		
		NxToolbarGroup group = new NxToolbarGroup(GROUP_BRIDGE_OPERATIONS);
		
		// Duplicates collapse in the set, and ids other than the five constants are ignored
		// because only those are tested. For example, ("BUTTON_DELETE", "X", "BUTTON_NEW") gives
		// New then Delete, and no ids gives an empty group.
		Set<String> idsToShow = Stream.of(supportedIds).collect(Collectors.toSet());
		
		if (idsToShow.contains(BUTTON_NEW)) {
			NxToolbarButton btnNew = new NxToolbarButton(BUTTON_NEW, "toolbar/new.svg");
			// Each tooltip is looked up through getText every time the group is built, so it
			// follows the current resource manager.
			btnNew.setTooltip(getText(DialogsResId.NewActionLabel));
			group.addButton(btnNew);
		}
		if (idsToShow.contains(BUTTON_SAVE)) {
			NxToolbarButton btnSave = new NxToolbarButton(BUTTON_SAVE, "toolbar/save.svg");
			btnSave.setTooltip(getText(DialogsResId.SaveActionLabel));
			group.addButton(btnSave);
		}
		if (idsToShow.contains(BUTTON_RESET)) {
			NxToolbarButton btnReset = new NxToolbarButton(BUTTON_RESET, "toolbar/reset.svg");
			btnReset.setTooltip(getText(DialogsResId.ResetChangesActionLabel));
			group.addButton(btnReset);
		}
		if (idsToShow.contains(BUTTON_REFRESH)) {
			NxToolbarButton btnRefresh = new NxToolbarButton(BUTTON_REFRESH, "toolbar/refresh.svg");
			btnRefresh.setTooltip(getText(DialogsResId.RefreshActionLabel));
			group.addButton(btnRefresh);
		}
		if (idsToShow.contains(BUTTON_DELETE)) {
			NxToolbarButton btnDelete = new NxToolbarButton(BUTTON_DELETE, "toolbar/delete.svg");
			btnDelete.setTooltip(getText(DialogsResId.DeleteActionLabel));
			group.addButton(btnDelete);
		}
		
		// The group is only returned here; the caller must add it to the toolbar.
		return group;
	}
	
}
