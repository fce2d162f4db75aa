/*
 * Wraps a raw AquData row as an AutoJobInfo, passing both extra text arguments empty.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.lago.lfc.automatjobs.AutoJobInfo;
import com.drasalor.lago.model.datasets.AquData;

public class JobWrapper extends AutoJobInfo {

	JobWrapper(AquData aquData) {
		super(aquData, "", "");
	}

}
