/*
 * Exposes one static TasksStatusLog shared by every caller, recording task statuses keyed by
 * session id and task id. createProgressLogger hands out a new task id with a
 * LoggingProgressMonitor bound to it; the running work reports through that monitor, which reads
 * the current status back from the shared log, updates it and logs it again. Pollers read the same
 * log through getStatusOfTask and getTasksOfUser. beginTask must run before any other monitor
 * call, because it logs the first status the others look up.
 */
package com.drasalor.webservices.common.task;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.task.TasksStatusLog;
import com.drasalor.common.tools.task.TasksStatusLog.TaskStatus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A facade class giving access to a managed {@link TasksStatusLog} instance for the whole webservice. Helps to handle
 * asynchronous task execution and polling for task progress.
 */
public class WsTaskStatusLog {

    /**
     * Static, so every session and every monitor writes to and reads from this one instance.
     */
    private static final TasksStatusLog tasksStatusLog = new TasksStatusLog();

    /**
     * Gives the {@link TaskStatus} of the task with given <code>taskId</code> for the <code>sid</code>. may return null
     * if the task wasn't logged to the status.
     */
    static public TaskStatus getStatusOfTask(final String sid, final String taskId) {
        return tasksStatusLog.getStatusOfTask(sid, taskId);
    }

    static public List<String> getTasksOfUser(final String sid) {
        return tasksStatusLog.getTasksOfUser(sid);
    }

    static public void clearTaskLog() {
        tasksStatusLog.clearTaskLog();
    }

    static public void clearTaskLog(final String sid) {
        tasksStatusLog.clearTaskLog(sid);
    }

    static public void log(final String sid, final String taskId, final TaskStatus status) {
        tasksStatusLog.log(sid, taskId, status);
    }

    public static WsTaskStausLogger createProgressLogger(final String sid) {
        return WsTaskStausLogger.newLogger(sid);
    }

    public static class WsTaskStausLogger {
        /**
         * Shared across all sessions, so task ids are unique across every sid rather than per sid;
         * because incrementAndGet runs before use, the first id handed out is "2".
         */
        private static final AtomicInteger ID_GEN = new AtomicInteger(1);

        public final String taskId;
        public final ICMProgressMonitor progressMonitor;

        private WsTaskStausLogger(final String taskId, final ICMProgressMonitor progressMonitor) {
            this.taskId = taskId;
            this.progressMonitor = progressMonitor;
        }

        /**
         * The returned task id and the monitor's id are the same string, so a caller can poll
         * getStatusOfTask(sid, taskId) for exactly the status this monitor writes.
         */
        private static WsTaskStausLogger newLogger(final String sid) {
            final String taskId = String.valueOf(ID_GEN.incrementAndGet());
            return new WsTaskStausLogger(taskId, new LoggingProgressMonitor(sid, taskId));
        }
    }

    /**
     * Progress monitor implementation, which writes the task progress back to the {@link TasksStatusLog}.
     *
     */
    private static class LoggingProgressMonitor implements ICMProgressMonitor {
        String taskId;
        String sid;

        public LoggingProgressMonitor(final String sid, final String taskId) {
            // Rejected here because the task id is half of the lookup key that every later status
            // update depends on.
            if (taskId == null) {
                throw new IllegalArgumentException("The parameter taskId may not be NULL");
            }
            this.taskId = taskId;
            this.sid = sid;
        }

        @Override
        public void errorOccurred(final Exception exception) {
            final TaskStatus statusOfTask = getTaskStatus();
            log(sid, taskId, statusOfTask.setError().updateText(exception.getMessage()));
        }

        @Override
        public void beginTask(final String task) {
            // Creates the first status for this id, with 0 and the task text; every other callback
            // looks this entry up and fails without it.
            final TaskStatus status = TaskStatus.createStatus(0, task);
            log(sid, taskId, status);
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setItemCount(final int itemCount) {
            final TaskStatus statusOfTask = getTaskStatus();
            log(sid, taskId, statusOfTask.updateTotalWork(itemCount));
        }

        @Override
        public void worked(final int amount) {
            final TaskStatus statusOfTask = getTaskStatus();
            log(sid, taskId, statusOfTask.updateDoneWork(amount));
        }

        @Override
        public void endTask() {
            final TaskStatus statusOfTask = getTaskStatus();
            log(sid, taskId, statusOfTask.setReady());
        }

        /**
         * Reads the latest logged status for this monitor's sid and task id; a null result,
         * meaning beginTask never logged one, goes to SafeGuard.notNull with that hint.
         */
        private TaskStatus getTaskStatus() {
            final TaskStatus statusOfTask = getStatusOfTask(sid, taskId);
            SafeGuard.notNull(statusOfTask, "beginTask was not called?");
            return statusOfTask;
        }
    }
}
