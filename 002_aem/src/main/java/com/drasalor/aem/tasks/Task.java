/*
 * Runs a task's business logic over and over on its own thread and tells registered listeners
 * about every status change. init must be called first: it stores the previous start and finish
 * times and the persisted data, gets the scheduler from the subclass, and starts the thread that
 * runs runWrapper. With a schedule, each cycle waits before the work; with an interval, it waits
 * after the work. The finally block records times and WORK_FINISHED on every cycle, even when
 * execute throws. Subclasses supply the name, module, scheduler and execute, and may override log
 * and track, which do nothing here.
 */
package com.drasalor.aem.tasks;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.drasalor.aem.persistence.model.PersistenceApiModel;
import com.drasalor.common.tools.logging.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.LoggerFactory;

public abstract class Task implements ITaskLogger {

	/**
	 * Deadline for forced tracking. EPOCH is already past, so isForceTrackingEnabled stays false
	 * until forceTrackingByUser is called; volatile makes a deadline set from another thread
	 * visible to the task thread.
	 */
	private volatile Instant forceTrackingUntil = Instant.EPOCH;

	private String id;
	/**
	 * Incremented before execute, so a cycle whose execute throws is still counted.
	 */
	protected int executionCounter = 0;
	protected TaskStatus status = TaskStatus.CREATED;
	private Thread thread;
	private TaskScheduler taskScheduler;
	/**
	 * Checked by runWrapper before every cycle; runWrapper sets it to false only when preparing
	 * for sleep fails.
	 */
	protected boolean mayContinue = true;
	/**
	 * Listeners are called synchronously, in the order they were added, on whichever thread
	 * changes the status.
	 */
	private List<ITaskStatusChanged> statusChangedListener = new ArrayList<ITaskStatusChanged>();
	private LocalDateTime lastExecutionStartTime;
	private LocalDateTime lastExecutionFinishTime;
	private List<PersistenceApiModel> persistenceData;

	@Override
	public void log(String message) {
		return;
	};

	public void logToMainLog(String message) {
		Logger.APPLICATION.trace(String.format("Task [%s]: %s", getName(), message));
	}

	public void addStatusChangedListener(ITaskStatusChanged listener) {
		statusChangedListener.add(listener);
	}

	public TaskStatus getStatus() {
		return status;
	}

	/**
	 * Every change notifies all listeners before returning, so slow listener work (such as
	 * persisting data on WORK_FINISHED) delays the task thread.
	 */
	private void setStatus(TaskStatus status) {
		this.status = status;
		statusChangedListener.forEach(sl -> sl.statusChanged(this));
	}

	public void init(LocalDateTime persistenseStartedTime, LocalDateTime persistenseFinishedTime,
			List<PersistenceApiModel> persitenceData) {
		// Each init call assigns a new random id.
		this.id = UUID.randomUUID().toString();
		this.setStatus(TaskStatus.CREATED);
		this.lastExecutionStartTime = persistenseStartedTime;
		this.lastExecutionFinishTime = persistenseFinishedTime;
		this.persistenceData = persitenceData;

		// The scheduler is fetched once and kept for every cycle; getInfoString is called on it
		// right away, so it must not be null.
		taskScheduler = getTaskScheduler();

		this.logToMainLog("initializing");
		this.logToMainLog(taskScheduler.getInfoString());

		this.logToMainLog("started");
		this.setStatus(TaskStatus.STARTED);

		// The thread starts only after STARTED is set, so listeners see CREATED and STARTED before
		// any cycle runs.
		thread = new Thread(this::runWrapper);
		thread.start();
	}

