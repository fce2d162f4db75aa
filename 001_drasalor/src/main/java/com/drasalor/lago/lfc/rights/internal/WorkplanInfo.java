/*
 * Groups the article type count with the arrays of all statuses, status-role assignments and
 * roles; the final fields keep the given array references and are read directly within the
 * package.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;

public class WorkplanInfo {
	final int articleTypeCount;
	final StaData[] allStatuses;
	final SrzData[] allStatusRoleAssignments;
	final RolData[] allRoles;
	WorkplanInfo(final int articleTypeCount, final StaData[] allStatuses, final SrzData[] allStatusRoleAssignments, final RolData[] allRoles) {
		this.articleTypeCount = articleTypeCount;
		this.allStatuses = allStatuses;
		this.allStatusRoleAssignments = allStatusRoleAssignments;
		this.allRoles = allRoles;
	}
}
