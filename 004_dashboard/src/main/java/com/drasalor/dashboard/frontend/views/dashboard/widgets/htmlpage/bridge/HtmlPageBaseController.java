/*
 * Builds the shared form for an HTML page widget: one labelled group holding a single-line URL
 * input and a multi-line source area, both exposed to subclasses. The data handler is fixed at
 * construction and supplies the settings that subclasses load and save.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.htmlpage.bridge;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DashboardWidgetsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;
import com.drasalor.netix.component.common.core.INxId;

/**
 * Common units for the HTML page controllers.
 *
 */
public abstract class HtmlPageBaseController extends NxLagoBridgeController<Void> {
	
	protected NxBridgeInputTextUnit unitUrl;
	protected NxBridgeTextAreaUnit unitSource;
	
	protected final IHtmlPageDataHandler dataHandler;

	/**
	 * The units are created here, so a subclass constructor can use unitUrl and unitSource right
	 * after calling super.
	 */
	public HtmlPageBaseController(final IHtmlPageDataHandler dataHandler) {
		super();
		
		this.createVisibilityGroup = false;
		
		this.dataHandler = dataHandler;
		
		// bridge
		createGroupBasic();
	}
	
	private void createGroupBasic() {
		NxBridgeGroup group = new NxBridgeGroup(HtmlPageUnitIds.GROUP_BASIC);
		group.setLabel(getText(CommonStringsResId.CommonStrings_general));
		
		// URL
		unitUrl = new NxBridgeInputTextUnit(HtmlPageUnitIds.UNIT_URL);
		unitUrl.setLabel(this.getText(DashboardWidgetsResId.HtmlPage_URL));
		group.addUnit(unitUrl);
		
		// Source
		unitSource = new NxBridgeTextAreaUnit(HtmlPageUnitIds.UNIT_SOURCE);
		unitSource.setLabel(this.getText(DashboardWidgetsResId.HtmlPage_Source));
		group.addUnit(unitSource);
		
		addGroup(group);
	}

	/**
	 * Does nothing by default; subclasses override it to react when a unit's value changes.
	 */
	@Override
	protected void unitValueChanged(final INxId groupId, final INxId unitId) {
	}

}
