package com.drasalor.dashboard.rest.service.dashboard.widgets;

import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.MyJobsHandler;
import com.drasalor.lago.model.datasets.AufKeyObj;

import org.springframework.stereotype.Service;

/**
 * Dashboard my jobs service
 */
@Service
public class WidgetMyJobsService {

	/**
	 * Sets a job to done
	 *
	 * @param jobKey key of the job to set to done
	 */
	public void setToDone(AufKeyObj jobKey) {
		// A new handler is created per call, and jobKey is passed through unchanged.
		MyJobsHandler handler = new MyJobsHandler();
		handler.setJobToDone(jobKey);
	}
}
