/*
 * Orders user transfer objects by one field chosen at construction, using the given CMComparator
 * for string fields. Whenever that field comparison yields 0, the names decide instead.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.model.datasets.extenders.BnuSortItemDataExt;
import com.drasalor.webservices.common.transfers.objects.admin.AdminLagoUserTO;

import java.util.Comparator;

final class AdminUserComparator implements Comparator<AdminLagoUserTO> {
	private final CMComparator cmComparator;
	private final BnuSortItemDataExt sortFieldId;

	AdminUserComparator(CMComparator cmComparator, BnuSortItemDataExt sortFieldId) {
		this.cmComparator = cmComparator;
		this.sortFieldId = sortFieldId;
	}

	@Override
	public int compare(AdminLagoUserTO o1, AdminLagoUserTO o2) {
		int ret = 0;
		// Any exception in the field comparison, such as a null lastloginencoded, is swallowed and
		// leaves ret at 0, so the name decides.
		try {
			switch (this.sortFieldId) {
			case roles:
				ret = this.cmComparator.compare(o1.assignedrolesStr,
						o2.assignedrolesStr);
				break;
			case clus:
				ret = this.cmComparator.compare(o1.assignedclusterStr,
						o2.assignedclusterStr);
				break;
			case ktys:
				ret = compare(o1.assignedktys, o2.assignedktys);
				break;
			case Type:
				// Lower types sort first: usertype 2 against 5 gives -3.
				ret = (o1.usertype - o2.usertype);
				break;
			case lastlogin:
				ret = o1.lastloginencoded.compareTo(o2.lastloginencoded);
				break;
			default:
				break;
			}
		} catch (Exception exc) {
		}

		if (0 == ret) {
			return this.cmComparator.compare(o1.name, o2.name);
		}

		return ret;
	}

	/**
	 * Sorts null arrays first and compares elements as o2 minus o1, which gives descending order:
	 * {5} against {3} gives -2, so {5} comes first. When one array is a prefix of the other, a
	 * longer o1 gives 1 but a shorter o1 gives 0.
	 */
	public int compare(int[] o1, int[] o2) {
		if (null == o1 && null == o2) {
			return 0;
		}
		if (null == o1) {
			return -1;
		}
		if (null == o2) {
			return 1;
		}

		for (int i = 0; i < o1.length; i++) {
			if (i >= o2.length) {
				return 1;
			}
			int ret = (o2[i] - o1[i]);
			if (0 != ret) {
				return ret;
			}
		}

		return 0;
	}

}
