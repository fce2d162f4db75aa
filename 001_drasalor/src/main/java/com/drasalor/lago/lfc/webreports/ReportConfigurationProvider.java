/*
 * Resolves a report's parameter list, first from the built-in report definitions and otherwise
 * from the RptData records given at construction. For a stored report it decodes up to five
 * encoded fields and appends the results in field order.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptData;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.PredefinedReportsEnum;

import java.util.ArrayList;
import java.util.List;

public class ReportConfigurationProvider extends PredefinedReportsConfigurationProvider {
    private final RptData[] rptDatas;
    private final ReportParameterParser parameterParser;
    
    public ReportConfigurationProvider(RptData[] rptDatas) {
        this.rptDatas = rptDatas;
        parameterParser = new ReportParameterParser();
    }

    @Override
    public List<ReportParameter> getConfiguration(RptKeyObj reportKey) throws ComoException {
        List<ReportParameter> retval = new ArrayList<>();
        // Built-in keys take precedence, so a stored record with the same key is never consulted.
        PredefinedReportsEnum predefinedReport = PredefinedReportsEnum.getEnum(reportKey.getRptkeyi());
        if (predefinedReport != null) {
            retval = super.getConfiguration(reportKey);
        } else {
            // An unknown key yields an empty list rather than an error.
            RptData report = findReport(reportKey);
            if (report != null) {
                // Each field is parsed on its own and numbering restarts at 0 for each one. For
                // example, a first field with two parameters and a second field with one give the
                // numbers 0, 1 and 0.
                addParameter(report.getRptvf1c(), retval);
                addParameter(report.getRptvf2c(), retval);
                addParameter(report.getRptvf3c(), retval);
                addParameter(report.getRptvf4c(), retval);
                addParameter(report.getRptvf5c(), retval);
            }
        }
        return retval;
    }

    private void addParameter(String encodedParameter, List<ReportParameter> parameterList) throws ComoException {
        if (encodedParameter != null && encodedParameter.length() > 0) {
            parameterList.addAll(parameterParser.parse(encodedParameter));
        }
    }

    private RptData findReport(RptKeyObj reportKey) {
        RptData report = null;
        // The rptDatas array must be non-null. The first record whose key matches wins, and any
        // later duplicates are ignored.
        for (RptData rptData : rptDatas) {
            if (rptData.getRptkeyi() == reportKey.getRptkeyi()) {
                report = rptData;
                break;
            }
        }
        return report;
    }


}
