package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.lago.model.datasets.AbpKeyObj;

/**
 * Class for holding context variable for navigation
 */
public class StatusesViewContext {

	/**
	 * key of parent workplan
	 */
	public final AbpKeyObj workplanKey;

    /**
     * The statuses navigation node id is derived from this workplan key.
     */
    public StatusesViewContext(AbpKeyObj workplanKey) {
        this.workplanKey = workplanKey;
    }

}
