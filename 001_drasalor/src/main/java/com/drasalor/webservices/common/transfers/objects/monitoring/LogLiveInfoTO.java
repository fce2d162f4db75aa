/*
 * Pairs a chunk of live log text with an int index; no method links the two, so callers must set
 * both.
 */
package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects the monitoring live log information
 */
public class LogLiveInfoTO
{

	/**
	 * Starts null, not empty.
	 */
	private String liveData = null;
	private int lastIndex = 0;

	public String getLiveData()
	{
		return this.liveData;
	}

	public void setLiveData(String liveData)
	{
		this.liveData = liveData;
	}

	public int getLastIndex()
	{
		return this.lastIndex;
	}

	public void setLastIndex(int lastIndex)
	{
		this.lastIndex = lastIndex;
	}

}
