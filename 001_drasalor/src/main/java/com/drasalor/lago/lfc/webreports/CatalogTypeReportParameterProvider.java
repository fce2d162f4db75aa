/*
 * Returns the catalog type key of one KtyKeyObj when the KtyKeyi parameter is asked for, and
 * answers any other parameter from the inherited map.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.lago.model.datasets.KtyKeyObj;

public class CatalogTypeReportParameterProvider extends DefaultParameterValueProvider {
    public static final String CATALOG_TYPE_PARAMETER_NAME = "KtyKeyi";
    private final KtyKeyObj ktyKeyObj;

    public CatalogTypeReportParameterProvider(KtyKeyObj ktyKeyObj) {
        super();
        this.ktyKeyObj = ktyKeyObj;
    }

    @Override
    public String getParameterValue(ReportParameter parameter) {
        String retval = null;
        // The name must match exactly and case-sensitively. A null parameter falls through to the
        // inherited lookup, which returns null for it.
        if (parameter != null && parameter.getName().equals(CATALOG_TYPE_PARAMETER_NAME)) {
            return String.valueOf(ktyKeyObj.getKtykeyi());
        } else {
            return super.getParameterValue(parameter);
        }
    }
}
