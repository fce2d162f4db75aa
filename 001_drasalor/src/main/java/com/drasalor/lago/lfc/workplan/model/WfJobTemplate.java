package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.lago.model.datasets.AufData;

import java.util.List;

/**
 * Job templates give access to the recipients of a job in any state, not only the running one.
 *
 */
public class WfJobTemplate extends AbstractWfJob {

    /**
     * Adds nothing to AbstractWfJob. The recipient list must not be null, because the parent wraps
     * it.
     */
    public WfJobTemplate(final AufData aufData, final List<WfRecipient> recipients) {
        super(aufData, recipients);
    }

}
