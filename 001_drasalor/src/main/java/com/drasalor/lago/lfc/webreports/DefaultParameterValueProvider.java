/*
 * Holds parameter values in a map keyed by ReportParameter. It refuses null for required
 * parameters, so a missing required value can only show up as absent from the map.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.lago.model.enums.ReportParameterUseEnum;

import java.util.HashMap;
import java.util.Map;

public class DefaultParameterValueProvider implements IReportParameterValueProvider {

    /**
     * The map holds at most one value per key, and whether two parameters count as the same key
     * depends on ReportParameter's equals and hashCode.
     */
    private final Map<ReportParameter, String> valuesMap = new HashMap<>();
    
    
    @Override
    public String getParameterValue(ReportParameter parameter) {
        String value = valuesMap.get(parameter);
        return value;
        
    }

    @Override
    public void setParameterValue(ReportParameter parameter, String value) {
        // The parameter must be non-null, because its use is read before anything is stored. An
        // optional parameter may be stored with a null value, which reads back the same as never
        // being set.
        if (value == null && parameter.getParameterUse() == ReportParameterUseEnum.REQUIRED) {
            throw new IllegalArgumentException("The parameter value may not be NULL");
        }
        valuesMap.put(parameter, value);
    }
    
}
