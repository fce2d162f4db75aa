/*
 * Runs DataHandler, DataSetTools, transactions and key drawing against a real PostgreSQL on
 * localhost. The scratch database is dropped and recreated before all tests and dropped after
 * them. It holds schema lago with table tst, sequence tst_seq and configuration rows. All tests
 * share one data source and cursor factory and take a cursor from it in try-with-resources. Rows
 * left behind by one test can be seen by the next, so assertions rely on keys each test reads
 * back, not on fixed keys.
 */
package com.drasalor.common.tools.datahandler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * DataHandler, DataSetTools, transactions and the key manager on the PostgreSQL of localhost (scratch database
 * lago_common_test, created here).
 */
class DataHandlerDbTest {

	/**
	 * The base URL has no database name; the database is appended per connection.
	 */
	private static final String SERVER = "jdbc:postgresql://localhost:5432/";
	private static final String DB = "lago_common_test";
	/**
	 * Both are set in createDatabase and shared by every test, so that method must run before any
	 * test.
	 */
	private static CMDataSource dataSource;
	private static CMCursorFactory cursors;

	@BeforeAll
	static void createDatabase() throws Exception {
		// Dropping and creating a database requires a connection to another database, here the
		// postgres maintenance database.
		try (Connection con = DriverManager.getConnection(SERVER + "postgres", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection con = DriverManager.getConnection(SERVER + DB, "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("CREATE SCHEMA lago");
			// Sets the schema for this connection so the tables and sequence below are created in
			// lago.
			st.execute("SET search_path TO lago");
			st.execute("CREATE TABLE tst (tstkeyi integer PRIMARY KEY, tstbezc varchar(80) NOT NULL, tstnums smallint, "
					+ "tstdlad timestamp, tstblob bytea)");
			// Starting at 100 lets the tests tell a key drawn from the sequence apart from the 0 a
			// fresh row holds.
			st.execute("CREATE SEQUENCE tst_seq START WITH 100");
			st.execute("CREATE TABLE cnf (cnfnamc varchar(20), cnfsecc varchar(40), cnftagc varchar(40), cnfvalc varchar(2000))");
			// The configuration row holds the key manager setting Sequence, which the test at key
			// >= 100 depends on.
			st.execute("INSERT INTO cnf VALUES ('Global', 'Database', 'KeyMgr', 'Sequence')");
			st.execute("CREATE TABLE dbi (dbicodi integer, dbinums smallint, dbiflgi integer, dbitxtc varchar(250))");
			// Row 2 holds SQL that draws the next value of a sequence named by parameter :1.
			st.execute("INSERT INTO dbi VALUES (1, 0, 0, 'PostgreSQL'), (2, 0, 0, 'SELECT nextval(CAST(:1 AS regclass))')");
		}
		// currentSchema=lago makes the data source find tst without a schema prefix.
		dataSource = CMDataSourceFactory.getDefault().newDataSource(new JdbcDataSourceConfiguration(
				new CMLoginToken("postgres", ""), SERVER + DB + "?currentSchema=lago"));
		cursors = new DataSourceAwareCursorFactory(dataSource);
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		// Disconnecting first closes the shared connections that would otherwise block DROP
		// DATABASE.
		dataSource.disconnect();
		try (Connection con = DriverManager.getConnection(SERVER + "postgres", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
		}
	}

	/**
	 * Every field but the key is filled; the key stays 0 until the insert assigns one.
	 */
	private static TstData row(String name, int number) {
		TstData row = new TstData();
		row.setStringField(1, name);
		row.setShortField(2, (short) number);
		row.setDateTimeField(3, new Date(1_700_000_000_000L));
		row.setBlobField(4, new byte[] { 1, 2, 3 });
		return row;
	}

	@Test
	void rowInsertedSelectedUpdatedAndDeleted() throws ComoException {
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			TstData row = row("first", 1);
			// With the flag true the insert fills the key into the row, as the next lines read it
			// back from field 0.
			assertEquals(1, DataHandler.insRow(row, sqlAcc, true));
			int key = row.getLongField(0);
			assertTrue(key >= 100, "key drawn from tst_seq");

			TstData read = new TstData();
			read.setLongField(0, key);
			assertTrue(DataHandler.selRow(read, sqlAcc));
			assertEquals("first", read.getStringField(1));
			assertEquals(new Date(1_700_000_000_000L), read.getDateTimeField(3));
			assertArrayEquals(new byte[] { 1, 2, 3 }, read.getBlobField(4));
			// A freshly selected row reports no modified fields.
			assertTrue(read.getModifiedFields().isEmpty());

			read.setStringField(1, "changed");
			// Setting the date to null lets the test check below how a null timestamp reads back.
			read.setDateTimeField(3, null);
			assertEquals(1, DataHandler.updRow(read, sqlAcc));
			DataHandler.insRow(row("second", 5), sqlAcc, true);

			TstData condition = new TstData();
			// The condition is tstnums > 0, which both rows match, with values 1 and 5.
			condition.getFieldConditions().put(2, ConditionEnum.Greater);
			condition.setShortField(2, (short) 0);
			List<TstData> rows = DataSetTools.getRows(sqlAcc, TstData.class, condition);
			assertEquals(2, rows.size());
			// the exports collect chunks of rows starting from Collections.emptyList()
			assertEquals(2, new Query<>("SELECT %A FROM tst", TstData.class, sqlAcc).list(Collections.<TstData>emptyList()).size());
			TstData named = new TstData();
			named.setStringField(1, "second");
			// The second data set is an empty condition; the row named second is still found
			// exactly once.
			assertEquals(1, DataSetTools.getRows(sqlAcc, TstData.class, named, new TstData()).size(), "an empty condition undoes none");
			TstData changed = rows.stream().filter(r -> r.getLongField(0) == key).findFirst().orElseThrow();
			assertEquals("changed", changed.getStringField(1));
			// The date stored as null reads back as CMDate's default date, not as null.
			assertEquals(CMDate.getDefaultDate(), changed.getDateTimeField(3));

			assertEquals(1, DataHandler.delRow(read, sqlAcc));
			assertFalse(DataHandler.selRow(read, sqlAcc));
			// After the first row is deleted, only the row named second is left in tst.
			assertEquals(1, DataSetTools.countRows(sqlAcc, TstData.class));
		}
	}

	@Test
	void transactionRolledBackAndInnerTransactionLeavesOuterOpen() throws ComoException {
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			CMTransaction outer = sqlAcc.newTransaction();
			outer.beginWork();
			TstData row = row("rolled back", 2);
			DataHandler.insRow(row, sqlAcc, true);
			CMTransaction inner = sqlAcc.newTransaction();
			inner.beginWork();
			// Committing the inner transaction ends only the inner one; the cursor stays in the
			// outer transaction.
			inner.commit();
			assertFalse(inner.isStarted());
			assertTrue(sqlAcc.isInTransaction());
			// Rolling back the outer transaction also removes the row inserted before the inner
			// one began.
			outer.rollBack();

			TstData read = new TstData();
			read.setLongField(0, row.getLongField(0));
			assertFalse(DataHandler.selRow(read, sqlAcc));
		}
	}

	@Test
	void duplicateKeyIsAUniquenessViolationOrIgnoredInsideATransaction() throws ComoException {
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			TstData row = row("twice", 3);
			DataHandler.insRow(row, sqlAcc, true);
			TstData again = row("twice", 3);
			again.setLongField(0, row.getLongField(0));
			// Without ignoring duplicates, a second insert with the same key fails as a uniqueness
			// violation.
			ComoException e = assertThrows(ComoException.class, () -> DataHandler.insRow(again, sqlAcc, false));
			assertEquals(ErrorType.DATABASE_UNIQUENESS_VIOLATION, e.getErrorType());

			CMTransaction transaction = sqlAcc.newTransaction();
			transaction.beginWork();
			// Inside a transaction, the extra true argument makes the duplicate insert return 0
			// rows instead of throwing.
			assertEquals(0, DataHandler.insRow(again, sqlAcc, false, true));
			assertNotEquals(0, DataHandler.delRow(row, sqlAcc));
			transaction.commit();
			// The duplicate was not stored, so after the delete is committed no row with that key
			// remains.
			assertFalse(DataHandler.selRow(row, sqlAcc));
		}
	}

	@Test
	void failedStatementLeavesTheTransactionWorkingAndItsLastCursorRollsItBack() throws ComoException {
		TstData read = new TstData();
		CMDb db;
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			db = sqlAcc.getDb();
			sqlAcc.beginWork();
			TstData row = row("left open", 4);
			DataHandler.insRow(row, sqlAcc, true);
			read.setLongField(0, row.getLongField(0));
			// Compiling succeeds; the unknown column only fails on execute.
			sqlAcc.compile("SELECT nosuchcolumn FROM tst");
			assertThrows(ComoException.class, sqlAcc::execute);
			// After the failed statement, the same transaction still runs statements and sees its
			// uncommitted row.
			assertTrue(DataHandler.selRow(read, sqlAcc));
		}
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			// The next cursor gets the same CMDb, yet it is no longer in a transaction and the row
			// is gone, so closing the last cursor rolled the work back.
			assertSame(db, sqlAcc.getDb());
			assertFalse(sqlAcc.isInTransaction());
			assertFalse(DataHandler.selRow(read, sqlAcc));
		}
	}
}
