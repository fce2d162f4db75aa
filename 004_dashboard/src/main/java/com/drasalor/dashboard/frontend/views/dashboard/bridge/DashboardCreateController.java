/*
 * Form controller for a new dashboard. It starts in NEW state and makes the global checkbox
 * read-only for users who are not admins. On save it fills a fresh record from the form, writes a
 * default config into it, and creates it through the data handler together with the selected
 * workgroups.
 */
package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfig;
import com.drasalor.dashboard.lfc.dashboard.config.DashboardConfigTools;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

/**
 * dashboard create controller
 */
public class DashboardCreateController extends DashboardBaseController {

	/** dashboard data, filled when the dashboard is created */
	private final DbrData dashboardData = new DbrData();

	/**
	 * ctor
	 * @param dataHandler
	 */
	public DashboardCreateController(final IDashboardDataHandler dataHandler) {
		super(dataHandler);
		setState(NxBridgeState.NEW);
		// Called after super, which has already created unitGlobal; calling it earlier would find
		// the unit null.
		init();
	}

	/**
	 * init
	 */
	protected void init() {
		if(!dataHandler.isAdmin()) {
			unitGlobal.setReadOnly(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected String saveChangesImpl() {
		try {
			List<AgrKeyObj> assignedGroups = null;
			// Workgroups are passed only for a global dashboard; otherwise the list stays null and
			// the handler adds no assignments.
			if(unitGlobal.getValue()) {
				assignedGroups = unitWorkgroups.getValues();
			}

			setDashboardDataForStore(dashboardData);

			//write default values for the new dashboard
			DashboardConfig config = new DashboardConfig();
			// A new DashboardConfig with no settings changed supplies the default layout stored
			// with the record.
			DashboardConfigTools.setConfig(dashboardData, config);

			dataHandler.createDashboard(dashboardData, assignedGroups);
			return String.valueOf(dashboardData.getDbrkeyi());

		} catch(ComoException e) {
			// The checked ComoException is rethrown as an NxException, keeping the cause.
			throw new NxException("Error creating dashboard", e);
		}
	}
}