	/**
	 * Loop body of the task thread; one pass is one cycle of optional waiting, execution,
	 * bookkeeping and optional waiting.
	 */
	private void runWrapper() {
		while (mayContinue) {
			var currentStartTime = LocalDateTime.now();
			try {
				int nextExecution = 0;
				try {
					// Schedule mode waits here, before the work; interval mode runs immediately on
					// the first cycle and sleeps in the finally block instead.
					if (!taskScheduler.isIntervalUsed()) {
						nextExecution = taskScheduler.getSecondsUntilNextExecution();
						var message = String.format("the scheduler is set, we are waiting for the awakening at: %s",
								TaskScheduler.getNextExecutonDateAsString(nextExecution));
						this.logToMainLog(message);
						this.setStatus(TaskStatus.IN_SLEEP);
						// Multiplying by the long 1000L keeps large waits from overflowing int;
						// for example, 3,000,000 seconds gives 3,000,000,000 ms, which is above
						// the int maximum.
						Thread.sleep(nextExecution * 1000L);
					}
					this.setStatus(TaskStatus.WORK_STARTED);
					this.logToMainLog("");
					this.logToMainLog("business logic started...");
					executionCounter++;
					execute();
					this.logToMainLog("business logic finished");
				} catch (Exception e) {
					// The exception is caught so the loop goes on to the next cycle. The two
					// branches differ only in the main-log message; both send the full stack trace
					// to log().
					if (ExceptionUtils.getRootCause(e) instanceof SocketTimeoutException) {
						String message = "business logic timeout. Try again next time.";
						this.logToMainLog(message);
						log(message);
						log(ExceptionUtils.getStackTrace(e));
					} else {
						String message = String.format("Task [%s]: abnormally terminated by exception. Try again next time.", getName());
						this.logToMainLog(message);
						log(message);
						log(ExceptionUtils.getStackTrace(e));
					}
				}
			} finally {
				// Runs even when execute threw, so a failed cycle also updates the times and fires
				// WORK_FINISHED, which TaskHolder uses to store data.
				this.lastExecutionStartTime = currentStartTime;
				this.lastExecutionFinishTime = LocalDateTime.now();
				this.setStatus(TaskStatus.WORK_FINISHED);
				try {
					if (mayContinue) {
						log("getting ready for sleep...");
						this.logToMainLog("getting ready for sleep...");
						// Interval mode sleeps after the work, so the time from one start to the
						// next is the work time plus the interval; with an interval of 300 that is
						// a sleep of 300,000 ms.
						if (this.taskScheduler.isIntervalUsed()) {
							var nextExecution = this.taskScheduler.getSecondsUntilNextExecution();
							String message = String.format("goes to sleep until %s... zzz ",
									TaskScheduler.getNextExecutonDateAsString(nextExecution));
							log(message);
							this.logToMainLog(message);

							this.setStatus(TaskStatus.IN_SLEEP);
							Thread.sleep(nextExecution * 1000L);
						}
					}
				} catch (Exception e) {
					String message = String.format("Task [%s]: encountered exception when falling asleep", getName());
					// Any exception while getting ready to sleep, including an interrupted sleep,
					// ends the loop and marks the task FAILED.
					mayContinue = false;
					log(message);
					Logger.APPLICATION.error(message, e);
					this.setStatus(TaskStatus.FAILED);
				}
			}
		}
		// A FAILED status from the sleep handler is kept; any other exit from the loop reports
		// FINISHED.
		if (!status.equals(TaskStatus.FAILED)) {
			this.setStatus(TaskStatus.FINISHED);
		}

	}

	/**
	 * thread is assigned only in init, so this needs init to have run.
	 */
	public boolean isAlive() {
		return thread.isAlive();
	}

	public LocalDateTime getLastExecutionStartTime() {
		return lastExecutionStartTime;
	}

	public LocalDateTime getLastExecutionFinishTime() {
		return lastExecutionFinishTime;
	}

	public String getId() {
		return id;
	}

	public abstract String getName();

	public abstract com.drasalor.aem.Module getModule();

	public abstract TaskScheduler getTaskScheduler();

	/**
	 * Hook with no behaviour in the base class.
	 */
	public void clearCache(String cacheId) {}

	public abstract void execute();

	public List<PersistenceApiModel> getPersistenceData() {
		return persistenceData;
	}

	public void setPersistenceData(List<PersistenceApiModel> persistenceData) {
		this.persistenceData = persistenceData;
	}

	@Override
	public void track(String message) {
		return;
	}

