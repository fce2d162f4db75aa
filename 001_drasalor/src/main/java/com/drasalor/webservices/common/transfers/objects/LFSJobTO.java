/*
 * Holds one job record as a mutable bean: every field starts at zero for numbers or an empty
 * string for text, so a new object can be read before any setter runs. Getters and setters read
 * and write fields unchanged, with no checks or conversions. Nothing keeps a long date in step
 * with its formatted string, or a key with its name. A caller that changes one of these must set
 * the other itself.
 */
package com.drasalor.webservices.common.transfers.objects;

public class LFSJobTO {

	private int key = 0;

	/**
	 * The key and the name of the servlet are stored separately, so setting one leaves the other
	 * as it was.
	 */
	private int servletKey = 0;

	private String servletName = "";

	private int fileId = 0;

    /**
     * Each key field in this class is an int paired with a text field, such as fileTypeKey with
     * fileType; the pair is filled independently.
     */
    private int fileTypeKey = 0;

	private String fileType = "";

    private int jobTypeKey = 0;
	
	private String jobType = "";

	/**
	 * Dates are long values with 0 as the unset default; this class fixes no unit for them.
	 */
	private long dueDate = 0;

	private long executionDate = 0;

	private long startDate = 0;

	private String errorText = "";

	/**
	 * The getter and setter use the same spelling as the field, so any property lookup by name
	 * must match it exactly.
	 */
	private int repetionInterval = 0;

	private String userName = "";

	private String info = "";

    private String jobStatus = "";

    /**
     * The formatted fields are plain strings supplied by the caller; they start empty and are
     * never derived from key or from the long dates.
     */
    private String formattedJobId = "";

    private String formattedDueDate = "";

    private String formattedExecutionDate = "";

    private String formattedStartDate = "";


    /**
     * Leaves every field at its declared default; super() only reaches Object's constructor.
     */
    public LFSJobTO() {
		super();
	}

    public String getFormattedExecutionDate() {
        return formattedExecutionDate;
    }

    public void setFormattedExecutionDate(String formattedExecutionDate) {
        this.formattedExecutionDate = formattedExecutionDate;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getServletName() {
        return servletName;
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(long executionDate) {
        this.executionDate = executionDate;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public int getRepetionInterval() {
        return repetionInterval;
    }

    public void setRepetionInterval(int repetionInterval) {
        this.repetionInterval = repetionInterval;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public int getFileTypeKey() {
        return fileTypeKey;
    }

    public void setFileTypeKey(int fileTypeKey) {
        this.fileTypeKey = fileTypeKey;
    }

    public int getServletKey() {
        return servletKey;
    }

    public void setServletKey(int servletKey) {
        this.servletKey = servletKey;
    }

    public int getJobTypeKey() {
        return jobTypeKey;
    }

    public void setJobTypeKey(int jobTypeKey) {
        this.jobTypeKey = jobTypeKey;
    }

    public String getFormattedJobId() {
        return formattedJobId;
    }

    public void setFormattedJobId(String formattedJobId) {
        this.formattedJobId = formattedJobId;
    }

    public String getFormattedDueDate() {
        return formattedDueDate;
    }

    public void setFormattedDueDate(String formattedDueDate) {
        this.formattedDueDate = formattedDueDate;
    }

    public String getFormattedStartDate() {
        return formattedStartDate;
    }

    public void setFormattedStartDate(String formattedStartDate) {
        this.formattedStartDate = formattedStartDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

}
