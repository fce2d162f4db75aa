/*
 * Turns a report and a value provider into a ReportParameters request. It sets the report key
 * first, then looks up a value for each configured parameter in configuration order, and fails on
 * the first required parameter that has no value.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.enums.ReportParameterUseEnum;

import java.util.List;

public class ReportParameterBuilder {
    private final IReportParameterValueProvider parameterValueProvider;
    private final Report report;
    
    public ReportParameterBuilder(Report report, IReportParameterValueProvider parameterValueProvider) {
        if (report == null) {
            throw new IllegalArgumentException("The parameter report may not be NULL");
        }
        if (parameterValueProvider == null) {
            throw new IllegalArgumentException("The parameter parameterValueProvider may not be NULL");
        }
        this.report = report;
        this.parameterValueProvider = parameterValueProvider;
    }
    
    public ReportParameters build() throws ComoException {
        final ReportParameters parameters = new ReportParameters();
        // The key comes from the report, not from the provider, so it is always set even when the
        // configuration is empty.
        parameters.setReportKey(report.getKeyObj().getRptkeyi());
        
        final List<ReportParameter> configuration = report.getConfiguration();
        for (ReportParameter reportParameter : configuration) {
            String parameterValue = parameterValueProvider.getParameterValue(reportParameter);
            
            // The check runs before the value is added, so on failure nothing is returned. A
            // required parameter that was set with a non-null value passes.
            if (reportParameter.getParameterUse() == ReportParameterUseEnum.REQUIRED && parameterValue == null) {
                throw new ComoException("Couldn't build the report request. No value was defined for a required parameter " + reportParameter.getName(), ErrorType.REPORT_REQUIERED_PARAMETER_NO_VALUE);
            }
            // An optional parameter with no value is still added, with null as its value. If two
            // configured parameters share a name, the later value replaces the earlier one.
            parameters.addParam(reportParameter.getName(), parameterValue);
        }
        
        return parameters;
    }


}
