/*
 * Carries five integer debug levels, one each for application, database, file, http and server, as
 * plain get/set pairs with no checks and no link between them.
 */
package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects the monitoring debug levels informations for application, database, file, http and server.
 */
public class DebugLevelsInfoTO
{

	/**
	 * Each level starts at 0, and its setter accepts any int because no range is enforced here.
	 */
	private int application = 0;
	private int database = 0;
	private int file = 0;
	private int http = 0;
	private int server = 0;

	public int getApplication()
	{
		return this.application;
	}

	public void setApplication(int application)
	{
		this.application = application;
	}

	public int getDatabase()
	{
		return this.database;
	}

	public void setDatabase(int database)
	{
		this.database = database;
	}

	public int getFile()
	{
		return this.file;
	}

	public void setFile(int file)
	{
		this.file = file;
	}

	public int getHttp()
	{
		return this.http;
	}

	public void setHttp(int http)
	{
		this.http = http;
	}

	public int getServer()
	{
		return this.server;
	}

	public void setServer(int server)
	{
		this.server = server;
	}

}
