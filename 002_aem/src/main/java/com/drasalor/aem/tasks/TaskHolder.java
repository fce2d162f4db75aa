/*
 * Spring component that starts every task at startup and stores task data after each work cycle.
 * In dev mode, startTasks marks registration and persistence as finished. Otherwise it registers
 * the process with retries, waits until the process may start, and then loads persisted data with
 * retries. Tasks are created only when PERSISTENCE_LOADED is marked: AEM tasks first, then
 * LagoLink tasks. Each task receives its stored times and data from PersistenceHelper, and the
 * holder listens for WORK_FINISHED so it can call storeData.
 */
package com.drasalor.aem.tasks;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.aem.persistence.PersistenceHelper;
import com.drasalor.aem.registration.RegistrationHelper;
import com.drasalor.aem.tasks.aem.AllAEMTasks;
import com.drasalor.aem.tasks.lagolink.AllLagoLinkTasks;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TaskHolder implements Task.ITaskStatusChanged {
	/**
	 * Holds every task started by startTasks; clearTasks empties the list but does not stop the
	 * threads.
	 */
	private List<Task> tasks = new ArrayList<Task>();

	@Autowired
	private AllLagoLinkTasks allLagoLinkTasks;

	@Autowired
	private AllAEMTasks allAEMTasks;

	@Autowired
	private PersistenceHelper persistenceHelper;

	@Autowired
	private RegistrationHelper registrationHelper;

	@Autowired
	private ConfigSystem configSystem;

	@Autowired
	private ApplicationStatus appStatus;

	public void startTasks() {
		Logger.APPLICATION.log("Starting tasks...");

		if (configSystem.isDevMode()) {
			// In Dev mode the process counts as registered without registration
			appStatus.addFinishedStatus(ApplicationStatusEnum.PROCESS_REGISTERED);
			appStatus.addFinishedStatus(ApplicationStatusEnum.PERSISTENCE_LOADED);
			Logger.APPLICATION.log("*********** DEV MODE IS ACTIVE *********** ");
		} else {
			// Register our process
			registerProcess();

			// Wait until it can be started
			registrationHelper.waitUntilCurrentProcessCanStart();

			// If all registration attempts failed, PROCESS_REGISTERED is unset, persistence is not
			// loaded, and so no task starts. waitUntilCurrentProcessCanStart is still called
			// before this check.
			if (appStatus.isStatusFinished(ApplicationStatusEnum.PROCESS_REGISTERED)) {
				loadPersistanceData();
			}

		}

		if (appStatus.isStatusFinished(ApplicationStatusEnum.PERSISTENCE_LOADED)) {
			// createTask starts each task's thread at once, so the first AEM tasks may already be
			// running while the rest are created.
			allAEMTasks.getAllTasks().forEach(x -> createTask(x));
			allLagoLinkTasks.getAllTasks().forEach(x -> createTask(x));

			appStatus.addFinishedStatus(ApplicationStatusEnum.TASKS_STARTED);
			Logger.APPLICATION.trace("All tasks are started");
		} else {
			Logger.APPLICATION.trace("No tasks are started");
		}

	}

	private void loadPersistanceData() {
		int retryInSeconds = 10;

		Logger.APPLICATION.log("Load persistence data...");
		// If we can't load persistence data
		// just wait for some time and try again

		int triesCount = 3;
		// At most three attempts. Every failure sleeps 10 s, the last one included, so three
		// failures take about 30 s; the startup exception is recorded only after the third
		// failure.
		while (true && triesCount > 0) {
			try {
				persistenceHelper.loadAllStoredData();
				appStatus.addFinishedStatus(ApplicationStatusEnum.PERSISTENCE_LOADED);
				break;
			} catch (Exception e) {
				var message = String.format(
						"Not possible to get the persistence data (timeout error). Trying again in %d seconds...",
						retryInSeconds);

				// A timeout at the root cause is logged without a stack trace; other errors
				// include it.
				if (ExceptionUtils.getRootCause(e) instanceof SocketTimeoutException) {
					Logger.APPLICATION.error(message);
				} else {
					Logger.APPLICATION.error(message, e);
				}

				try {
					triesCount--;
					Thread.sleep((long) retryInSeconds * 1000);
					if (triesCount <= 0) {
						appStatus.setStartupException(e);
					}
				} catch (InterruptedException inner) {
					// The interrupt flag is restored, and startup is aborted with a runtime
					// exception instead of retrying.
					Thread.currentThread().interrupt();
					throw new ComoRuntimeException(ErrorType.UNDEFINED, inner);
				}
			}
		}

	}

	private void registerProcess() {
		int retryInSeconds = 10;

		Logger.APPLICATION.log("Register process...");
		// If we can't register our process
		// just wait for some time and try again

		int triesCount = 3;
		// Same retry rule as loading persistence data: three attempts with 10 s sleeps, and the
		// startup exception recorded only after the third failure.
		while (true && triesCount > 0) {
			try {
				registrationHelper.registerProcess();
				appStatus.addFinishedStatus(ApplicationStatusEnum.PROCESS_REGISTERED);
				break;
			} catch (Exception e) {
				var message = String.format(
						"Not possible to register the process (timeout error). Trying again in %d seconds...",
						retryInSeconds);

				if (ExceptionUtils.getRootCause(e) instanceof SocketTimeoutException) {
					Logger.APPLICATION.error(message);
				} else {
					Logger.APPLICATION.error(message, e);
				}

				try {
					triesCount--;
					Thread.sleep((long) retryInSeconds * 1000);
					if (triesCount <= 0) {
						appStatus.setStartupException(e);
					}
				} catch (InterruptedException inner) {
					Thread.currentThread().interrupt();
					throw new ComoRuntimeException(ErrorType.UNDEFINED, inner);
				}
			}
		}

	}

	private void createTask(Task task) {
		// The stored values are fetched before init because init starts the thread. The listener
		// is added after init, so the holder misses the CREATED and STARTED changes but sees every
		// later one.
		task.init(persistenceHelper.getTaskLastExecutionStartTime(task),
				persistenceHelper.getTaskLastExecutionFinishTime(task), persistenceHelper.getStoredData(task));
		task.addStatusChangedListener(this);
		tasks.add(task);
	}

	@Override
	public void statusChanged(Task task) {
		// Data is stored at the end of every cycle, including cycles whose execute threw.
		if (TaskStatus.WORK_FINISHED.equals(task.getStatus())) {
			persistenceHelper.storeData(task);
		}
	}

	public List<Task> getTasks() {
		// Returns the live list, not a copy.
		return tasks;
	}

	public void clearTasks() {
		tasks.clear();
	}

}
