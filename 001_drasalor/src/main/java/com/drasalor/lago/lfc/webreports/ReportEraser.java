/*
 * Deletes a report record by its key through DataHandler on a fixed SQLAccess, and rejects null
 * for both the connection and the key.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptKeyObj;

public class ReportEraser {
    private final SQLAccess sqlAccess;

    public ReportEraser(SQLAccess sqlAccess) {
        if (sqlAccess == null) {
            throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
        }
        this.sqlAccess = sqlAccess;
    }

    public void deleteReport(RptKeyObj reportKey) throws ComoException {
        if (reportKey == null) {
            throw new IllegalArgumentException("The parameter reportKey may not be NULL");
        }
        // The delete is driven entirely by the key object; no check is made here that a row
        // existed.
        DataHandler.delRow(reportKey, sqlAccess);
    }
}
