/*
 * Lists the view ids that the monitor navigation tree attaches to its child nodes; each constant's
 * value string equals its own name.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.common.tools.exceptions.SafeGuard;

public enum MonitorViewNamespaces {

	VIEW_ID_DATABASE_SESSIONS("VIEW_ID_DATABASE_SESSIONS"),
	VIEW_ID_DATABASE_TABLESPACE("VIEW_ID_DATABASE_TABLESPACE"),
	VIEW_ID_SQL_STATISTICS("VIEW_ID_SQL_STATISTICS"),
	VIEW_ID_AUTOMAT_TRANSFER_JOBS("VIEW_ID_AUTOMAT_TRANSFER_JOBS"),
	VIEW_ID_USER_PROCESSES("VIEW_ID_USER_PROCESSES"),
	VIEW_ID_USER_HISTORY("VIEW_ID_USER_HISTORY"),
	VIEW_ID_LFS_JOBS("VIEW_ID_LFS_JOBS"),
	VIEW_ID_LFS_DISK_SPACE("VIEW_ID_LFS_DISK_SPACE"),
	VIEW_ID_LFS_LOCKS("VIEW_ID_LFS_LOCKS"),
	VIEW_ID_MEMORY_WEBSERVICES("VIEW_ID_MEMORY_WEBSERVICES"),
	VIEW_ID_PENDING_JOBS("VIEW_ID_PENDING_JOBS"),
	VIEW_ID_DONE_JOBS("VIEW_ID_DONE_JOBS"),
	VIEW_ID_ASSET_IMPORT_LOGS("VIEW_ID_ASSET_IMPORT_LOGS"),
	VIEW_ID_ASSET_JOBS("VIEW_ID_ASSET_JOBS");

	public final String value;

	private MonitorViewNamespaces(final String value) {
		// SafeGuard.notEmptyString is applied to each constant's value as it is created.
		SafeGuard.notEmptyString(value);
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

	/**
	 * Linear, case-sensitive search over the values. For example, "VIEW_ID_LFS_LOCKS" yields
	 * VIEW_ID_LFS_LOCKS, while an unknown or null id yields null instead of throwing as valueOf
	 * would.
	 */
	public static MonitorViewNamespaces getEnum(final String viewId) {
		for (final MonitorViewNamespaces value : MonitorViewNamespaces.values()) {
			if (value.value.equals(viewId)) {
				return value;
			}
		}
		return null;
	}

}
