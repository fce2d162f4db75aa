/*
 * A plain data holder for the settings of one transfer task, with getters and setters that only
 * assign and return. Six of its int fields have two setters each, one taking short and one taking
 * int. Both simply store the value, so the result is the same whichever overload the compiler
 * picks. getRealKey turns the task id into the string key ITransferObject asks for, and toString
 * lists every field in one bracketed line.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class TransferTaskTO implements ITransferObject{

	/**
	 * Every field starts at 0 or the empty string except enabled, which starts true, so a task
	 * made with the implicit default constructor is enabled until setEnabled(false) is called.
	 */
	private int transferTaskId = 0;
	private int transferTaskType = 0;
	private int configurationId = 0;
	private String serverName = "";
	private String userName = "";
	/**
	 * Each of these numbers has a matching ...Str field that is set on its own, so updating one
	 * never changes the other; toDayOfWeekStr is the only one of these strings without a numeric
	 * field beside it.
	 */
	private int fromTimeOfDayMin = 0;
	private String fromTimeOfDayMinStr = "";
	private int toTimeOfDayMin = 0;
	private String toTimeOfDayMinStr = "";
	private int fromDayOfWeek = 0;
	private String fromDayOfWeekStr = "";
	private int flags = 0;
	private String toDayOfWeekStr = "";
	private int repetitionInterval = 0;
	private String configurationName = ""; 
	private int catalogTypeId = 0;
	private String catalogTypeName = ""; 
	private int catalogId = 0;
	private String catalogName = "";
	private int pageFrom = 0;
	private int pageTo = 0;
	private long userDiffDate = 0;
	private boolean enabled = true;
	
	public int getTransferTaskId() {
		return transferTaskId;
	}
	
	public void setTransferTaskId(int transferTaskId) {
		this.transferTaskId = transferTaskId;
	}
	
	public int getTransferTaskType() {
		return transferTaskType;
	}
	
	/**
	 * The short overload widens its argument to int. A call such as setTransferTaskType((short) 3)
	 * lands here and stores 3, just as the int overload further down would.
	 */
	public void setTransferTaskType(short transferTaskType) {
		this.transferTaskType = transferTaskType;
	}
	
	public int getConfigurationId() {
		return configurationId;
	}
	
	public void setConfigurationId(int configurationId) {
		this.configurationId = configurationId;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public int getFromTimeOfDayMin() {
		return fromTimeOfDayMin;
	}
	
	public void setFromTimeOfDayMin(short fromTimeOfDayMin) {
		this.fromTimeOfDayMin = fromTimeOfDayMin;
	}
	
	public String getFromTimeOfDayMinStr() {
		return fromTimeOfDayMinStr;
	}
	
	public void setFromTimeOfDayMinStr(String fromTimeOfDayMinStr) {
		this.fromTimeOfDayMinStr = fromTimeOfDayMinStr;
	}
	
	public int getToTimeOfDayMin() {
		return toTimeOfDayMin;
	}
	
	public void setToTimeOfDayMin(short toTimeOfDayMin) {
		this.toTimeOfDayMin = toTimeOfDayMin;
	}
	
	public String getToTimeOfDayMinStr() {
		return toTimeOfDayMinStr;
	}
	
	public void setToTimeOfDayMinStr(String toTimeOfDayMinStr) {
		this.toTimeOfDayMinStr = toTimeOfDayMinStr;
	}
	
	public int getFromDayOfWeek() {
		return fromDayOfWeek;
	}
	
	public void setFromDayOfWeek(short fromDayOfWeek) {
		this.fromDayOfWeek = fromDayOfWeek;
	}
	
	public String getFromDayOfWeekStr() {
		return fromDayOfWeekStr;
	}
	
	public void setFromDayOfWeekStr(String fromDayOfWeekStr) {
		this.fromDayOfWeekStr = fromDayOfWeekStr;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(short flags) {
		this.flags = flags;
	}
	
	public String getToDayOfWeekStr() {
		return toDayOfWeekStr;
	}
	
	public void setToDayOfWeekStr(String toDayOfWeekStr) {
		this.toDayOfWeekStr = toDayOfWeekStr;
	}
	
	public int getRepetitionInterval() {
		return repetitionInterval;
	}
	
	public void setRepetitionInterval(short repetitionInterval) {
		this.repetitionInterval = repetitionInterval;
	}
	
	public String getConfigurationName() {
		return configurationName;
	}
	
	public void setConfigurationName(String configurationName) {
		this.configurationName = configurationName;
	}
	
	public int getCatalogTypeId() {
		return catalogTypeId;
	}
	
	public void setCatalogTypeId(int catalogTypeId) {
		this.catalogTypeId = catalogTypeId;
	}
	
	public String getCatalogName() {
		return catalogName;
	}
	
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	
	public String getCatalogTypeName() {
		return catalogTypeName;
	}
	
	public void setCatalogTypeName(String catalogTypeName) {
		this.catalogTypeName = catalogTypeName;
	}
	
	public int getCatalogId() {
		return catalogId;
	}
	
	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}
	
	public int getPageFrom() {
		return pageFrom;
	}
	
	public void setPageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}
	
	public int getPageTo() {
		return pageTo;
	}
	
	public void setPageTo(int pageTo) {
		this.pageTo = pageTo;
	}
	
	/**
	 * From here down the setters take int, and a plain int argument such as setFlags(5) resolves
	 * to these rather than to the short versions, because Java will not narrow an int to short
	 * without a cast.
	 */
	public void setTransferTaskType(int transferTaskType) {
		this.transferTaskType = transferTaskType;
	}

	public void setFromTimeOfDayMin(int fromTimeOfDayMin) {
		this.fromTimeOfDayMin = fromTimeOfDayMin;
	}

	public void setToTimeOfDayMin(int toTimeOfDayMin) {
		this.toTimeOfDayMin = toTimeOfDayMin;
	}

	public void setFromDayOfWeek(int fromDayOfWeek) {
		this.fromDayOfWeek = fromDayOfWeek;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setRepetitionInterval(int repetitionInterval) {
		this.repetitionInterval = repetitionInterval;
	}

	@Override
	public String getRealKey() {
		// Joining the id to the empty string yields its decimal text, for example 12 becomes "12",
		// the same as Integer.toString would give.
		return "" + transferTaskId;
	}

	public long getUserDiffDate() {
		return userDiffDate;
	}

	public void setUserDiffDate(long userDiffDate) {
		this.userDiffDate = userDiffDate;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		// Gives a single line of the form TransferTaskTO [transferTaskId=..., ..., enabled=...]; a
		// null String field prints as null rather than throwing.
		return "TransferTaskTO [transferTaskId=" + transferTaskId
				+ ", transferTaskType=" + transferTaskType
				+ ", configurationId=" + configurationId + ", serverName="
				+ serverName + ", userName=" + userName
				+ ", fromTimeOfDayMin=" + fromTimeOfDayMin
				+ ", fromTimeOfDayMinStr=" + fromTimeOfDayMinStr
				+ ", toTimeOfDayMin=" + toTimeOfDayMin + ", toTimeOfDayMinStr="
				+ toTimeOfDayMinStr + ", fromDayOfWeek=" + fromDayOfWeek
				+ ", fromDayOfWeekStr=" + fromDayOfWeekStr + ", flags="
				+ flags + ", toDayOfWeekStr=" + toDayOfWeekStr
				+ ", repetitionInterval=" + repetitionInterval
				+ ", configurationName=" + configurationName
				+ ", catalogTypeId=" + catalogTypeId + ", catalogTypeName="
				+ catalogTypeName + ", catalogId=" + catalogId
				+ ", catalogName=" + catalogName + ", pageFrom=" + pageFrom
				+ ", pageTo=" + pageTo + ", userDiffDate=" + userDiffDate
				+ ", enabled=" + enabled + "]";
	}	
}
