/*
 * Lets a cursor borrowed from a CMCursorFactory be used in try-with-resources. It extends
 * SQLAccess so it can stand wherever a cursor is expected, forwards each overridden call to the
 * wrapped cursor, and on close hands that cursor back to the factory instead of closing it. The
 * forwarded calls leave the wrapper's inherited statement, bindings and result unused. compile,
 * bind, execute, fetch and the getters called on the wrapper therefore all act on the one
 * statement of the wrapped cursor.
 */
package com.drasalor.common.tools.database;

import java.math.BigDecimal;
import java.util.Date;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A cursor of a factory that hands the cursor back to the factory when closed; everything else goes to the cursor.
 */
public class SQLAccessAutoCloseableWrapper extends SQLAccess {

	/**
	 * This is the cursor that does the work; the factory gets it back on close.
	 */
	private final SQLAccess sqlAcc;
	private final CMCursorFactory factory;

	public SQLAccessAutoCloseableWrapper(SQLAccess sqlAcc, CMCursorFactory factory) {
		// The super constructor needs a connection and draws a cursor id of its own; getCursorId
		// reports the wrapped id instead.
		super(sqlAcc.getDb());
		this.sqlAcc = sqlAcc;
		this.factory = factory;
	}

	@Override
	public CMDb getDb() {
		return sqlAcc.getDb();
	}

	@Override
	public int getCursorId() {
		// Reports the wrapped cursor's id, so the id matches the cursor that runs the commands.
		return sqlAcc.getCursorId();
	}

	@Override
	public String getUser() {
		return sqlAcc.getUser();
	}

	@Override
	public void setErrorLogHandler(ISqlErrorLogHandler handler) {
		// The wrapped cursor raises the errors, so the handler must be set on it.
		sqlAcc.setErrorLogHandler(handler);
	}

	@Override
	public void compile(String sql) throws ComoException {
		// Compiles into the wrapped cursor, dropping its previous command, statement and bindings.
		sqlAcc.compile(sql);
	}

	@Override
	public void loadCommand(String name) throws ComoException {
		sqlAcc.loadCommand(name);
	}

	@Override
	public String getCurrentCommand() {
		return sqlAcc.getCurrentCommand();
	}

	@Override
	public int[] getCompiledBindingIndices() {
		return sqlAcc.getCompiledBindingIndices();
	}

	@Override
	public void bind(int idx, short value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, int value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, long value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, double value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, float value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, String value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, Date value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, byte[] value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, BigDecimal value) {
		sqlAcc.bind(idx, value);
	}

	@Override
	public void bind(int idx, DbBinding binding) {
		// The wrapped cursor does the DbBinding conversion: NULL with its type, Date to Timestamp,
		// and the type mapping.
		sqlAcc.bind(idx, binding);
	}

	@Override
	public void bindNull(int idx, int type) {
		sqlAcc.bindNull(idx, type);
	}

	@Override
	public void execute() throws ComoException {
		// Runs the wrapped statement; fetch, getCount and the getters below read its result.
		sqlAcc.execute();
	}

	@Override
	public boolean fetch() throws ComoException {
		return sqlAcc.fetch();
	}

	@Override
	public boolean isInFetch() {
		return sqlAcc.isInFetch();
	}

	@Override
	public int getCount() {
		return sqlAcc.getCount();
	}

	@Override
	public void endSelect() throws ComoException {
		// Closes the wrapped cursor's result and statement; the cursor itself stays usable.
		sqlAcc.endSelect();
	}

	@Override
	public int getColumnCount() throws ComoException {
		return sqlAcc.getColumnCount();
	}

	@Override
	public String getColumnName(int idx) throws ComoException {
		return sqlAcc.getColumnName(idx);
	}

	@Override
	public int getColumnType(int idx) throws ComoException {
		return sqlAcc.getColumnType(idx);
	}

	@Override
	public boolean isNull(int idx) throws ComoException {
		return sqlAcc.isNull(idx);
	}

	@Override
	public short getShortValue(int idx) throws ComoException {
		return sqlAcc.getShortValue(idx);
	}

	@Override
	public int getLongValue(int idx) throws ComoException {
		return sqlAcc.getLongValue(idx);
	}

	@Override
	public long getLongLongValue(int idx) throws ComoException {
		return sqlAcc.getLongLongValue(idx);
	}

	@Override
	public float getFloatValue(int idx) throws ComoException {
		return sqlAcc.getFloatValue(idx);
	}

	@Override
	public double getDoubleValue(int idx) throws ComoException {
		return sqlAcc.getDoubleValue(idx);
	}

	@Override
	public BigDecimal getNumberValue(int idx) throws ComoException {
		return sqlAcc.getNumberValue(idx);
	}

	@Override
	public String getStringValue(int idx) throws ComoException {
		return sqlAcc.getStringValue(idx);
	}

	@Override
	public Date getDateValue(int idx) throws ComoException {
		return sqlAcc.getDateValue(idx);
	}

	@Override
	public byte[] getBlobValue(int idx) throws ComoException {
		return sqlAcc.getBlobValue(idx);
	}

	@Override
	public Date getCurrentDate() throws ComoException {
		// Asks the wrapped cursor's connection for the server time.
		return sqlAcc.getCurrentDate();
	}

	@Override
	public boolean isBatchSupport() {
		return sqlAcc.isBatchSupport();
	}

	@Override
	public CMTransaction newTransaction() {
		// The transaction is built on the wrapped cursor, so it begins and ends work on that
		// cursor's connection.
		return sqlAcc.newTransaction();
	}

	@Override
	public void beginWork() throws ComoException {
		sqlAcc.beginWork();
	}

	@Override
	public void commit() throws ComoException {
		sqlAcc.commit();
	}

	@Override
	public void rollBack() throws ComoException {
		sqlAcc.rollBack();
	}

	@Override
	public boolean isInTransaction() {
		return sqlAcc.isInTransaction();
	}

	@Override
	public void close() {
		// The wrapped cursor is passed to factory.releaseCursor; it is neither closed here nor
		// reported through CMDb.cursorClosed.
		factory.releaseCursor(sqlAcc);
	}

	@Override
	public String toString() {
		// Shows the wrapped cursor's id and command.
		return sqlAcc.toString();
	}
}
