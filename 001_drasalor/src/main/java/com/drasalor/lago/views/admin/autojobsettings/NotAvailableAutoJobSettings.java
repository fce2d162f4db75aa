/*
 * Holds four feature flags and turns them into a list of auto job types that cannot be created.
 * AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW is always in the list, and each of the transfer, mobile and
 * offline flags that is false adds one more type. With every flag false, as on a new instance, the
 * list has four entries.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;

class NotAvailableAutoJobSettings {
    /**
     * Stored and exposed through its getter, but getNotAvailableSettingsTypes does not read it.
     */
    private boolean isOMN;
    private boolean isOffline;
    private boolean isTransferJobsOnStatus;
    private boolean isMobile;

    public boolean isOMN() {
        return isOMN;
    }

    public void setOMN(boolean OMN) {
        isOMN = OMN;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isTransferJobsOnStatus() {
        return isTransferJobsOnStatus;
    }

    public void setTransferJobsOnStatus(boolean transferJobsOnStatus) {
        isTransferJobsOnStatus = transferJobsOnStatus;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    List<AutoJobTypeEnum> getNotAvailableSettingsTypes() {
        final List<AutoJobTypeEnum> retval = new ArrayList<>();

        // Added whatever the flags are, so the list is never empty.
        retval.add(AutoJobTypeEnum.AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW);

        if (!isTransferJobsOnStatus) {
            retval.add(AutoJobTypeEnum.AUTOJOB_SUBMIT_TRANSFERJOB);
        }
        if (!isMobile) {
            retval.add(AutoJobTypeEnum.AUTOJOB_LAGO_MOBILE_DOC_EXPORT);
        }
        if (!isOffline) {
            retval.add(AutoJobTypeEnum.AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT);
        }

        return retval;
    }
}
