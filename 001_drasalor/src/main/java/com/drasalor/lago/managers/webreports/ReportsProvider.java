/*
 * Builds the list of Report objects for the web client: first one per stored RptData from
 * ReportMgr, then one per PredefinedReportsEnum constant. getAllReports must run before either
 * createReportData method, because it creates the ReportConfigurationProvider that both of them
 * query for each report's configuration.
 */
package com.drasalor.lago.managers.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.webreports.IReportConfigurationProvider;
import com.drasalor.lago.lfc.webreports.IReportsProvider;
import com.drasalor.lago.lfc.webreports.Report;
import com.drasalor.lago.lfc.webreports.ReportConfigurationProvider;
import com.drasalor.lago.managers.ReportMgr;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.PredefinedReportsEnum;
import com.drasalor.lago.model.enums.ReportTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps predefined and user specific reports and provides them as Report objects to
 * Webclient.
 *
 */
public class ReportsProvider implements IReportsProvider {

  private final ReportMgr reportMgr;
  /**
   * Null until getAllReports runs and replaced on each call; calling the public createReportData
   * before that throws a NullPointerException.
   */
  private IReportConfigurationProvider reportConfigurationProvider;

  /**
   * Constructor
   * 
   * @param sid
   *          sid
   */
  public ReportsProvider(String sid) {
    this.reportMgr = new ReportMgr(sid);
  }

  @Override
  public List<Report> getAllReports() throws ComoException {
    List<Report> retval = new ArrayList<Report>();
    RptData[] userReports = reportMgr.getAllReports();
    // Built from the stored reports only, yet it is also asked for the configurations of the
    // predefined keys below.
    reportConfigurationProvider = new ReportConfigurationProvider(userReports);
    for (RptData rptData : userReports) {
      retval.add(createReportData(rptData));
    }
    // Predefined reports follow the stored ones in enum declaration order; with 3 stored reports
    // and 2 constants, the list holds 5 entries with the stored ones at indexes 0 to 2.
    PredefinedReportsEnum[] reportsEnums = PredefinedReportsEnum.values();
    for (PredefinedReportsEnum predefinedReport : reportsEnums) {
      retval.add(createReportData(predefinedReport));
    }

    return retval;
  }

  public Report createReportData(RptData rptData) throws ComoException {
    RptKeyObj reportKey = rptData.createKeyObj();
    // The report type is looked up from the stored rpttyps code.
    Report retval = new Report(reportKey, ReportTypeEnum.getEnum(rptData.getRpttyps()),
        rptData.getRptbezc(), rptData.getRptdesc(),
        reportConfigurationProvider.getConfiguration(reportKey));
    return retval;
  }

  private final Report createReportData(PredefinedReportsEnum predefinedReport) 
      throws ComoException {
    RptKeyObj reportKey = new RptKeyObj(predefinedReport.getKey());
    // Key, type and name come from the enum constant, and the description is always the fixed text
    // "NO_DESC".
    Report retval = new Report(reportKey, predefinedReport.getReportType(),
        predefinedReport.getReportName(), "NO_DESC",
        reportConfigurationProvider.getConfiguration(reportKey));
    return retval;
  }
}
