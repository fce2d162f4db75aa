/*
 * Carries the server state as one response object: identity strings (version, build date, start
 * date, uptime), the two lists of startup statuses, an optional exception text and the ready flag.
 * Each field is set and read through a plain setter and getter. Nothing here computes, formats or
 * checks a value, so the caller must fill every field itself.
 */
package com.drasalor.lago.link.v3.model.system;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * State of the LAGO LINK server: version, build and start date, uptime, the finished and
 * unfinished startup statuses, a startup exception if any, and whether it is ready.
 */
@Schema
public class ServerStatusApiModel extends BaseApiModel {

    @Schema(description = "version", requiredMode = Schema.RequiredMode.REQUIRED)
    private String version;

    /**
     * Dates and uptime are plain strings; their format is fixed by whoever sets them, not here.
     */
    @Schema(description = "build date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String buildDate;

    @Schema(description = "start date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String startDate;

    @Schema(description = "time since start", requiredMode = Schema.RequiredMode.REQUIRED)
    private String worksFromStart;

    /**
     * Both status lists are kept as the given reference, without copy, and read null until set
     * despite the REQUIRED mark.
     */
    @Schema(description = "unfinished startup statuses", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> unfinishedStatuses;

    @Schema(description = "finished startup statuses", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> finishedStatuses;

    /**
     * The only optional field; stays null unless a caller sets it.
     */
    @Schema(description = "startup exception", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String exception;

    /**
     * Primitive, so it reads false until setReady(true) is called and, unlike the other fields,
     * never holds null.
     */
    @Schema(description = "application ready", requiredMode = Schema.RequiredMode.REQUIRED)
    private boolean ready;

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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getWorksFromStart() {
        return worksFromStart;
    }

    public void setWorksFromStart(String worksFromStart) {
        this.worksFromStart = worksFromStart;
    }

    public List<String> getUnfinishedStatuses() {
        return unfinishedStatuses;
    }

    public void setUnfinishedStatuses(List<String> unfinishedStatuses) {
        this.unfinishedStatuses = unfinishedStatuses;
    }

    public List<String> getFinishedStatuses() {
        return finishedStatuses;
    }

    public void setFinishedStatuses(List<String> finishedStatuses) {
        this.finishedStatuses = finishedStatuses;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
