package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class contains the configuration file data as a {@link String}
 */
public class LWSConfigInfoTO
{

	/**
	 * Starts as an empty string rather than null; the setter accepts null.
	 */
	private String configFileData = "";

	public String getConfigFileData()
	{
		return this.configFileData;
	}

	public void setConfigFileData(String configFileData)
	{
		this.configFileData = configFileData;
	}

}
