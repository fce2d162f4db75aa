package com.drasalor.lago.lfc.export.report;

public enum ReportMailMode {

    
    /**
     * no mail is send to users.
     */
    SkipSendingReportMail(0),

    /**
     * Always send a mail to users even if no warnings or errors occurred.
     */
    SendReportMailOnSuccess(1),

    /**
     * Send a mail if warnings or errors occurred (errors are greater than warnings).
     */
    SendReportMailOnWarning(2), 

    /**
     * Only send a mail if errors occured. 
     */
    SendReportMailOnError(3);

    /**
     * Integer code matched by getEnum.
     */
    public final int value;
    
    private static ReportMailMode[] enums = null;
    
    ReportMailMode(int pValue) {
        this.value = pValue;
    }

    /**
     * Linear search by code; an unknown code such as 4 returns null. values() copies its array on
     * each call, so the result is cached on first use.
     */
    public static ReportMailMode getEnum(int value) {
        if (null == enums) {
            enums = ReportMailMode.values();
        }
        
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                return enums[i];
            }
        }
        
        return null;
    }
}
