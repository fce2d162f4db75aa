/*
 * Inserts a new report record through DataHandler on a fixed SQLAccess and returns the record that
 * was passed in.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptData;

public class ReportCreator {
    private final SQLAccess sqlAccess;

    public ReportCreator(SQLAccess sqlAccess) {
        if (sqlAccess == null) {
            throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
        }
        this.sqlAccess = sqlAccess;
    }

    public RptData createReport(RptData reportTemplate) throws ComoException {
        if (reportTemplate == null) {
            throw new IllegalArgumentException("The parameter reportTemplate may not be NULL");
        }
        // Only a key of 0 or below is accepted, so a record that already has a positive key cannot
        // be inserted again through this method.
        if (reportTemplate.getRptkeyi() > 0) {
            throw new IllegalArgumentException("The parameter reportTemplate may not have a key");
        }
        DataHandler.insRow(reportTemplate, sqlAccess, true);
        // The same object is returned, after DataHandler has written it, so the caller's template
        // and the result are one instance.
        return reportTemplate;
    }
}
