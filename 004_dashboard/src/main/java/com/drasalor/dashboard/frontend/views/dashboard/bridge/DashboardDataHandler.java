/*
 * Database access for the dashboard bridge controllers. Each method opens its own cursor from the
 * global context and closes it with try-with-resources. Create and update both store the current
 * user's bnukeyi on the record before writing. Update then deletes the dashboard's group
 * assignments and adds the given ones, while create only adds them. Workgroup lookups return
 * either every workgroup or the keys assigned to one dashboard, and a ComoException is rethrown
 * wrapped in NxException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.lfc.dashboard.DashboardCreator;
import com.drasalor.dashboard.lfc.dashboard.DashboardUpdater;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsCreator;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsEraser;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * data handler for dashboards
 */
public class DashboardDataHandler implements IDashboardDataHandler {

	//sql statements
	private static final String SQL_GET_ASSIGNED_GROUPS = "SELECT agrkeyi FROM obz, agr WHERE obztyps = " + ObjectUserAssignmentEnum.Dashboard_WEB.value + " AND obzobjkeyi = :1 AND obzagrkeyi = agrkeyi ORDER BY agrbezc";

	/** {@inheritDoc} */
	@Override
	public DbrData loadDashboard(DbrKeyObj dashboardKey) throws ComoException {
		try {
			try(SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				// The row type follows from the key, so a dashboard key yields a DbrData.
				return (DbrData) DataSetTools.getRow(sqlAccess, dashboardKey);
			}
		} catch(ComoException e) {
			throw new NxException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void updateDashboard(DbrData dashboardData, final List<AgrKeyObj> assignedGroups) throws ComoException {
		try {
			try(SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				// Loads the current user's row only to read its key, which is stored in
				// dbrbnukeyi.
				BnuData bnuData = (BnuData) (Object) DataSetTools.getRow(sqlAccess, LagoGlobalContext.getUser());
				dashboardData.setDbrbnukeyi(bnuData.getBnukeyi());

				//update dashboard
				DashboardUpdater.update(sqlAccess, dashboardData);

				//delete user assignments
				UserAssignmentsEraser eraser = new UserAssignmentsEraser(sqlAccess);
				// Runs before the add step, so the groups passed in are written afresh; with a
				// null or empty list nothing is added back.
				eraser.deleteUserAssignments(TypedKey.createKeys(new DataSetKey[]{dashboardData.createKeyObj()}), null, null);

				//add user assignments
				if(assignedGroups != null && !assignedGroups.isEmpty()) {
					UserAssignmentsCreator creator = new UserAssignmentsCreator(sqlAccess);
					creator.createUserAssignments(TypedKey.createKeys(new DataSetKey[]{dashboardData.createKeyObj()}), assignedGroups.toArray(new AgrKeyObj[0]), null);
				}
			}
		} catch(ComoException e) {
			throw new NxException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public DbrKeyObj createDashboard(DbrData dashboardData, final List<AgrKeyObj> assignedGroups) throws ComoException {
		try {
			try(SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				BnuData bnuData = (BnuData) (Object) DataSetTools.getRow(sqlAccess, LagoGlobalContext.getUser());

				dashboardData.setDbrbnukeyi(bnuData.getBnukeyi());
				// The project type is stamped only on create; updateDashboard leaves dbrktykeyi as
				// loaded.
				dashboardData.setDbrktykeyi(LagoGlobalContext.getProjectType().getKtykeyi());
				DbrKeyObj createdKey = DashboardCreator.create(sqlAccess, dashboardData);

				//add user assignments
				if(assignedGroups != null && !assignedGroups.isEmpty()) {
					UserAssignmentsCreator creator = new UserAssignmentsCreator(sqlAccess);
					// Assignments use the key returned by the creator, since that is the key of
					// the newly written row.
					creator.createUserAssignments(TypedKey.createKeys(new DataSetKey[]{createdKey}), assignedGroups.toArray(new AgrKeyObj[0]), null);
				}

				return createdKey;
			}
		} catch(ComoException e) {
			throw new NxException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAdmin() {
		// Admin here means the rights checker allows administering master data, and create uses
		// this to decide whether the global checkbox is editable.
		return LagoGlobalContext.getRightsChecker().mayAdministrateStammData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AgrData> getAllWorkgroups() {
		try {
			try(SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				WorkgroupLoader loader = new WorkgroupLoader(sqlAccess);
				// Arrays.asList returns a fixed-size list backed by the loaded array, so callers
				// can read it but not add or remove entries.
				return Arrays.asList(loader.getAll());
			}
		} catch(ComoException e) {
			throw new NxException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public List<AgrKeyObj> getAssignedWorkgroups(DbrKeyObj key) {
		try {
			try(SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
				List<AgrKeyObj> retKeys = new ArrayList<>();

				// The query keeps only web-dashboard assignment rows for this dashboard, joins
				// them to workgroups and orders them by workgroup name, so the keys come back in
				// name order.
				sqlAccess.compile(SQL_GET_ASSIGNED_GROUPS);
				// Bind index 0 fills the first placeholder, written :1 in the SQL.
				sqlAccess.bind(0, key.getDbrkeyi());
				sqlAccess.execute();
				while(sqlAccess.fetch()) {
					// Column 0 is agrkeyi, the only column selected.
					retKeys.add(new AgrKeyObj(sqlAccess.getLongValue(0)));
				}

				return retKeys;
			}
		} catch(ComoException e) {
			throw new NxException(e);
		}
	}
}
