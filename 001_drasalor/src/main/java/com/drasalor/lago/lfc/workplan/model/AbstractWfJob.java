package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Groups common properties of AUF data. Inherited classes add the specific
 * properties to provide a more meaningful API.
 *
 */
public abstract class AbstractWfJob {

    /**
     * Shared by reference: WfJob(AbstractWfJob) hands this same instance to the new job, so
     * setters on either object change both.
     */
    final AufData aufData;
    private final List<WfRecipient> recipients;

    AbstractWfJob(final AufData aufData, final List<WfRecipient> recipients) {
        this.aufData = aufData;
        // A read-only view over the caller's list, not a copy: later changes to that list show
        // through. A null list throws NullPointerException here.
        this.recipients = Collections.unmodifiableList(recipients);
    }

    /**
     * Returns the key of this job.
     *
     */
    public AufKeyObj getKey() {
        return aufData.createKeyObj();
    }

    /**
     * A new {@link AufData} object for this job. This is required to satisfy the database API which takes a data
     * object as argument.
     *
     * @return A new {@link AufData} data object for this workflow job.
     */
    public AufData createJobData() {
        // Returns a new object built from the held data, so the database call gets its own
        // instance rather than the one this job keeps.
        return new AufData(aufData);
    }

    /**
     * Allows to access the recipients of the job.
     */
    public List<WfRecipient> getRecipients() {
        return recipients;
    }

    /**
     * If a recipient is a role or group, then if this flag is set, recipients with equal job data (except for
     * recipient) are combined into a single job, if <code>false</code> each user gets one job instance.
     *
     * @see #isGenerateOneJobPerUser()
     */
    public boolean isCombineWorkgroups() {
        // Each flag getter tests a different power-of-two mask (1, 2, 4, 16, 64, 256) of the same
        // aufflgi field, so the flags are independent of each other.
        return FlagTools.isFlag(aufData.getAufflgi(), 4);
    }

    /**
     * If recipients are roles or groups, then each user of the role/group receives a separate job instance.
     *
     * @see #isCombineWorkgroups()
     */
    public boolean isGenerateOneJobPerUser() {
        // Mask 64. This is checked separately from mask 4, so both can be set at the same time.
        return FlagTools.isFlag(aufData.getAufflgi(), 64);
    }

    /**
     * When set, all recipients will be informed about the job completion.
     */
    public boolean isCopyToAllRecipients() {
        return FlagTools.isFlag(aufData.getAufflgi(), 1);
    }

    /**
     * When the status is entered during creation AND this flag is set, the job is immediately submitted.
     */
    public boolean isSubmitOnMasterCreation() {
        return FlagTools.isFlag(aufData.getAufflgi(), 2);
    }

    public boolean isSendMail() {
        return FlagTools.isFlag(aufData.getAufflgi(), 16);
    }

    public boolean isCreateJobsForEquivalentVariants() {
        return FlagTools.isFlag(aufData.getAufflgi(), 256);
    }

    public JobStatusEnum getStatus() {
        // The status and condition are read from the stored numeric codes on every call. Nothing
        // is cached here.
        return JobStatusEnum.getEnum(aufData.getAufstas());
    }

    public Date getCreationDate() {
        return aufData.getAufaufd();
    }

    public String getCreationUser() {
        return aufData.getAufbnunamc();
    }

    public StaKeyObj getStatusKey() {
        return new StaKeyObj(aufData.getAufstakeys());
    }

    public StaKeyObj getTargetStatusKey() {
        return new StaKeyObj(aufData.getAufendstas());
    }

    public JobConditionEnum getCondition() {
        return JobConditionEnum.getEnum(aufData.getAufcons());
    }

}
