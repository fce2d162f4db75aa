/*
 * Gives the parameter configuration of built-in reports by decoding the parameter string stored in
 * the matching PredefinedReportsEnum entry. Any key that no entry matches yields an empty list.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.PredefinedReportsEnum;

import java.util.ArrayList;
import java.util.List;

class PredefinedReportsConfigurationProvider implements IReportConfigurationProvider {

    private final ReportParameterParser parameterParser = new ReportParameterParser();
    
    public PredefinedReportsConfigurationProvider() {
        
    }
    
    @Override
    public List<ReportParameter> getConfiguration(RptKeyObj reportKey) throws ComoException {
        List<ReportParameter> retval = new ArrayList<>();
        // The report key's rptkeyi must correspond to an enum entry. Otherwise the result is an
        // empty, modifiable list.
        PredefinedReportsEnum predefinedReport = PredefinedReportsEnum.getEnum(reportKey.getRptkeyi());
        if (predefinedReport != null) {
            // The parser turns null into an empty list but rejects an empty string, so the encoded
            // parameters of an entry must be null or well formed.
            retval = parameterParser.parse(predefinedReport.getEncodedParameters());
        }
        return retval;
    }

}
