/*
 * Carries one job of the my-jobs widget to the client. It holds the job key, display texts for
 * title, project, dates, status and working pages, and a flag for correction documents. It also
 * holds the key, variant key, type and project key of the workflow object the job belongs to. The
 * class only stores these values.
 */
package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * One job of the "my jobs" widget. The object fields are only set for jobs on a workflow
 * object (document, element or asset); they are 0 otherwise.
 */
public class MyJobDTO {

	private int key;
	private String title;
	private String project;
	/**
	 * Start and due dates are preformatted text, so comparing them compares characters, not dates.
	 */
	private String startDate;
	private String dueDate;
	private String status;
	private String workingPages;
	/**
	 * Read through isHasCorrectionDocuments, so bean-based mappers name the property
	 * hasCorrectionDocuments.
	 */
	private boolean hasCorrectionDocuments;
	private int objectKey;
	private int objectVariantKey;
	/**
	 * A short code for the object kind, kept as a raw number; the class does not map it to a name.
	 */
	private short objectType;
	private int objectProjectKey;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWorkingPages() {
		return workingPages;
	}

	public void setWorkingPages(String workingPages) {
		this.workingPages = workingPages;
	}

	public boolean isHasCorrectionDocuments() {
		return hasCorrectionDocuments;
	}

	public void setHasCorrectionDocuments(boolean hasCorrectionDocuments) {
		this.hasCorrectionDocuments = hasCorrectionDocuments;
	}

	public int getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(int objectKey) {
		this.objectKey = objectKey;
	}

	public int getObjectVariantKey() {
		return objectVariantKey;
	}

	public void setObjectVariantKey(int objectVariantKey) {
		this.objectVariantKey = objectVariantKey;
	}

	public short getObjectType() {
		return objectType;
	}

	public void setObjectType(short objectType) {
		this.objectType = objectType;
	}

	public int getObjectProjectKey() {
		return objectProjectKey;
	}

	public void setObjectProjectKey(int objectProjectKey) {
		this.objectProjectKey = objectProjectKey;
	}
}
