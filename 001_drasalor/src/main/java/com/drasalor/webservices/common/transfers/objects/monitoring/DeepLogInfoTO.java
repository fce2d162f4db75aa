package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects some informations of the login data for deep logging
 */
public class DeepLogInfoTO
{

	/**
	 * Starts as an empty string rather than null; the setter accepts null.
	 */
	private String deepLoginData = "";

	public String getDeepLoginData()
	{
		return this.deepLoginData;
	}

	public void setDeepLoginData(String deepLoginData)
	{
		this.deepLoginData = deepLoginData;
	}

}
