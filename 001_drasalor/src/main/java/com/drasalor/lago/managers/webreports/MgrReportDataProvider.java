/*
 * Serves report reads and writes for one session. A report is loaded through a DAOMgr bound to the
 * session id. Each write opens a fresh cursor from that session's cursor factory, wraps it in an
 * LfcReportDataProvider and hands it to a ReportUpdater, so no connection is kept between calls.
 */
package com.drasalor.lago.managers.webreports;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.webreports.IReportDataProvider;
import com.drasalor.lago.lfc.webreports.LfcReportDataProvider;
import com.drasalor.lago.lfc.webreports.ReportUpdater;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;

/**
 * Delegates methods of reports for Webclient.
 * 
 *
 */
public class MgrReportDataProvider implements IReportDataProvider {

  private final String sid;
  private final DAOMgr daoMgr;

  /**
   * Both fields are fixed here, so loadReport and the update methods always work for the same
   * session id.
   */
  public MgrReportDataProvider(String sid) {
    this.sid = sid;
    this.daoMgr = new DAOMgr(this.sid);
  }
  
  @Override
  public RptData loadReport(RptKeyObj reportKey) throws ComoException {
    // The cast assumes the DAOMgr returns an RptData for an RptKeyObj; any other type raises
    // ClassCastException.
    return (RptData) daoMgr.load(reportKey);
  }

  @Override
  public void updateReport(RptData rptData) throws ComoException {
    // try-with-resources closes the cursor even when the update throws, and the ComoException
    // still reaches the caller.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()){
      ReportUpdater updater = new ReportUpdater(new LfcReportDataProvider(sqlAcc));
      updater.updateReport(rptData);
    } 
  }

  @Override
  public void updateReport(RptData rptData, int[] fields) throws ComoException {
    // Differs from the one-argument overload only in passing fields on to ReportUpdater.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()){
      ReportUpdater updater = new ReportUpdater(new LfcReportDataProvider(sqlAcc));
      updater.updateReport(rptData, fields);
    } 
  }

}
