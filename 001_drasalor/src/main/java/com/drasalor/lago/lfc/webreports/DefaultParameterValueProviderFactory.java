/*
 * Hands out one value provider per report and builds each one lazily on first request. The new
 * provider is seeded with the base provider's values for that report's configured parameters, so
 * callers can then set or override values for each report separately.
 */
package com.drasalor.lago.lfc.webreports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultParameterValueProviderFactory implements IReportParameterValueProviderFactory {

    private final IReportParameterValueProvider baseProvider;
    private Map<Report, IReportParameterValueProvider> map;
    
    public DefaultParameterValueProviderFactory(IReportParameterValueProvider baseProvider) {
        this.baseProvider = baseProvider;
        this.map = new HashMap<>();
    }
    
    @Override
    public IReportParameterValueProvider getParameterValueProvider(Report report) {
        
        // The first call for a report fills the cache and later calls return that same provider.
        // Its seeded values are therefore a snapshot, and later changes in the base provider do
        // not reach it.
        return map.computeIfAbsent(report, key -> {
            DefaultParameterValueProvider retval = new DefaultParameterValueProvider();
            if (baseProvider != null) {
                final List<ReportParameter> configuration = report.getConfiguration();
                for (ReportParameter reportParameter : configuration) {
                    final String parameterValue = baseProvider.getParameterValue(reportParameter);
                    // Null values are skipped so that seeding never trips the null check for
                    // required parameters. Such a parameter stays unset until the caller supplies
                    // it.
                    if (parameterValue != null) {
                        retval.setParameterValue(reportParameter, parameterValue);
                    }
                }
            }
            return retval;
        });
        
    }
    
}
