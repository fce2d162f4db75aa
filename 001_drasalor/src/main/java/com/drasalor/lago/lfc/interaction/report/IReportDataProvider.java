/*
 * Declares the report operations the UI side relies on: loading report definitions, optionally
 * with the predefined ones, building a start link for a report run against a data set key, and
 * saving a report row or a single report parameter.
 */
package com.drasalor.lago.lfc.interaction.report;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.webreports.Report;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.enums.ReportTypeEnum;
import com.drasalor.webservices.common.transfers.objects.ReportParameterTO;
import com.drasalor.webservices.common.transfers.objects.ReportTO;

import java.util.List;

public interface IReportDataProvider extends IUncheckedDataSetLoader {
	public List<Report> loadAllReports(ReportTypeEnum reportType, boolean addPredefinedReports) throws ComoException;
	
	public String createURL(Report report, DataSetKey keyObj) throws ComoException;
	
	public ReportTO saveReport(RptData rptData) throws ComoException;
	
	public ReportParameterTO saveReportParam(ReportParameterTO paramTO) throws ComoException;
}
