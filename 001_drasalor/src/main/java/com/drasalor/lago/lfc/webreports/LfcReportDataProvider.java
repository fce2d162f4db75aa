/*
 * Loads and updates report records through DataHandler over a single SQLAccess. The connection is
 * fixed at construction and is checked for null there, so every call uses it without further
 * checks.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;

public class LfcReportDataProvider implements IReportDataProvider {

    private final SQLAccess sqlAccess;
    
    public LfcReportDataProvider(SQLAccess sqlAccess) {
        if (sqlAccess == null) {
            throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
        }
        this.sqlAccess = sqlAccess;
    }
    @Override
    public RptData loadReport(RptKeyObj reportKey) throws ComoException {
        // Load report
        RptData rptData = new RptData();
        rptData.setRptkeyi(reportKey.getRptkeyi());
        // The lookup is driven only by the key set on the fresh RptData, and the remaining fields
        // are filled in from the selected row. The reportKey must be non-null.
        boolean gotData = DataHandler.selRow(rptData, sqlAccess);
        // A missing row gives null rather than an exception, so callers must check the result
        // before they use it.
        return gotData ? rptData : null;
    }

    @Override
    public void updateReport(RptData rptData) throws ComoException {
        DataHandler.updRow(rptData, sqlAccess);
    }

    @Override
    public void updateReport(RptData rptData, int[] fields) throws ComoException {
        // Passes the field selector array through to DataHandler unchanged, so its meaning is
        // whatever DataHandler assigns to it.
        DataHandler.updRow(rptData, fields, sqlAccess);
    }
    
}
