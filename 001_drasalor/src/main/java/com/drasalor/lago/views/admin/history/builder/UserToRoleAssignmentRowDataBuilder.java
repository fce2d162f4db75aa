/*
 * Holds a locale and hands back the role-assignment history rows as given. A null or empty input
 * gives an immutable empty list.
 */
package com.drasalor.lago.views.admin.history.builder;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.lfc.historyview.DataRow;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UserToRoleAssignmentRowDataBuilder
{
	protected final Locale locale;
	protected final int [] fieldIndices  = new int[]
	{
		1,
	};

	public UserToRoleAssignmentRowDataBuilder(Locale locale)
	{
		SafeGuard.notNull(locale);
		this.locale = locale;
	}

	public List<DataRow> buildRowData(List<DataRow> brzHistoryDataRows)
	{
		if ((brzHistoryDataRows == null) || brzHistoryDataRows.isEmpty())
		{
			return Collections.emptyList();
		}
		Map<Date, Set<DataRow>> dataRowMap = new LinkedHashMap<Date, Set<DataRow>>();
		for (var e : brzHistoryDataRows)
		{
			var date = e.getChangeDate();
			dataRowMap.computeIfAbsent(date, d -> new LinkedHashSet<>());
			dataRowMap.get(date).add(e);
		}
		// The returned list is the same instance that was passed in, with its order unchanged.
		return brzHistoryDataRows;
	}
}
