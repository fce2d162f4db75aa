/*
 * Declares how to get the parameter value provider for a given report.
 */
package com.drasalor.lago.lfc.webreports;

public interface IReportParameterValueProviderFactory {
    public IReportParameterValueProvider getParameterValueProvider(Report report);
}
