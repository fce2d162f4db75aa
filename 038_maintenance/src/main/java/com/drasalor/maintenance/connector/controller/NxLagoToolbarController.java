/*
 * Toolbar base that builds the standard group of record-operation buttons. The public button ids
 * are also used by NxLagoViewController to enable and disable these buttons.
 * createGroupBridgeOpearations adds only the ids it is asked for, each with an icon path and a
 * tooltip from a text resource. Buttons are added in a fixed order of new, save, reset, refresh
 * and delete, whatever the order of the arguments. Ids it does not know are ignored, and a view
 * may offer any subset of the buttons.
 */
package com.drasalor.maintenance.connector.controller;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class NxLagoToolbarController extends NxToolbarBaseController {

	/**
	 * Group id and button ids shared with the view controller, which looks buttons up by these
	 * exact strings.
	 */
	public static final String GROUP_BRIDGE_OPERATIONS = "GROUP_BRIDGE_OPERATIONS";
	public static final String BUTTON_NEW = "BUTTON_NEW";
	public static final String BUTTON_SAVE = "BUTTON_SAVE";
	public static final String BUTTON_RESET = "BUTTON_RESET";
	public static final String BUTTON_REFRESH = "BUTTON_REFRESH";
	public static final String BUTTON_DELETE = "BUTTON_DELETE";

	public String getText(final BlockTextId resId) {
		return LagoGlobalContext.getResourceMgr().getText(resId);
	}

	public NxToolbarGroup createGroupBridgeOpearations(final String... supportedIds) {
		final NxToolbarGroup group = new NxToolbarGroup(GROUP_BRIDGE_OPERATIONS);
		// A set is used, so a repeated id adds only one button and the order of the arguments has
		// no effect.
		final Set<String> idsToShow = Stream.of(supportedIds).collect(Collectors.toSet());
		// Each check below adds its button only when asked; passing BUTTON_DELETE and BUTTON_NEW
		// gives the new button followed by the delete button.
		if (idsToShow.contains(BUTTON_NEW)) {
			final NxToolbarButton button = new NxToolbarButton(BUTTON_NEW, "toolbar/new.svg");
			button.setTooltip(getText(DialogsResId.NewActionLabel));
			group.addButton(button);
		}
		if (idsToShow.contains(BUTTON_SAVE)) {
			final NxToolbarButton button = new NxToolbarButton(BUTTON_SAVE, "toolbar/save.svg");
			button.setTooltip(getText(DialogsResId.SaveActionLabel));
			group.addButton(button);
		}
		if (idsToShow.contains(BUTTON_RESET)) {
			final NxToolbarButton button = new NxToolbarButton(BUTTON_RESET, "toolbar/reset.svg");
			button.setTooltip(getText(DialogsResId.ResetChangesActionLabel));
			group.addButton(button);
		}
		if (idsToShow.contains(BUTTON_REFRESH)) {
			final NxToolbarButton button = new NxToolbarButton(BUTTON_REFRESH, "toolbar/refresh.svg");
			button.setTooltip(getText(DialogsResId.RefreshActionLabel));
			group.addButton(button);
		}
		if (idsToShow.contains(BUTTON_DELETE)) {
			final NxToolbarButton button = new NxToolbarButton(BUTTON_DELETE, "toolbar/delete.svg");
			button.setTooltip(getText(DialogsResId.DeleteActionLabel));
			group.addButton(button);
		}

		// With no arguments, or only unknown ids, the group is returned empty.
		return group;
	}

}
