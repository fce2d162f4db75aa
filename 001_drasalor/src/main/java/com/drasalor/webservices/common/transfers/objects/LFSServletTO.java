/*
 * Carries the settings of one servlet as a mutable bean: name, URL, logging, worker counts, timing
 * values and credential strings. Every field starts at zero or an empty string, so unset values
 * read as those defaults rather than null. The accessors pass values in and out unchanged. Nothing
 * here checks ranges, requires positive counts, or transforms the strings whose names end in Enc.
 */
package com.drasalor.webservices.common.transfers.objects;

public class LFSServletTO {
	private int key = 0;
    private String name = "";
    /**
     * Key of a related dispatcher record; 0 is the default when none has been set.
     */
    private int dispatcherKey = 0;
    private String url = "";
    private String debugSettings = "";
    private int logLevel = 0;
    /**
     * The field and both accessors share this spelling, so property lookups by name must use it as
     * written.
     */
    private int numberRequestProccessors = 0;
    private int blockingTolerance = 0;
    /**
     * Timing and retry values are plain ints whose unit this class does not fix; 0 is the default.
     */
    private int accSleepTime = 0;
    private int accNoTries = 0;
    private int accLifeTimeFileCopy = 0;
    /**
     * These three strings are stored and returned exactly as given, so getters return whatever
     * form the caller supplied.
     */
    private String maintainancePasswordEnc = "";
    private String userEnc = "";
    private String passwordEnc = "";
    private int logFilesLifeTime = 0;
    private int jobProcessors= 0;
    private int fetchTimeout= 0;

    /**
     * Leaves every field at its declared default.
     */
    public LFSServletTO(){
    	super();
	}

    /* Getters and Setters */
    public int getKey() {
        return key;
    }


    public void setKey(int key) {
        this.key = key;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public String getDebugSettings() {
        return debugSettings;
    }


    public void setDebugSettings(String debugSettings) {
        this.debugSettings = debugSettings;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getNumberRequestProccessors() {
        return numberRequestProccessors;
    }

    public void setNumberRequestProccessors(int numberRequestProccessors) {
        this.numberRequestProccessors = numberRequestProccessors;
    }

    public int getBlockingTolerance() {
        return blockingTolerance;
    }


    public void setBlockingTolerance(int blockingTolerance) {
        this.blockingTolerance = blockingTolerance;
    }


    public int getAccSleepTime() {
        return accSleepTime;
    }


    public void setAccSleepTime(int accSleepTime) {
        this.accSleepTime = accSleepTime;
    }


    public int getAccNoTries() {
        return accNoTries;
    }


    public void setAccNoTries(int accNoTries) {
        this.accNoTries = accNoTries;
    }

    public int getAccLifeTimeFileCopy() {
        return accLifeTimeFileCopy;
    }

    public void setAccLifeTimeFileCopy(int accLifeTimeFileCopy) {
        this.accLifeTimeFileCopy = accLifeTimeFileCopy;
    }

    public String getMaintainancePasswordEnc() {
        return maintainancePasswordEnc;
    }

    public void setMaintainancePasswordEnc(String maintainancePasswordEnc) {
        this.maintainancePasswordEnc = maintainancePasswordEnc;
    }

    public String getUserEnc() {
        return userEnc;
    }


    public void setUserEnc(String userEnc) {
        this.userEnc = userEnc;
    }


    public String getPasswordEnc() {
        return passwordEnc;
    }


    public void setPasswordEnc(String passwordEnc) {
        this.passwordEnc = passwordEnc;
    }

    public int getDispatcherKey() {
		return dispatcherKey;
	}

	public void setDispatcherKey(int dispatcherKey) {
		this.dispatcherKey = dispatcherKey;
	}

    public int getLogFilesLifeTime() {
        return logFilesLifeTime;
    }

    public void setLogFilesLifeTime(int logFilesLifeTime) {
        this.logFilesLifeTime = logFilesLifeTime;
    }

    public int getJobProcessors() {
        return jobProcessors;
    }

    public void setJobProcessors(int jobProcessors) {
        this.jobProcessors = jobProcessors;
    }

    public int getFetchTimeout() {
        return fetchTimeout;
    }

    public void setFetchTimeout(int fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }
}
