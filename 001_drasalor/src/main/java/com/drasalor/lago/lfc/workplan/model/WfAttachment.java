/*
 * Wraps an attachment data row of a job, exposing its type as an enum and handing out new data
 * objects built from the row for database calls.
 */
package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.enums.JobAttachmentEnum;

public class WfAttachment {

    private final AatData aatData;

    public WfAttachment(final AatData aatData) {
        this.aatData = aatData;
    }

    public JobAttachmentEnum getType() {
        return JobAttachmentEnum.getEnum(aatData.getAattyps());
    }

    public AatData createAatData() {
        return new AatData(aatData);
    }

}
