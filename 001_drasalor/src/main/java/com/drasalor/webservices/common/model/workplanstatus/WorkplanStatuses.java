package com.drasalor.webservices.common.model.workplanstatus;

/**
 * Array wrapper; statuses stays null until set, and the setter keeps the caller's array, not a
 * copy.
 */
public class WorkplanStatuses {

    private WorkplanStatus[] statuses = null;

    /**
     * @return the statuses
     */
    public final WorkplanStatus[] getStatuses() {
        return this.statuses;
    }

    /**
     * @param statuses the statuses to set
     */
    public final void setStatuses(WorkplanStatus[] statuses) {
        this.statuses = statuses;
    }
}
