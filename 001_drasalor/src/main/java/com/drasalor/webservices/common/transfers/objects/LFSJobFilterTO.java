/*
 * Holds the filter criteria for a job query: a due date as a long, a job status, a job type, a
 * servlet key and a user name, starting at zero and empty text.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LFSJobFilterTO {

	/**
	 * A long number rather than text like JobTO's dates, and nothing in this class converts it.
	 */
	private long dueDate = 0;
	private int jobStatus = 0;
	private int jobType = 0;
	private int servletKey = 0;
	private String user = "";

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public int getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(int jobStatus) {
		this.jobStatus = jobStatus;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public int getServletKey() {
		return servletKey;
	}

	public void setServletKey(int servletKey) {
		this.servletKey = servletKey;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
