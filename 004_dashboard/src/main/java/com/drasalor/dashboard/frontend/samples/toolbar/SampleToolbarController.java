/*
 * Builds a toolbar as soon as it is constructed. It has two groups: one made by the inherited
 * helper from five button ids for new, save, refresh, reset and delete, and an extra group holding
 * a single select button with a plus icon and a tooltip.
 */
package com.drasalor.dashboard.frontend.samples.toolbar;

import com.drasalor.dashboard.nxconnector.controller.NxLagoToolbarController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

public class SampleToolbarController extends NxLagoToolbarController {

	public static final String GROUP_ADDITIONAL = "GROUP_ADDITIONAL";

	public static final String BUTTON_SELECT = "BUTTON_SELECT";

	public SampleToolbarController() {
		// Groups are added in this order, so the bridge operations group comes before the
		// additional group.
		init();
	}

	private void init() {
		addGroupBridgeOperations();
		addGroupAdditional();
	}

	private void addGroupBridgeOperations() {
		addGroup(createGroupBridgeOpearations("BUTTON_NEW", "BUTTON_SAVE", "BUTTON_REFRESH", "BUTTON_RESET", "BUTTON_DELETE"));
	}

	private void addGroupAdditional() {
		NxToolbarGroup group = new NxToolbarGroup(GROUP_ADDITIONAL);
		NxToolbarButton button = new NxToolbarButton(BUTTON_SELECT, "toolbar/plus.svg");
		button.setTooltip("Select row");
		group.addButton(button);
		addGroup(group);
	}
}
