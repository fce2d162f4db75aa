/*
 * Declares how report records are loaded by key and written back, either in full or restricted to
 * an array of field selectors, with failures reported as ComoException.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;

public interface IReportDataProvider {
    public RptData loadReport(RptKeyObj reportKey) throws ComoException;
    public void updateReport(RptData rptData) throws ComoException;
    public void updateReport(RptData rptData, int[] fields) throws ComoException;
}
