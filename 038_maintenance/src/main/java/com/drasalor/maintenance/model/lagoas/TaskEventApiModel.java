package com.drasalor.maintenance.model.lagoas;

/**
 * One event of a LagoAS task (/rest/system/taskEvents): the task id, the time in epoch
 * milliseconds (the sinceDate filter compares against it) and the message.
 */
public class TaskEventApiModel {

    private String taskId;
    private long date;
    private String message;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
