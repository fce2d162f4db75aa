/*
 * Reads report rows from the rpt table, either all of them or only those of one report type, and
 * returns them as arrays.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.enums.ReportTypeEnum;

import java.util.List;

public class ReportsLoader {
	@JUnitSQL(params = "%A=*")
	private static final String SQL_GET_ALL_REPORTS = "SELECT %A FROM rpt";

	@JUnitSQL(params = { "%A=*", ":1i=1" })
	private static final String SQL_GET_ALL_REPORTS_OF_TYPE = "SELECT %A FROM rpt WHERE rpttyps = :1";

	private final SQLAccess sqlAccess;

	public ReportsLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public RptData[] getAllReports() throws ComoException {
		RptData[] retval = null;
		Query<RptData> query = new Query<>(SQL_GET_ALL_REPORTS, RptData.class, sqlAccess);
		List<RptData> list = query.list();
		// An empty result list gives an empty array.
		retval = list.toArray(new RptData[list.size()]);
		return retval;
	}

	/**
	 * reportType must not be null, because its value is read for the WHERE condition.
	 */
	public RptData[] getAllReports(ReportTypeEnum reportType) throws ComoException {
		RptData[] retval = null;
		Query<RptData> query = new Query<>(SQL_GET_ALL_REPORTS_OF_TYPE, RptData.class, sqlAccess);
		// Bind index 0 fills the :1 placeholder, so only rows whose rpttyps equals this type's
		// value are returned.
		query.bind(0, reportType.value);
		List<RptData> list = query.list();
		retval = list.toArray(new RptData[list.size()]);
		return retval;
	}

}
