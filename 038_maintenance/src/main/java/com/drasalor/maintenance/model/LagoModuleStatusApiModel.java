package com.drasalor.maintenance.model;

import com.drasalor.maintenance.views.lagomodules.LagoModuleId;

import java.util.List;

/**
 * Mutable bean reporting one module's status, keyed by a LagoModuleId: descriptive strings such as
 * version, build date, start date, worksFromStart and exception text, two string lists splitting
 * statuses into finished and unfinished, and the ready, reachable and notImplemented flags. Each
 * field only has a getter and setter, with no validation or derived values, so formatting of the
 * dates and exception text happens wherever the object is filled. Object fields start null and the
 * flags false until set, so readers must treat null values as not reported. The list setters store
 * the given reference itself, so later changes to that list show through.
 */
public class LagoModuleStatusApiModel {
    
    private LagoModuleId moduleId;
    private String version;
    private String buildDate;
    private List<String> finishedStatuses;
    private List<String> unfinishedStatuses;
    private String startDate;
    private String worksFromStart;
    private String exception;
    private boolean ready;
    private boolean reachable;
    private boolean notImplemented;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public List<String> getFinishedStatuses() {
        return finishedStatuses;
    }

    public void setFinishedStatuses(List<String> finishedStatuses) {
        this.finishedStatuses = finishedStatuses;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public List<String> getUnfinishedStatuses() {
        return unfinishedStatuses;
    }

    public void setUnfinishedStatuses(List<String> unfinishedStatuses) {
        this.unfinishedStatuses = unfinishedStatuses;
    }

    public String getWorksFromStart() {
        return worksFromStart;
    }

    public void setWorksFromStart(String worksFromStart) {
        this.worksFromStart = worksFromStart;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public LagoModuleId getModuleId() {
        return moduleId;
    }

    public void setModuleId(LagoModuleId moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isNotImplemented() {
        return notImplemented;
    }

    public void setNotImplemented(boolean notImplemented) {
        this.notImplemented = notImplemented;
    }
}
