/*
 * Holds a report's key, type, name, description and parameter list without any change after
 * construction. The constructor enforces non-null values for key, name and type, and it replaces a
 * missing description or configuration with an empty default.
 */
package com.drasalor.lago.lfc.webreports;

import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.enums.ReportTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class Report {

    private final RptKeyObj keyObj;
    private final String name;
    private final String description;
    private final List<ReportParameter> configuration;
    private final ReportTypeEnum reportType;

    
    
    public Report(RptKeyObj keyObj, ReportTypeEnum reportType, String name, String description, List<ReportParameter> configuration) {
        if (keyObj == null) {
            throw new IllegalArgumentException("The parameter keyObj may not be NULL");
        }
        if (name == null) {
            throw new IllegalArgumentException("The parameter name may not be NULL");
        }
        if (reportType == null) {
            throw new IllegalArgumentException("The parameter reportType may not be NULL");
        }
        this.keyObj = keyObj;
        this.reportType = reportType;
        this.name = name;
        // Null becomes an empty string here, so getDescription never returns null.
        this.description = description != null ? description : "";
        // A null configuration becomes an empty list, so callers such as the factory and the
        // builder can loop over it without a null check.
        this.configuration = configuration != null ? configuration : new ArrayList<>();
    }

    public final RptKeyObj getKeyObj() {
        return keyObj;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself and not a copy, so any change a caller makes to it changes
     * this report's configuration.
     */
    public final List<ReportParameter> getConfiguration() {
        return configuration;
    }

    public final ReportTypeEnum getReportType() {
        return reportType;
    }
    
    
}
