/*
 * Form controller for an existing dashboard. The constructor loads the record by key, fills the
 * name and global checkbox from it, and locks the checkbox. When the dashboard is global, it also
 * shows the workgroup group with the assigned groups selected. Saving copies the form back into
 * the loaded record and updates it with the selected groups.
 */
package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.enums.DashboardFlagsEnum;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

/**
 * dashboard edit controller
 */
public class DashboardEditController extends DashboardBaseController {

	/** dashboard data, set when the dashboard is loaded */
	private DbrData dashboardData;

	/** dashboard key */
	private final DbrKeyObj dashboardKey;

	/**
	 * ctor
	 * @param dataHandler
	 * @param dashboardKey
	 */
	public DashboardEditController(final IDashboardDataHandler dataHandler, final DbrKeyObj dashboardKey) {
		super(dataHandler);
		setState(NxBridgeState.EDIT);
		// Set before init, which loads the record with this key.
		this.dashboardKey = dashboardKey;
		init();
	}

	/**
	 * init
	 */
	protected void init() {
		try {
			dashboardData = dataHandler.loadDashboard(dashboardKey);

			// A missing dashboard fails here rather than later on a null record; the catch below
			// wraps that failure as well.
			SafeGuard.notNull(dashboardData, String.format("The dashboard [%d] not found.", dashboardKey.getDbrkeyi()));

			//fill units
			unitName.setValue(dashboardData.getDbrbezc());
			unitGlobal.setValue(FlagTools.isFlag(dashboardData.getDbrflgi(), DashboardFlagsEnum.GLOBAL.value));
			// With the checkbox locked, the user cannot trigger the show and hide in
			// unitValueChanged, so the group's visibility is set below instead.
			unitGlobal.setReadOnly(true); // global may not be changed

			if(unitGlobal.getValue()) {
				getGroupById(DashboardUnitIds.GROUP_WORKGROUPS).setVisible(true);
				// Preselects the groups read from the database, so saving without changes writes
				// the same assignments back.
				unitWorkgroups.setValues(dataHandler.getAssignedWorkgroups(dashboardKey));
			}

		} catch(Throwable e) {
			// Catches every Throwable, including runtime errors, and rethrows it as an NxException
			// with this message.
			throw new NxException("Error initializing dashboard controller", e);
		}

	}

	/** {@inheritDoc} */
	@Override
	protected String saveChangesImpl() {
		try {
			List<AgrKeyObj> assignedGroups = null;
			if(unitGlobal.getValue()) {
				// As on create, the groups are sent only for a global dashboard; null makes the
				// update remove all assignments and add none.
				assignedGroups = unitWorkgroups.getValues();
			}

			setDashboardDataForStore(dashboardData);
			dataHandler.updateDashboard(dashboardData, assignedGroups);
			// Returns the key of the record loaded in init, because an update keeps the same key.
			return String.valueOf(dashboardData.getDbrkeyi());

		} catch(ComoException e) {
			throw new NxException("Error creating dashboard", e);
		}
	}
}
