package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Represents an actual job. An actual job is the job of a running project, the values of the job (name, comment, ...)
 * might differ from the values defined in the job template.
 *
 */
public class WfJob extends AbstractWfJob {

    private final List<WfAttachment> attachments;

    /**
     * A null list gives an empty immutable list, never null. A non-null list is wrapped one entry
     * at a time and then sealed, so later changes to the argument do not affect the job.
     */
    private static List<WfRecipient> convertAFN(final List<AfnData> recipients) {
        List<WfRecipient> list = Collections.emptyList();
        if (recipients != null) {
            list = new ArrayList<>();
            for (AfnData afnData : recipients) {
                list.add(new WfRecipient(afnData));
            }
            list = Collections.unmodifiableList(list);
        }
        return list;
    }

    /**
     * Same null handling as convertAFN: null gives an empty immutable list.
     */
    private static List<WfAttachment> convertAAT(final List<AatData> attachments) {
        List<WfAttachment> list = Collections.emptyList();
        if (attachments != null) {
            list = new ArrayList<>();
            for (AatData aatData : attachments) {
                list.add(new WfAttachment(aatData));
            }
            list = Collections.unmodifiableList(list);
        }
        return list;
    }

    public WfJob(final AufData aufData, final List<AfnData> recipients, final List<AatData> attachments) {
        // The helper runs before super(), so the parent only ever receives a non-null,
        // unmodifiable list.
        super(aufData, convertAFN(recipients));
        this.attachments = convertAAT(attachments);
    }

    /**
     * Copy-like constructor. The AufData and the recipient list are shared with the delegate, not
     * duplicated.
     */
    public WfJob(final AbstractWfJob delegate) {
        super(delegate.aufData, delegate.getRecipients());
        // Only a WfJob has attachments. A template delegate gives an empty list.
        if (delegate instanceof WfJob) {
            this.attachments = ((WfJob)delegate).attachments;
        } else {
            this.attachments = Collections.emptyList();
        }
    }

    public WfJob(final AufData aufData) {
        // No recipients and no attachments. Both lists end up empty, not null.
        this(aufData, null, null);
    }

    /**
     * Returns the key of the job template.
     */
    public AufKeyObj getTemplateKey() {
        return new AufKeyObj(aufData.getAufaufkeyi());
    }

    /**
     * Returns the key of the workflow object of this job.
     */
    public WobKeyObj getWorkflowObjectKey() {
        return new WobKeyObj(aufData.getAufwobkeyi());
    }

    public List<WfAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Returns a list of new {@link AatData} objects for the current attachments of the job.
     *
     * @return A list of new {@link AatData} objects for the current attachments of the job.
     */
    public List<AatData> createAatDataList() {
        // Each call builds a new list of new AatData objects, one per attachment, in attachment
        // order.
        final List<AatData> list = new ArrayList<>();
        for (WfAttachment attachment : attachments) {
            list.add(attachment.createAatData());
        }
        return list;
    }

    /**
     * Modifies the job. This only affects the structure in memory.
     */
    public void setStatus(final JobStatusEnum status) {
        // Writes into the shared AufData, so any WfJob created from the same delegate sees the
        // change too.
        aufData.setAufstas(status.value);
    }

    /**
     * Sets the identity of the person that creates the job.
     */
    public void setCreationUser(final String user) {
        aufData.setAufbnunamc(user);
    }

    public void setCompletionDate(final Date date) {
        aufData.setAuferld(date);
    }

    public String getCompletionUser() {
        return aufData.getAuferlbnuc();
    }

    public void setCompletionUser(final String user) {
        aufData.setAuferlbnuc(user);
    }

    public String getName() {
        return aufData.getAufbezc();
    }

    public String getInfo() {
        return aufData.getAufinfm();
    }

}
