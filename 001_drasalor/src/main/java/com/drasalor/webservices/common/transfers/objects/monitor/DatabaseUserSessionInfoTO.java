/*
 * Holds the details of one database session: application and module name, client user, status,
 * blocking status, type, the last SQL statement and its execution time, and the logon time. The
 * session is keyed by its numeric id. getKey and getRealKey both return that id as a decimal
 * string, so id 17 gives "17".
 */
package com.drasalor.webservices.common.transfers.objects.monitor;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

import java.util.Date;

/**
 * One database session of the database monitor.
 */
public class DatabaseUserSessionInfoTO implements IKeyModel {

	private String applicationName = "";
	private String blockingStatus = "";
	private String clientUser = "";
	/**
	 * id defaults to 0, so every session whose id was never set reports the same key "0".
	 */
	private long id = 0;
	/**
	 * Stored as a plain long with a default of 0; this class does no unit conversion.
	 */
	private long lastSqlExecutionTime = 0;
	private String lastSqlStatement = "";
	/**
	 * logonTime is the only field without a default, so it stays null until setLogonTime is
	 * called. The getter returns the same Date object, so changing that object changes this
	 * session's value.
	 */
	private Date logonTime;
	private String moduleName = "";
	private String status = "";
	private String type = "";

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getBlockingStatus() {
		return blockingStatus;
	}

	public void setBlockingStatus(String blockingStatus) {
		this.blockingStatus = blockingStatus;
	}

	public String getClientUser() {
		return clientUser;
	}

	public void setClientUser(String clientUser) {
		this.clientUser = clientUser;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLastSqlExecutionTime() {
		return lastSqlExecutionTime;
	}

	public void setLastSqlExecutionTime(long lastSqlExecutionTime) {
		this.lastSqlExecutionTime = lastSqlExecutionTime;
	}

	public String getLastSqlStatement() {
		return lastSqlStatement;
	}

	public void setLastSqlStatement(String lastSqlStatement) {
		this.lastSqlStatement = lastSqlStatement;
	}

	public Date getLogonTime() {
		return logonTime;
	}

	public void setLogonTime(Date logonTime) {
		this.logonTime = logonTime;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getRealKey() {
		return String.valueOf(id);
	}

	@Override
	public String getKey() {
		return getRealKey();
	}
}
