package com.drasalor.aem.registration.model;

/**
 * Id of a registered process as returned by the Link process registration.
 */
public class ProcessIdApiModel {
    private int processId;

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }
}
