package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects the data of the monitoring log files
 */
public class LogFileInfoTO
{

	/**
	 * Starts as an empty string; the setter also stores null.
	 */
	private String logFileData = "";

	public String getLogFileData()
	{
		return this.logFileData;
	}

	public void setLogFileData(String logFileData)
	{
		this.logFileData = logFileData;
	}

}
