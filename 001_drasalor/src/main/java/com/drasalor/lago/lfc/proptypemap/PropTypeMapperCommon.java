package com.drasalor.lago.lfc.proptypemap;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.IImportDataSet;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;

/**
 * <b>PropTypeMapperCommon</b> contains common configuration data needed by objects
 * derived from PropTypeMapperObject, and provides access to information and facilities from
 * PropTypeMapper.
 *
 */
public class PropTypeMapperCommon {
	/**
	 * Never null after construction; cursor, configuration, logging and statistics calls are all
	 * delegated to this shared mapper.
	 */
	private PropTypeMapper propTypeMapper;

	/** key of object type for which record is to be imported/exported */
	private int unjKey;
	
	/** field values of the current data set */
	private IImportDataSet fields;
	
	/** initializes reference to PropTypeMapper object
	 * 
	 *  @param propTypeMapper PropTypeMapper objects (must not be null)
	 */
	public PropTypeMapperCommon(PropTypeMapper propTypeMapper) {
		// Rejected here because every delegating method dereferences the mapper, so a null would
		// otherwise fail only on the first such call.
		if (null == propTypeMapper)
			throw new IllegalArgumentException("Property type mapper must not be null");
		
		this.propTypeMapper = propTypeMapper;
		// Starts with no object type and no fields, the same state as after clear().
		clear();
	}
	
	/**
	 * Resets only the per-record state; the mapper reference and the configuration it gives access
	 * to are kept.
	 */
	public void clear() {
		// 0 is the value when no object type has been set since the last clear().
		unjKey = 0;
		fields = null;
	}
	
	/** initializes PropTypeMapperObject object - implemented only by derived class*/
	public void init() throws ComoException {
		// intentionally empty
	}
	
	
	/** gets cursor object used for data read/write operations
	 * 
	 * @return cursor object to be used for database operations
	 */
	SQLAccess getCursor() { return propTypeMapper.getCursor(); }
	
	/** gets configuration needed for import parameters
	 * 
	 * @return import configuration
	 */
	final StdImport2Config getImportConfig() {
		// Read through the mapper on every call, so changes to the mapper's configuration are seen
		// here.
		return propTypeMapper.getImportConfig();
	}
	
	/** gets key of object type from the import configuration
	 * 
	 * @return object type key
	 */
	int getKtyKey() {
		// Taken from the import configuration on each call, so it can differ from unjKey, which
		// callers set themselves.
		return getImportConfig().getKtyKey().getKtykeyi();
	}
		
	/** gets object type (unj key)
	 * 
	 * @return object type (unj key)
	 */
	int getUnjKey() { return unjKey; }
	
	
	/** sets key of object type (unj table)
	 * 
	 * @param unjKeyParam key of object type (unj table)
	 */
	public void setUnjKey(int unjKeyParam) { unjKey = unjKeyParam;	}
	
	/** gets number of available fields
	 * 
	 * @return number of fields
	 */
	int getFieldCount() { return (null != fields ? fields.size() : 0); }
	
	/** gets indexed field value, without length validation
	 * 
	 * @param idx index of field value
	 * @return field value
	 */
	String getField(int idx) {
		// Requires setFields() with a non-null data set first, otherwise this throws
		// NullPointerException; unlike getFieldCount() there is no null check. Range checking of
		// idx is left to the data set.
		return fields.getField(idx);
	}
	
	/** gets fields data set
	 * 
	 * @return fields data set
	 */
	final IImportDataSet getFields() { return fields; }
	
	/** sets fields 
	 * 
	 * @param fieldsParam fields to be used
	 */
	public void setFields(IImportDataSet fieldsParam) {
		// Stores the reference as given; null is accepted and makes getFieldCount() return 0.
		fields = fieldsParam;
	}
	
	/** gets number of lines read from file
	 * 
	 * @return number of lines read from file
	 */
	int getRecordCount() { return propTypeMapper.getRecordCount(); }
	
	/** checks if there is additional data/content after import operation
	 * 
	 * @return true if there were auxiliary resources or data imported as well
	 */
	boolean hasExtraContent() { return propTypeMapper.hasExtraContent();}

	
	/** gets log line
	 * 
	 * @return log line
	 */
	String getLogLine() { return propTypeMapper.getLogLine(); }
	
	/** logs message
	 * 
	 * @param msg message to be logged
	 * @param errLocation location where error occurred
	 */
	void logMessage(String msg, String errLocation) {
		propTypeMapper.logMessage(msg, errLocation);
	}
	
	/** logs info message
	 * 
	 * @param msg message to be logged
	 * @param errLocation location where error occurred
	 */
	void logInfo(String msg, String errLocation) {
		propTypeMapper.logInfo(msg, errLocation);
	}
	
	/** logs warning
	 * 
	 * @param msg message to be logged
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logWarning(String msg, String errLocation, boolean logLine) {
		propTypeMapper.logWarning(msg, errLocation, logLine);
	}
	
	/** logs warning by ID and parameter
	 * 
	 * @param errId error ID referencing message
	 * @param errParam message parameter
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logWarning(int errId, String errParam, String errLocation, boolean logLine) {
		propTypeMapper.logWarning(errId, errParam, errLocation, logLine);
	}
	
	/** logs error message
	 * 
	 * @param msg message to be logged
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logError(String msg, String errLocation, boolean logLine) {
		propTypeMapper.logError(msg, errLocation, logLine);
	}
		
	/** logs error by ID and parameter
	 * 
	 * @param errId error ID referencing message
	 * @param errParam message parameter
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logError(int errId, String errParam, String errLocation, boolean logLine) {
		propTypeMapper.logError(errId, errParam, errLocation, logLine);
	}
	
	/** logs exception
	 * 
	 * @param e exception
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logError(StdImportException e, String errLocation, boolean logLine) {
		// The location is written into the caller's exception object itself, so it stays attached
		// after this call.
		e.setErrLocation(errLocation);
		propTypeMapper.logError(e, logLine);
	}
	
	/** logs exception
	 * 
	 * @param e exception
	 * @param errLocation location where error occurred
	 * @param logLine whether the log line is to be logged as well
	 */
	void logError(Throwable e, String errLocation, boolean logLine) {
		propTypeMapper.logError(e, errLocation, logLine);
	}	
	
	/** signals that current line is to be skipped */
	void skipLine() {
		propTypeMapper.skipLine();
	}
	
	/** suppresses last error */
	void suppressError()  {
		propTypeMapper.suppressError();
	}
	
	/** increases number of errors
	 * 
	 * @param count number of errors to add
	 */
	void addErrors(int count) {
		propTypeMapper.addErrors(count);
	}	
	
	/** increases number of lines with errors
	 * 
	 * @param count number of lines with error to add
	 */
	void addErrorLines(int count) {
		propTypeMapper.addErrorLines(count);
	}
	
	/** signals that import shall be stopped */
	void stopImport() {
		propTypeMapper.stopImport();
	}
	
	/** increases insert count
	 * 
	 * @param count count to be added to statistics
	 */
	void addInsert(int count) { 
		propTypeMapper.addInsert(count); 
	}
	
	/** increases update count
	 * 
	 * @param count count to be added to statistics
	 */
	void addUpdate(int count) { 
		propTypeMapper.addUpdate(count); 
	}
	
	/** increases delete count
	 * 
	 * @param count count to be added to statistics
	 */
	void addDelete(int count) { 
		propTypeMapper.addDelete(count); 
	}
	
	/**
	 * Never null, because the constructor rejects null.
	 */
	public PropTypeMapper getPropTypeMapper() {
		return propTypeMapper;
	}
}
