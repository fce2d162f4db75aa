/*
 * Returns the catalog key held in one KatKeyObj when the KatKeyi parameter is asked for, and
 * answers every other parameter from the inherited map of set values.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.lago.model.datasets.KatKeyObj;

public class CatalogReportsParameterProvider extends DefaultParameterValueProvider {
    public static final String CATALOG_PARAMETER_NAME = "KatKeyi";
    private final KatKeyObj katKeyObj;

    public CatalogReportsParameterProvider(KatKeyObj katKeyObj) {
        super();
        this.katKeyObj = katKeyObj;
    }

    @Override
    public String getParameterValue(ReportParameter parameter) {
        // A null parameter goes to the inherited lookup and gets null, because a null parameter
        // can never be stored there. A match needs katKeyObj to be non-null.
        if (parameter != null && parameter.getName().equals(CATALOG_PARAMETER_NAME)) {
            return String.valueOf(katKeyObj.getKatkeyi());
        } else {
            return super.getParameterValue(parameter);
        }
    }
}
