/*
 * Declares reading and setting a string value for each report parameter.
 */
package com.drasalor.lago.lfc.webreports;

public interface IReportParameterValueProvider {
    public String getParameterValue(ReportParameter parameter);
    public void setParameterValue(ReportParameter parameter, String value);
}
