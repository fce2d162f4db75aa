package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of a registered process (EPR key) as returned by the registration.
 */
@Schema
public class ProcessIdApiModel extends BaseApiModel {

    @Schema(description = "process id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int processId;

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }
}
