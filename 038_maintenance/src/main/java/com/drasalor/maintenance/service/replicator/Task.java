/*
 * Base class for a replication job that runs its business logic on one background thread and
 * records progress in two thread-safe lists: timestamped trace lines in logs and user-facing
 * events in events, with every event also traced. init gives the task a random id, logs its
 * creation and starts the thread; runWrapper then moves the status through IN_WORK to FINISHED,
 * STOPPED or FAILED. Subclasses supply the name, working directory and business logic, and check
 * mayContinue to stop early once the flag is cleared.
 */
package com.drasalor.maintenance.service.replicator;

import com.drasalor.common.tools.logging.Logger;

import java.io.File;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class Task implements ITaskConnector
{
	private String id;
	protected TaskStatus status = TaskStatus.CREATED;
	private Thread thread;
	/**
	 * Synchronized because the worker thread appends while service calls copy and clear these
	 * lists from request threads.
	 */
	private List<String> logs = Collections.synchronizedList(new ArrayList<>());
	private List<String> events = Collections.synchronizedList(new ArrayList<>());
	private static final DateTimeFormatter logFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");
	private String zipFileName;
	private boolean mayContinue = true;

	@Override
	public void trace(String message)
	{
		LocalTime time = java.time.Instant.ofEpochMilli(java.util.Calendar.getInstance().getTime().getTime()).atZone(java.time.ZoneId.systemDefault()).toLocalTime();
		logs.add(String.format("%s %s", time.format(logFormatter), message));
	}

	public void stopThread()
	{
		if (thread != null)
		{
			thread.interrupt();
		}
	}

	public boolean isThreadAlive() {
		if (thread != null) {
			return thread.isAlive();
		}
		return false;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public void init()
	{
		id = UUID.randomUUID().toString();
		LocalDateTime time = java.time.Instant.ofEpochMilli(java.util.Calendar.getInstance().getTime().getTime()).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime();
		// The creation line carries the full date; later lines carry only the time of day.
		logs.add(String.format("%s %s", time.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss")), "Created"));
		// Both states are set before the thread starts, so the task already counts as busy when
		// init returns.
		setStatus(TaskStatus.CREATED);
		setStatus(TaskStatus.STARTED);

		thread = new Thread(this::runWrapper);
		thread.start();
	}

	private void runWrapper()
	{
		try
		{
			setStatus(TaskStatus.IN_WORK);
			addTaskEvent(String.format("Task [%s] started", getName()));
			runBusinessLogic();
			// A cleared flag after the logic returns means the run was cancelled, so it ends as
			// STOPPED, not FINISHED.
			if (mayContinue())
			{
				addTaskEvent(String.format("Task [%s] finished", getName()));
				setStatus(TaskStatus.FINISHED);
			} else
			{
				addTaskEvent(String.format("Task [%s] stopped by user", getName()));
				setStatus(TaskStatus.STOPPED);
			}
		} catch (Exception e)
		{
			// Any exception ends in FAILED, with the message recorded as an event and a trace line
			// and the stack trace sent to the application log.
			String message = String.format("Task [%s]: abnormally terminated by exception.", getName());
			addTaskEvent(message);
			trace(message);
			Logger.APPLICATION.error(message, e);
			setStatus(TaskStatus.FAILED);
		}
	}

	@Override
	public void addTaskEvent(String message)
	{
		LocalTime time = java.time.Instant.ofEpochMilli(java.util.Calendar.getInstance().getTime().getTime()).atZone(java.time.ZoneId.systemDefault()).toLocalTime();
		events.add(String.format("%s %s", time.format(logFormatter), message));
		trace(message);
	}

	@Override
	public void setStatus(TaskStatus status)
	{
		this.status = status;
	}

	public abstract String getName();

	public String getId()
	{
		return id;
	}

	public List<String> getEvents()
	{
		return events;
	}

	public List<String> getLogs()
	{
		return logs;
	}

	public String getZipFileName()
	{
		return zipFileName;
	}

	public void setZipFileName(String zipFileName)
	{
		this.zipFileName = zipFileName;
	}

	@Override
	public boolean mayContinue()
	{
		return mayContinue;
	}

	public void setMayContinue(boolean mayContinue)
	{
		this.mayContinue = mayContinue;
	}

	public abstract File getWorkingDirectory();
	public abstract void runBusinessLogic();
	public abstract boolean isStartedLocally();
}
