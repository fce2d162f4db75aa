/*
 * Builds the list of tasks to run in this area from configuration. A master switch turns off every
 * task here; otherwise the create-assets task is added unless its own setting disables it.
 */
package com.drasalor.aem.tasks.aem;

import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.tasks.Task;
import com.drasalor.aem.tasks.aem.createassets.CreateAssetsTask;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AllAEMTasks {

	@Autowired
	private CreateAssetsTask createAssetsTask;

	@Autowired
	private ConfigAEM configAEM;

	/**
	 * Returns a new list on each call, so callers may change it freely; when the master switch is
	 * off it is empty.
	 */
	public List<Task> getAllTasks() {
		List<Task> tasks = new ArrayList<>();
		if (configAEM.isDisabled()) {
			return tasks;
		}

		if (!configAEM.getCreateAssetsTask().isDisabled())
			tasks.add(createAssetsTask);

		return tasks;
	}
}
