/*
 * Holds a locale and passes the cluster-assignment history rows through unchanged.
 */
package com.drasalor.lago.views.admin.history.builder;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.lfc.historyview.DataRow;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserToClusterAssignmentRowDataBuilder
{
	protected final Locale locale;

	public UserToClusterAssignmentRowDataBuilder(Locale locale)
	{
		SafeGuard.notNull(locale);
		this.locale = locale;
	}

	public List<DataRow> buildRowData(List<DataRow> bczHistoryDataRows)
	{
		if ((bczHistoryDataRows == null) || bczHistoryDataRows.isEmpty())
		{
			return Collections.emptyList();
		}
		// A null or empty input gives an immutable empty list; otherwise the same list instance is
		// returned.
		return bczHistoryDataRows;
	}
}
