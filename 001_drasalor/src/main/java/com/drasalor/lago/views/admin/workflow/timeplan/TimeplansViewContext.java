/*
 * Holds the key of the workplan whose timeplans the view loads and under which it creates new
 * ones.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.lago.model.datasets.AbpKeyObj;

public class TimeplansViewContext {

	public final AbpKeyObj workplanKey;

	public TimeplansViewContext(AbpKeyObj workplanKey) {
		this.workplanKey = workplanKey;
	}

}
