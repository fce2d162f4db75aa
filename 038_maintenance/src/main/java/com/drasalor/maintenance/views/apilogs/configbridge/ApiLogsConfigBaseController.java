/*
 * Builds the filter form for API log settings. It is one group labelled Filter, holding a
 * multi-select of HTTP methods, a multi-select of status codes and two date-time pickers that
 * bound a range. The constructor creates every unit at once, so a subclass can read the options
 * and set values as soon as super returns. Both date pickers take their locale and time zone from
 * LagoGlobalContext.
 */
package com.drasalor.maintenance.views.apilogs.configbridge;

import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeDateTimeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSelectUnitOption;

import org.springframework.http.HttpStatus;

public abstract class ApiLogsConfigBaseController extends NxLagoBridgeController<Void> {

	protected NxBridgeSelectUnit<String> unitCommand;
	protected NxBridgeSelectUnit<Integer> unitStatus;
	protected NxBridgeDateTimeUnit unitFromDate;
	protected NxBridgeDateTimeUnit unitToDate;

	/**
	 * Subclasses use this to load and save the user settings that these units display.
	 */
	protected final IApiLogsConfigDataHandler dataHandler;

	/**
	 * These two counts must equal the number of options added in fillCommands and fillStatuses. A
	 * selection of exactly that size counts as unfiltered in isFiltered.
	 */
	final static int SUPPORTED_COMMAND_COUNT  = 8 ;
	final static int SUPPORTED_STATUSES_COUNT = 3 ;

	public ApiLogsConfigBaseController(final IApiLogsConfigDataHandler dataHandler) {
		super();

		this.dataHandler = dataHandler;

		// Runs inside the constructor, so the units exist before any subclass constructor body
		// touches them.
		createGroupBasic();
	}

	private void createGroupBasic() {
		NxBridgeGroup group = new NxBridgeGroup(ApiLogsConfigUnitIds.GROUP_FILTER);
		group.setLabel("Filter");

		unitCommand = new NxBridgeSelectUnit<>(ApiLogsConfigUnitIds.UNIT_COMMAND);
		unitCommand.setLabel("Command");
		unitCommand.setMultiselect(true);
		fillCommands();
		group.addUnit(unitCommand);

		unitStatus = new NxBridgeSelectUnit<>(ApiLogsConfigUnitIds.UNIT_STATUS);
		unitStatus.setLabel("Status");
		unitStatus.setMultiselect(true);
		fillStatuses();
		group.addUnit(unitStatus);

		unitFromDate = new NxBridgeDateTimeUnit(ApiLogsConfigUnitIds.UNIT_FROM, LagoGlobalContext.getLocale(), LagoGlobalContext.getTimeZone());
		unitFromDate.setLabel("From");
		group.addUnit(unitFromDate);

		unitToDate = new NxBridgeDateTimeUnit(ApiLogsConfigUnitIds.UNIT_TO, LagoGlobalContext.getLocale(), LagoGlobalContext.getTimeZone());
		unitToDate.setLabel("To");
		group.addUnit(unitToDate);

		addGroup(group);
	}

	private void fillCommands() {
		unitCommand.addOption(new NxBridgeSelectUnitOption("GET", "GET"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("POST", "POST"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("PATCH", "PATCH"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("HEAD", "HEAD"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("OPTIONS", "OPTIONS"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("PUT", "PUT"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("DELETE", "DELETE"));
		unitCommand.addOption(new NxBridgeSelectUnitOption("TRACE", "TRACE"));
	}

	private void fillStatuses() {
		addStatus(HttpStatus.OK);
		addStatus(HttpStatus.NOT_FOUND);
		addStatus(HttpStatus.INTERNAL_SERVER_ERROR);
	}

	private void addStatus(HttpStatus status) {
		// The label is the code as text and the value is the Integer code, for example "404" and
		// 404.
		unitStatus.addOption(new NxBridgeSelectUnitOption(String.valueOf(status.value()), status.value()));
	}

}
