/*
 * Describes built-in reports, each with a key, display name, report type and encoded parameter
 * string, and looks one up by key. The only report has key -1.
 */
package com.drasalor.lago.model.enums;

public enum PredefinedReportsEnum {

    REPORT_1(-1, "Sequence Report", ReportTypeEnum.CATALOG_REPORT, createCatalogReportParameter());

    private int key;
    /**
     * Initialized after the constants, so it is filled before any getEnum call.
     */
    private final static PredefinedReportsEnum[] enums = values();
    private final ReportTypeEnum reportType;
    private final String encodedParameters;
    private String reportName;

    private PredefinedReportsEnum(int key, String reportName, ReportTypeEnum reportType, String encodedParameters) {
        this.key = key;
        this.reportName = reportName;
        this.reportType = reportType;
        this.encodedParameters = encodedParameters;
    }

    /**
     * Creates catalog report parameter
     * @return the encoded parameter
     */
    private final static String createCatalogReportParameter() {
        // Builds a pipe-separated descriptor: the parameter name, then the value fields of its
        // type, kind and use enums, in that order. It reads no static field of this enum, which
        // matters because it runs while the constants are still being created.
        return "KatKeyi|" +
                ReportParameterTypeEnum.CATALOG_KEY.value + "|" +
                ReportParameterKindEnum.CONTEXT.value + "|" +
                ReportParameterUseEnum.REQUIRED.value;
    }
    
    public static PredefinedReportsEnum getEnum(int value) {
        PredefinedReportsEnum retval = null;
        for (PredefinedReportsEnum e : enums) {
            if (e.key == value) {
                retval = e;
                break;
            }
        }
        // Null when no report has the key.
        return retval;
    }

    public final int getKey() {
        return key;
    }

    public final ReportTypeEnum getReportType() {
        return reportType;
    }

    public final String getEncodedParameters() {
        return encodedParameters;
    }

    public final String getReportName() {
        return reportName;
    }
}
