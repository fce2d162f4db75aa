/*
 * Starts the processor's work once the Spring Boot context is ready, using a background thread
 * that checks configuration, then the database and LFS connections, then loads this processor's
 * data, starts the tasks and finally a memory watchdog. Each stage runs only if the one before it
 * succeeded. On shutdown the tasks are stopped, and the watchdog is stopped too if it was started.
 */
package com.drasalor.lago.assetprocessor;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.assetprocessor.common.AssetProcessorData;
import com.drasalor.lago.assetprocessor.configuration.ConfigurationChecker;
import com.drasalor.lago.assetprocessor.configuration.ConnectionChecker;
import com.drasalor.lago.assetprocessor.tasks.TasksHolder;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.memorywatchdog.MemoryWatchdog;
import com.drasalor.lago.lfc.tools.EmailClient;

import jakarta.annotation.PreDestroy;

import java.util.Calendar;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * The bean is not created while the test profile is active, so no startup thread runs under tests.
 */
@Profile("!test")
@Component
public class ApplicationStarter implements DisposableBean {

	@Autowired
	private ApplicationStatus appStatus;
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	private IMasterDataAccessor masterDataAccessor;
	@Autowired
	private AssetProcessorData assetProcessorData;
	@Autowired
	private ConnectionChecker connectionChecker;
	@Autowired
	private ConfigurationChecker configurationChecker;
	@Autowired
	private TasksHolder tasksHolder;
	
	/**
	 * Stays null until run() reaches its last step, for example when a check fails or shutdown
	 * comes first, which is why destroy() tests it.
	 */
	private MemoryWatchdog memoryWatchdog;

	/**
	 * Starts run() in a new thread once the context (spring-boot) is ready
	 */
	@EventListener(ApplicationReadyEvent.class)
	public void runAfterStartup() {
		// The start date is recorded on the event thread before the background thread is launched.
		appStatus.setStartDate(Calendar.getInstance().getTime());
		// A separate thread lets the ready event return at once while the checks and the database
		// reload block in the background.
		new Thread(() -> run())
				.start();
	}
	
	private void run() {
		// Tasks start only after reload() has filled AssetProcessorData, and if reload() throws
		// (no matching row) this thread ends before the tasks or the watchdog start.
		if (configurationChecker.checkConfiguration()) {
			if(this.checkConnections()) {
				// load parameters for server from database
				assetProcessorData.reload();
				// run all jobs
				tasksHolder.startTasks();
				// run memory watchdog
				this.startMemoryWatchdog();
			}
		}
	}

	private void startMemoryWatchdog() {
		IAccessor accessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		// The watchdog reads its settings through the global central config accessor and reports
		// through a new EmailClient under the application name.
		memoryWatchdog = new MemoryWatchdog(accessor, new EmailClient(), SpringBootWebApplication.APP_NAME);
		memoryWatchdog.start();
	}

	@Override
	@PreDestroy
	public void destroy() {
		Logger.SERVER.log("### Initiating %s shutdown...".formatted(SpringBootWebApplication.APP_NAME));
		// Called even when startup never reached startTasks().
		tasksHolder.stopAllTasks();
		if (memoryWatchdog != null) {
			Logger.SERVER.log("Stopping memory watchdog...");
			memoryWatchdog.stop();
		}
		Logger.SERVER.log("### %s shutdown finished successfully.".formatted(SpringBootWebApplication.APP_NAME));
	}

	/**
	 * The LFS check runs only if the database check passed, and CONNECTIONS_CHECKED is recorded
	 * only when both pass; that status is what ApplicationStatus.isApplicationReady() tests.
	 */
	private boolean checkConnections() {
		Logger.APPLICATION.trace("Check connections");
		boolean connectionOk = true;

		connectionOk = connectionChecker.checkDatabaseConnection();

		if (connectionOk) {
			connectionOk = connectionChecker.checkLFSConnection();
		}

		if (connectionOk) {
			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONNECTIONS_CHECKED);
		}
		return connectionOk;
	}

}
