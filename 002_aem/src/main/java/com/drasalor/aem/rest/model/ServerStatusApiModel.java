/*
 * Plain bean for the connector status, with one getter and setter pair per field and no logic or
 * checks; it carries whatever the caller fills in.
 */
package com.drasalor.aem.rest.model;

import java.util.List;

/**
 * State of the connector: version, build and start date, uptime, the finished and unfinished
 * startup statuses, a startup exception if any, and whether it is ready.
 */
public class ServerStatusApiModel {
	private String version;
	private String buildDate;
	private String startDate;
	/**
	 * Uptime is kept as preformatted text, as are the build and start dates, so no parsing or time
	 * arithmetic happens here.
	 */
	private String worksFromStart;
	/**
	 * Both status lists stay null until set, and the setters store the given list itself.
	 */
	private List<String> unfinishedStatuses;
	private List<String> finishedStatuses;
	/**
	 * Null unless the caller records a startup exception.
	 */
	private String exception;
	/**
	 * False by default, so a status built without setReady reports not ready.
	 */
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
