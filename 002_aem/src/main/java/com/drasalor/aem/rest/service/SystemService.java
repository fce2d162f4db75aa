/*
 * Serves server status, the task list, the raw configuration and task-cache clearing. Each public
 * method first compares the request id with SERVICE_REQUEST_ID and, on a mismatch, returns null,
 * returns an empty list or does nothing. Data comes from the injected ApplicationStatus,
 * TaskHolder and AEMConfigurationLoader, which are only read here, except that clearTaskCache acts
 * on one task.
 */
package com.drasalor.aem.rest.service;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.SpringBootWebApplication;
import com.drasalor.aem.configuration.AEMConfigurationLoader;
import com.drasalor.aem.rest.model.ServerStatusApiModel;
import com.drasalor.aem.rest.model.TaskApiModel;
import com.drasalor.aem.tasks.Task;
import com.drasalor.aem.tasks.TaskHolder;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemService {
	/**
	 * Every public method requires the caller's request id to equal this exact value.
	 */
	private static final String SERVICE_REQUEST_ID = "SERVICE_REQUEST_ID_PLACEHOLDER";

	@Autowired
	private AEMConfigurationLoader config;

	@Autowired
	private ApplicationStatus appStatus;


	@Autowired
	private TaskHolder taskHolder;

	public ServerStatusApiModel getServerStatus(final String requestId) {
		if (!SERVICE_REQUEST_ID.equals(requestId)) {
			return null;
		}

		ServerStatusApiModel model = new ServerStatusApiModel();

		model.setVersion(SpringBootWebApplication.getFullVersionNumber());
		model.setBuildDate(appStatus.getBuildDate().toString());
		model.setStartDate(appStatus.getStartDate().toString());

		LocalDateTime now = LocalDateTime.now();
		// Converts the start Date to local time in the same system zone that LocalDateTime.now
		// uses, so the two values can be subtracted.
		LocalDateTime start = appStatus.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

		// Each unit counts the whole units elapsed and keeps only the remainder below the next
		// larger unit. Example: a start 1 day 2 h 3 min 4 s ago gives 1 day, 26 hours % 24 = 2,
		// 1563 minutes % 60 = 3 and 93784 seconds % 60 = 4.
		long days = ChronoUnit.DAYS.between(start, now);
		long hours = ChronoUnit.HOURS.between(start, now) % 24;
		long minutes = ChronoUnit.MINUTES.between(start, now) % 60;
		long seconds = ChronoUnit.SECONDS.between(start, now) % 60;
		model.setWorksFromStart(String.format("%d days %d hours %d minutes %d seconds", days, hours, minutes, seconds));

		// Unfinished statuses are the enum values missing from the finished set, so the two lists
		// together cover every value.
		model.setUnfinishedStatuses(Stream.of(ApplicationStatus.ApplicationStatusEnum.values())
				.filter((item) -> !appStatus.getFinishedStatuses().contains(item))
				.map(ApplicationStatus.ApplicationStatusEnum::getValue).toList());

		model.setFinishedStatuses(appStatus.getFinishedStatuses().stream().
				map(ApplicationStatus.ApplicationStatusEnum::getValue).toList());

		if (appStatus.getStartupException() != null) {
			model.setException(ExceptionUtils.getStackTrace(appStatus.getStartupException()));
		}

		// Ready depends only on whether TASKS_STARTED has finished; the other statuses do not
		// affect this flag.
		model.setReady(appStatus.isStatusFinished(ApplicationStatus.ApplicationStatusEnum.TASKS_STARTED));

		return model;
	}

	public List<TaskApiModel> getTasks(final String requestId, long sinceDate) {
		if (!SERVICE_REQUEST_ID.equals(requestId)) {
			return Collections.emptyList();
		}

		// Maps each task to a TaskApiModel, then sorts by module name and then task name, so the
		// tasks of one module come out together.
		return taskHolder.getTasks().stream().map((task) -> {
			final TaskApiModel model = new TaskApiModel();
			model.setName(task.getName());
			model.setModuleName(task.getModule().getValue());
			model.setStatus(task.getStatus().name());
			model.setId(task.getId());
			return model;
		}).sorted(
				Comparator.comparing(TaskApiModel::getModuleName)
						.thenComparing(TaskApiModel::getName)
		).toList();
	}

	public String getServerConfig(final String requestId) {
		if (!SERVICE_REQUEST_ID.equals(requestId)) {
			return null;
		}

		return this.config.getPlainConfig();
	}

	public void clearTaskCache(final String requestId, final String taskId, final String cacheId) {
		if (!SERVICE_REQUEST_ID.equals(requestId)) {
			return;
		}

		// Finds the task by exact id; an unknown id finds nothing, and the call returns without
		// clearing anything.
		final Task task = taskHolder.getTasks()
				.stream()
				.filter((tsk) -> tsk.getId().equals(taskId))
				.findAny().orElse(null);

		if (task != null) {
			task.clearCache(cacheId);
		}
	}
}
