/*
 * Holds a snapshot of one session's attributes (id, user, timing, connection state, client
 * address, call and lock counts) as independent fields with getters and setters and no logic tying
 * them together.
 */
package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * This class collects some informations of the current monitoring session
 */
public class SessionInfoTO
{

	/**
	 * All numeric fields default to 0 and the booleans to false, so an unset value cannot be told
	 * apart from a real zero.
	 */
	private int sid = 0;
	private String userName = "";
	/**
	 * creationDate, lastAccessedTime and inactiveTime are longs with no unit stated in this class;
	 * their setters store whatever they receive.
	 */
	private long creationDate = 0;
	private boolean isConnectedWithDB = false;
	private boolean isClosed = false;
	private long lastAccessedTime = 0;
	/**
	 * clientIP alone starts null while userName starts empty, so readers must handle both forms of
	 * absent text.
	 */
	private String clientIP = null;
	private long callsCount = 0;
	private long inactiveTime = 0;
	private int lockedItems = 0;

	public int getSid()
	{
		return this.sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public long getCreationDate()
	{
		return this.creationDate;
	}

	/**
	 * Sets the creation date of the session
	 */
	public void setCreationDate(long creationDate)
	{
		this.creationDate = creationDate;
	}

	public boolean isConnectedWithDB()
	{
		return this.isConnectedWithDB;
	}

	public void setConnectedWithDB(boolean isConnectedWithDB)
	{
		this.isConnectedWithDB = isConnectedWithDB;
	}

	public boolean isClosed()
	{
		return this.isClosed;
	}

	public void setClosed(boolean isClosed)
	{
		this.isClosed = isClosed;
	}

	public long getLastAccessedTime()
	{
		return this.lastAccessedTime;
	}

	public void setLastAccessedTime(long lastAccessedTime)
	{
		this.lastAccessedTime = lastAccessedTime;
	}

	public String getClientIP()
	{
		return this.clientIP;
	}

	public void setClientIP(String clientIP)
	{
		this.clientIP = clientIP;
	}

	public long getCallsCount()
	{
		return this.callsCount;
	}

	public void setCallsCount(long callsCount)
	{
		this.callsCount = callsCount;
	}

	public long getInactiveTime()
	{
		return this.inactiveTime;
	}

	public void setInactiveTime(long inactiveTime)
	{
		this.inactiveTime = inactiveTime;
	}

	public int getLockedItems()
	{
		return this.lockedItems;
	}

	public void setLockedItems(int lockedItems)
	{
		this.lockedItems = lockedItems;
	}

}
