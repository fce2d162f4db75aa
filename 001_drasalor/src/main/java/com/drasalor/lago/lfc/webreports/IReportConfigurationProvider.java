/*
 * Declares the lookup of the parameter list configured for a report by its key, with failures
 * reported as ComoException.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptKeyObj;

import java.util.List;

public interface IReportConfigurationProvider {
    public List<ReportParameter> getConfiguration(RptKeyObj reportKey) throws ComoException;
}
