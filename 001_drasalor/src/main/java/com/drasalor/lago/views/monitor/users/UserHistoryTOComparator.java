/*
 * Sorts UserHistoryTO table rows by the column id given at construction; only "period" gives an
 * ordering, by interval start.
 */
package com.drasalor.lago.views.monitor.users;

import com.drasalor.webservices.common.transfers.objects.monitor.UserHistoryTO;

import java.util.Comparator;

public class UserHistoryTOComparator implements Comparator<UserHistoryTO> {
	
	private final String columnId;
	public UserHistoryTOComparator(String columnId) {
		this.columnId = columnId;
	}

	@Override
	public int compare(UserHistoryTO o1, UserHistoryTO o2) {
		switch (columnId) {
		case "period":
			return o1.getInterval().getStart().compareTo(o2.getInterval().getStart());
		}
		// Any other column id treats all rows as equal, and a null id makes the switch throw
		// NullPointerException.
		return 0;
	}

}
