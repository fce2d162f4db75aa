/*
 * A plain data holder for one transfer job: callers fill its fields through setters and read them
 * back through getters, and no method does more than assign or return. Several values come twice,
 * once as a number and once as a text form such as jobType and jobTypeStr, and nothing here keeps
 * the two in step. getRealKey turns the job id into the string key the ITransferObject contract
 * asks for. toString gives a multi-line text dump of most fields.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class TransferJobTO implements ITransferObject{
	
	/**
	 * Every field starts at 0 or the empty string, so a freshly built object never returns null
	 * from a getter; a null shows up only if a caller passes one to a String setter.
	 */
	private int transferJobId = 0;
	private int masterId = 0;
	private int jobType = 0;
	/**
	 * The text form of jobType is set on its own, so a caller that changes jobType must also set
	 * this to keep the pair consistent; jobStatusStr, startDateStr, endDateStr and cancelFlagStr
	 * work the same way.
	 */
	private String jobTypeStr = "";
	private String user = "";
	private int taskKey = 0;
	/**
	 * transferConfiguration and transferConfigurationName are stored separately, as are catalogKey
	 * and catalogName; this class does no lookup between number and name, so the caller supplies
	 * both.
	 */
	private int transferConfiguration = 0;
	private String transferConfigurationName = "";
	private int catalogKey = 0;
	private String catalogName = "";
	private String variantName = "";
	/**
	 * pageFrom and pageTo are independent ints; nothing here checks that pageFrom is not greater
	 * than pageTo or that either is positive.
	 */
	private int pageFrom = 0;
	private int pageTo = 0;
	private int jobStatus = 0;
	private String jobStatusStr = "";
	/**
	 * Declared short, like cancelFlag, so setJobProgress needs a short argument; a caller holding
	 * an int must cast it, which keeps only the low 16 bits, for example 70000 becomes 4464.
	 */
	private short jobProgress = 0;
	private int numErrors = 0;
	private int numWarnings = 0;
	private long startDate = 0;
	private String startDateStr = "";
	private long endDate = 0;
	private String endDateStr = "";
	private String jobMessage = "";
	private String errorMessage = "";
	private short cancelFlag = 0;
	private String cancelFlagStr = "";
	private String jobArchive = "";
	private String serverName = "";
	private int notificationType = 0;
	private String logFile = "";
	private String originalFile = "";
	private int insertedRows = 0;
	private int updatedRows = 0;
	private int deletedRows = 0;
	/**
	 * duration is its own value; it is never computed from startDate and endDate, so setting those
	 * two leaves it at whatever was last assigned.
	 */
	private long duration = 0;
	private long userDiffDate = 0;
	/** ID of the file's data type */
	private int dataType = 0;
	/** number of the special (hidden) object-type field for object keys */
	private int objkeyi = 0;
	/** number of the special (hidden) object-type field for variant names */
	private int varkeyi = 0;

	/**
	 * All defaults come from the field initializers, so this constructor has nothing left to do
	 * and cannot fail.
	 */
	public TransferJobTO() {
	}
	
	@Override
	public String toString() {
		// Starts with the header and then adds one "\nname:value" entry per field, with
		// transferJobId labelled key, so a job with id 7 begins "[TransferJobTO]
		// \nkey:7\nmasterId:0". Only the fields named here are printed: taskKey, variantName,
		// serverName, originalFile, the three row counters, duration and dataType are left out,
		// and a new field appears only once it is appended to this concatenation. A null String
		// field prints as the text null instead of throwing.
		return "[TransferJobTO] " +
				"\nkey:" +  transferJobId + "\nmasterId:" + masterId + "\njobType:" + jobType + "\njobTypeStr:" +
				jobTypeStr + "\nuser:" + user + "\ntransferConfigurationName:" + transferConfigurationName +
				"\ntransferConfiguration:" + transferConfiguration + "\ncatalogKey:" + catalogKey + "\ncatalogName:" +
				catalogName + "\npageFrom:" + pageFrom + "\npageTo:" + pageTo +
				"\njobStatus:" + jobStatus + "\njobStatusStr:" + jobStatusStr + "\njobProgress:" +
				jobProgress + "\nnumErrors:" + numErrors + "\nnumWarnings:" + numWarnings + "\nstartDate:" +
				startDate + "\nstartDateStr:" + startDateStr + "\nendDate:" + endDate + "\nendDateStr:" + endDateStr +
				"\njobMessage:" + jobMessage + "\nerrorMessage:" + errorMessage + "\ncancelFlag:" +
				cancelFlag + "\ncancelFlagStr:" + cancelFlagStr + "\nlogFile:" + logFile +
				"\njobArchive:" + jobArchive + "\nnotificationType:" + notificationType + 
				"\nuserDiffDate:" + userDiffDate + "\nobjkeyi:" + objkeyi + "\nvarkeyi:" + varkeyi;
	}

	public int getTransferJobId() {
		return transferJobId;
	}
	
	@Override
	public String getRealKey() {
		// Gives transferJobId as decimal text. For example 42 becomes "42", an unset id gives "0"
		// and a negative id keeps its sign, as in "-5".
		return Integer.toString(transferJobId);
	}

	public void setTransferJobId(int transferJobId) {
		this.transferJobId = transferJobId;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public int getJobType() {
		return jobType;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public String getJobTypeStr() {
		return jobTypeStr;
	}

	public void setJobTypeStr(String jobTypeStr) {
		this.jobTypeStr = jobTypeStr;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(int taskKey) {
		this.taskKey = taskKey;
	}

	public int getTransferConfiguration() {
		return transferConfiguration;
	}

	public void setTransferConfiguration(int transferConfiguration) {
		this.transferConfiguration = transferConfiguration;
	}

	public String getTransferConfigurationName() {
		return transferConfigurationName;
	}

	public void setTransferConfigurationName(String transferConfigurationName) {
		this.transferConfigurationName = transferConfigurationName;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getJobStatus() {
		return jobStatus;
	}

	public void setJobStatus(int jobStatus) {
		this.jobStatus = jobStatus;
	}

	public String getJobStatusStr() {
		return jobStatusStr;
	}

	public void setJobStatusStr(String jobStatusStr) {
		this.jobStatusStr = jobStatusStr;
	}

	public short getJobProgress() {
		return jobProgress;
	}

	public void setJobProgress(short jobProgress) {
		this.jobProgress = jobProgress;
	}

	public int getNumErrors() {
		return numErrors;
	}

	public void setNumErrors(int numErrors) {
		this.numErrors = numErrors;
	}

	public int getNumWarnings() {
		return numWarnings;
	}

	public void setNumWarnings(int numWarnings) {
		this.numWarnings = numWarnings;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getEndDateStr() {
		return endDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		this.endDateStr = endDateStr;
	}

	public String getJobMessage() {
		return jobMessage;
	}

	public void setJobMessage(String jobMessage) {
		this.jobMessage = jobMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public short getCancelFlag() {
		return cancelFlag;
	}

	public void setCancelFlag(short cancelFlag) {
		this.cancelFlag = cancelFlag;
	}

	public String getCancelFlagStr() {
		return cancelFlagStr;
	}

	public void setCancelFlagStr(String cancelFlagStr) {
		this.cancelFlagStr = cancelFlagStr;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public String getJobArchive() {
		return jobArchive;
	}

	public void setJobArchive(String jobArchive) {
		this.jobArchive = jobArchive;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	public String getOriginalFile() {
		return originalFile;
	}

	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
	}

	public int getInsertedRows() {
		return insertedRows;
	}

	public void setInsertedRows(int insertedRows) {
		this.insertedRows = insertedRows;
	}

	public int getUpdatedRows() {
		return updatedRows;
	}

	public void setUpdatedRows(int updatedRows) {
		this.updatedRows = updatedRows;
	}

	public int getDeletedRows() {
		return deletedRows;
	}

	public void setDeletedRows(int deletedRows) {
		this.deletedRows = deletedRows;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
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

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public long getUserDiffDate() {
		return userDiffDate;
	}

	public void setUserDiffDate(long userDiffDate) {
		this.userDiffDate = userDiffDate;
	}

	/**
	 * Returns the ID of the file's data type
	 * @return int, data type id
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * Sets the ID of the file's data type
	 * @param dataType
	 * 			int, data type id
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Returns the position number of the special (hidden) object-type field for object keys
	 * @return position number of the special (hidden) object-type field for object keys
	 */
	public int getObjkeyi() {
		return objkeyi;
	}

	/**
	 * Sets the position number of the special (hidden) object-type field for object keys
	 * @param objkeyi
	 * 			int, position number of the special (hidden) object-type field for object keys
	 */
	public void setObjkeyi(int objkeyi) {
		this.objkeyi = objkeyi;
	}

	/**
	 * Returns the position number of the special (hidden) object-type field for variant names
	 * @return position number of the special (hidden) object-type field for variant names
	 */
	public int getVarkeyi() {
		return varkeyi;
	}

	/**
	 * Sets position number of the special (hidden) object-type field for variant names
	 * @param varkeyi
	 * 			int, position number of the special (hidden) object-type field for variant names
	 */
	public void setVarkeyi(int varkeyi) {
		this.varkeyi = varkeyi;
	}
}
