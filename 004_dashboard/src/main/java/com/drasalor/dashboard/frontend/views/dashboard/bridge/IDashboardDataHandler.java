package com.drasalor.dashboard.frontend.views.dashboard.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;

import java.util.List;

/**
 * Data access used by the dashboard bridge controllers. The shown implementation treats a null or
 * empty assignedGroups as no workgroup assignments, and it wraps ComoException in NxException.
 */
interface IDashboardDataHandler {

	/**
	 * loads the dashboard
	 * @param dashboardKey
	 * @return
	 * @throws ComoException
	 */
	public DbrData loadDashboard(DbrKeyObj dashboardKey) throws ComoException;

	/**
	 * returns true, if the current user is an admin
	 * @return
	 */
	public boolean isAdmin();

	/**
	 * creates the dashboard
	 * @param dashboardData
	 * @param assignedGroups
	 * @return
	 * @throws ComoException
	 */
	public DbrKeyObj createDashboard(DbrData dashboardData, final List<AgrKeyObj> assignedGroups) throws ComoException;

	/**
	 * updates the dashboard
	 * @param dashboardData
	 * @param assignedGroups
	 * @throws ComoException
	 */
	public void updateDashboard(DbrData dashboardData, final List<AgrKeyObj> assignedGroups) throws ComoException;

	/**
	 * returns all workgroups
	 * @return
	 */
	public List<AgrData> getAllWorkgroups();

	/**
	 * returns the assigned workgroups
	 * @param key
	 * @return
	 */
	public List<AgrKeyObj> getAssignedWorkgroups(final DbrKeyObj key);
}
