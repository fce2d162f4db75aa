/*
 * Spring-managed holder of the single current task; getTask returns it only when the id matches,
 * so ids of replaced tasks resolve to null.
 */
package com.drasalor.maintenance.service.replicator;

import org.springframework.stereotype.Component;

@Component
public class TasksHolder
{
	private Task currentTask;

	public Task getTask(String id)
	{
		if (currentTask != null && currentTask.getId().equals(id))
		{
			return currentTask;
		}
		return null;
	}

	public Task getCurrentTask()
	{
		return currentTask;
	}

	public void setCurrentTask(Task currentTask)
	{
		this.currentTask = currentTask;
	}
}
