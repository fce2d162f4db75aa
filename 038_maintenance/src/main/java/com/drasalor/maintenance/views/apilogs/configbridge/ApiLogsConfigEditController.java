/*
 * Edit-state form that shows the saved API log filter and writes it back on every change. init
 * fills the units from stored settings and selects every option when none are stored.
 * unitValueChanged saves the current values of all four units together. isFiltered reports whether
 * the stored settings narrow the list at all.
 */
package com.drasalor.maintenance.views.apilogs.configbridge;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.maintenance.views.apilogs.UserSettings;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.NxDateTime;
import com.drasalor.netix.component.common.core.INxId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ApiLogsConfigEditController extends ApiLogsConfigBaseController {

	public ApiLogsConfigEditController(final IApiLogsConfigDataHandler dataHandler) {
		super(dataHandler);
		setState(NxBridgeState.EDIT);

		init();
	}

	protected void init() {
		UserSettings settings = dataHandler.loadUserSettings();

		// A null or empty list means no restriction, so the form shows all eight methods selected.
		if (settings.getCommands() == null || settings.getCommands().isEmpty()) {

			// add all commands to selection
			List<String> commands = new ArrayList<>();
			unitCommand.getOptions().forEach(
				opt -> commands.add(opt.getValue())
			);
			unitCommand.setValues(commands);
		}
		else {
			unitCommand.setValues(settings.getCommands());
		}

		if (settings.getStatuses() == null || settings.getStatuses().isEmpty()) {

			// add all statuses to selection
			List<Integer> statuses = new ArrayList<>();
			unitStatus.getOptions().forEach(
					opt -> statuses.add(opt.getValue())
			);
			unitStatus.setValues(statuses);
		}
		else {
			unitStatus.setValues(settings.getStatuses());
		}

		// Dates are stored as epoch milliseconds. A null or zero value leaves the picker unset.
		if (settings.getFrom() != null && settings.getFrom() > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(settings.getFrom());
			unitFromDate.setValue(NxDateTime.fromDate(cal.getTime()));
		}

		if (settings.getTo() != null && settings.getTo() > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(settings.getTo());
			unitToDate.setValue(NxDateTime.fromDate(cal.getTime()));
		}

	}

	@Override
	protected Void saveChangesImpl() {
		return null;
	}

	protected void unitValueChanged(final INxId groupId, final INxId unitId) {

		// A new object replaces the stored settings as a whole, so all four fields are read from
		// the units every time.
		UserSettings settings = new UserSettings();

		settings.setCommands(
			unitCommand.getValues()
		);

		settings.setStatuses(
			unitStatus.getValues()
		);

		settings.setFrom(
			unitFromDate.getValue().toDate().getTime()
		);

		settings.setTo(
			unitToDate.getValue().toDate().getTime()
		);

		dataHandler.saveUserSettings(settings);
	}


	/**
	 * A list counts as a filter only when it is non-empty and not full. With 3 of 8 methods
	 * selected it returns true; with all 8, or none, it returns false. A date counts when it is
	 * positive and not CMDate's default date.
	 */
	public static boolean isFiltered(UserSettings settings) {
		boolean filtered = false;

		if (!settings.getCommands().isEmpty() && settings.getCommands().size() != SUPPORTED_COMMAND_COUNT) {
			filtered = true;
		}

		if (!settings.getStatuses().isEmpty() && settings.getStatuses().size() != SUPPORTED_STATUSES_COUNT) {
			filtered = true;
		}

		if (settings.getFrom() > 0 && !CMDate.isDefaultDate(new Date(settings.getFrom()))) {
			filtered = true;
		}

		if (settings.getTo() > 0 && !CMDate.isDefaultDate(new Date(settings.getTo()))) {
			filtered = true;
		}

		return filtered;
	}
}