	/**
	 * Writes track output to baseLogDirectory/<SimpleName>/<abbrev>-<yyyy-MM-dd[HH_mm_ss]>.log.
	 * The abbreviation joins the lowercase capital letters of the class name with dots, so
	 * OrderSyncTask gives o.s.t.
	 */
	protected void setupTracksLoggingImpl(Class<? extends Task> taskClass, String baseLogDirectory) {
		String appenderName = taskClass.getSimpleName() + "TrackFileAppender";
		String trackLogFileName = null;

		try {
			String dir = Paths.get(baseLogDirectory, taskClass.getSimpleName()).toString();

			// Timestamp for the log file name
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'['HH'_'mm'_'ss']'");
			LocalDateTime now = LocalDateTime.now();
			String formattedDateTime = now.format(formatter);

			// Get the abbreviation for the class name
			String abbreviationClassName = taskClass.getSimpleName().chars().filter(Character::isUpperCase)
					.mapToObj(c -> String.valueOf((char) c)).map(String::toLowerCase).collect(Collectors.joining("."));

			// Create the track directory
			Files.createDirectories(Path.of(dir));

			// Format name for "*.log" file.
			trackLogFileName = Paths.get(dir, String.format("%s-%s.log", abbreviationClassName, formattedDateTime))
					.toString();

		} catch (IOException e) {
			// When directory creation fails, trackLogFileName stays null, and the following
			// main-log line reports null as the file.
			log("An error occurred while creating the track directory: " + e.getMessage());
		}

		logToMainLog(String.format("Detailed information in the file: %s", trackLogFileName));

		// Get the current Logback context
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

		// Remove the console appender from the root logger
		context.getLogger("ROOT").detachAppender("console");
		// Appender names are case-sensitive, so both spellings are detached; this changes the
		// application-wide root logger, not only this task's logger.
		context.getLogger("ROOT").detachAppender("CONSOLE");

		ch.qos.logback.classic.Logger specificLogger = context.getLogger(taskClass);

		// Remove a previously attached track appender
		FileAppender<ILoggingEvent> oldAppender = (FileAppender<ILoggingEvent>) specificLogger
				.getAppender(appenderName);
		// A second call for the same class replaces the earlier appender; stopping it closes its
		// file.
		if (oldAppender != null) {
			specificLogger.detachAppender(oldAppender);
			oldAppender.stop();
		}

		// Dynamically create a FileAppender
		FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
		// The context must be set before start so the appender can report status and resolve
		// settings.
		fileAppender.setContext(context);
		fileAppender.setName(appenderName);
		fileAppender.setFile(trackLogFileName);

		// Dynamically create a PatternLayoutEncoder
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(context);
		encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} [%thread] - %msg%n");
		// The encoder is started before it is attached, so the appender is ready to write once it
		// starts.
		encoder.start();

		fileAppender.setEncoder(encoder);

		ThresholdFilter filter = new ThresholdFilter();
		// A TRACE threshold lets events of every level through.
		filter.setLevel(Level.TRACE.toString());
		filter.start();
		fileAppender.addFilter(filter);
		fileAppender.start();

		// Add the dynamically created FileAppender to the logger
		specificLogger.addAppender(fileAppender);
		// TRACE on this class's logger lets trace events reach the new file. Additivity is not
		// changed, so events still also go to the appenders of ancestor loggers.
		specificLogger.setLevel(Level.TRACE);
	}

	public void forceTrackingByUser(Duration duration) {
		// A later call replaces the deadline and can shorten it; for example, a duration of 10
		// minutes keeps tracking on until 10 minutes after this call.
		this.forceTrackingUntil = Instant.now().plus(duration);
	}

	protected boolean isForceTrackingEnabled() {
		// The comparison is strict, so at the exact deadline this already returns false.
		return Instant.now().isBefore(this.forceTrackingUntil);
	}

	@FunctionalInterface
	public interface ITaskStatusChanged {

		/**
		 * Called after every status change, with the task whose status changed.
		 */
		public void statusChanged(Task task);

	}

}
