/*
 * Abstract base for the update edit bridge: its constructor keeps the given data handler and then
 * builds three groups in a fixed order, basic, source and log. The basic group holds six units for
 * title, info, version, status, user and creation date, while source and log each hold one
 * unlabelled text area. The units are protected fields left empty here, so subclasses can reach
 * them.
 */
package com.drasalor.maintenance.views.sysupdates.bridge;

import com.drasalor.lago.model.datasets.DbuKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeDateTimeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;

public abstract class SysUpdatesBaseController extends NxLagoBridgeController<DbuKeyObj> {

	protected NxBridgeInputTextUnit                   unitTitle;
	protected NxBridgeInputTextUnit                   unitInfo;
	protected NxBridgeInputTextUnit                   unitVersion;
	protected NxBridgeInputTextUnit                   unitStatus;
	protected NxBridgeInputTextUnit                   unitUser;
	protected NxBridgeDateTimeUnit                    unitCreationDate;
	protected NxBridgeTextAreaUnit                    unitSource;
	protected NxBridgeTextAreaUnit                    unitLog;
	
	/**
	 * Assigned before the groups are built and never replaced afterwards.
	 */
	protected final ISysUpdatesDataHandler                        dataHandler;
	
	public SysUpdatesBaseController(final ISysUpdatesDataHandler dataHandler) {
		super();	
		this.dataHandler = dataHandler;
		
		// The call order fixes the order in which the groups are added to the bridge.
		createGroupBasic();
		createGroupSource();
		createGroupLog();		
	}
	
	private void createGroupBasic() {
		NxBridgeGroup group = new NxBridgeGroup(SysUpdatesUnitIds.GROUP_BASIC);
		// This group label is the only one taken from the resource strings; all other labels are
		// fixed English text.
		group.setLabel(getText(CommonStringsResId.CommonStrings_general));
		// Title
		unitTitle = new NxBridgeInputTextUnit(SysUpdatesUnitIds.UNIT_TITLE);
		unitTitle.setLabel("Title");
		group.addUnit(unitTitle);
		// Info
		unitInfo = new NxBridgeInputTextUnit(SysUpdatesUnitIds.UNIT_INFO);
		unitInfo.setLabel("Info");
		group.addUnit(unitInfo);
		// Version
		unitVersion = new NxBridgeInputTextUnit(SysUpdatesUnitIds.UNIT_VERSION);
		unitVersion.setLabel("Version");
		group.addUnit(unitVersion);
		// Status
		unitStatus = new NxBridgeInputTextUnit(SysUpdatesUnitIds.UNIT_STATUS);
		unitStatus.setLabel("Status");
		group.addUnit(unitStatus);
		// User
		unitUser = new NxBridgeInputTextUnit(SysUpdatesUnitIds.UNIT_USER);
		unitUser.setLabel("User");
		group.addUnit(unitUser);
		// Created on
		unitCreationDate = new NxBridgeDateTimeUnit(SysUpdatesUnitIds.UNIT_CREATION_DATE, LagoGlobalContext.getLocale(), LagoGlobalContext.getTimeZone());
		unitCreationDate.setLabel("Created on");
		group.addUnit(unitCreationDate);
		addGroup(group);
	}
	
	private void createGroupSource() {
		NxBridgeGroup group = new NxBridgeGroup(SysUpdatesUnitIds.GROUP_SOURCE);
		group.setLabel("Source");
		// Source
		unitSource = new NxBridgeTextAreaUnit(SysUpdatesUnitIds.UNIT_SOURCE);
		// The text area carries no label of its own, so only the group label Source names it; the
		// log area below is built the same way.
		unitSource.setWithoutLabel(true);
		group.addUnit(unitSource);
		addGroup(group);
	}
	
	private void createGroupLog() {
		NxBridgeGroup group = new NxBridgeGroup(SysUpdatesUnitIds.GROUP_LOG);
		group.setLabel("Log");
		// Log
		unitLog = new NxBridgeTextAreaUnit(SysUpdatesUnitIds.UNIT_LOG);
		unitLog.setWithoutLabel(true);
		group.addUnit(unitLog);
		addGroup(group);
	}
	
}
