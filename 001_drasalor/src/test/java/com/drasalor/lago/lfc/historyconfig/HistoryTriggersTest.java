/*
 * Builds the kat triggers through HistoryTriggerUpdater and checks their effects with plain SQL on
 * separate JDBC connections. setUp runs the create script, empties hco, kath, kat and kty, seeds
 * catalog type 1, and logs in the JdbcDb whose cursor the trigger code uses. The test first builds
 * the triggers with no hco rows, then inserts configuration and builds them again, so the order of
 * createTriggers and the inserts matters.
 */
package com.drasalor.lago.lfc.historyconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.jdbc.JdbcDb;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The history and change-date triggers the history configuration makes, on the database lago_hist_test that
 * scripts/create-db.sh makes.
 */
class HistoryTriggersTest {

	private static final String DB = "lago_hist_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	private static JdbcDb db;
	private static SQLAccess sqlAcc;

	@BeforeAll
	static void setUp() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		// Catalog type 1 is seeded because every catalog the test inserts has katktykeyi 1.
		sql("DELETE FROM hco", "DELETE FROM kath", "DELETE FROM kat", "DELETE FROM kty",
				"INSERT INTO kty (ktykeyi, ktybezc) VALUES (1, 'Print')");
		db = new JdbcDb();
		Properties props = new Properties();
		props.setProperty(JdbcDb.CONNECTION_URL, URL);
		db.login("postgres", "", props);
		sqlAcc = db.getCursor();
	}

	@AfterAll
	static void tearDown() throws Exception {
		sqlAcc.close();
		db.logout();
	}

	@Test
	void changeDateIsKeptOnInsertAndUpdate() throws Exception {
		// no history configured: the change trigger alone stamps katdlad, on inserts and on updates
		createTriggers("kat");
		sql("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Spring', 0)",
				"UPDATE kat SET katbezc = 'Spring 2', katdlad = TIMESTAMP '2000-01-01 00:00' WHERE katkeyi = 1");
		assertEquals("1", value("SELECT count(*) FROM kat WHERE katkeyi = 1 AND katdlad > TIMESTAMP '2001-01-01 00:00'"));

		// history of the name and of new catalogs: the insert history has no condition, the change date is still set
		sql("INSERT INTO hco (hcoktykeyi, hcotabc, hcofldc) VALUES (1, 'kat', 'katbezc'), (1, 'kat', 'CREATE')");
		// The triggers are rebuilt after the two hco rows for catalog type 1 exist, one naming the
		// field katbezc and one named CREATE.
		createTriggers("kat");
		sql("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (2, 1, 'Summer', 0)");
		assertEquals("1", value("SELECT count(*) FROM kat WHERE katkeyi = 2 AND katdlad IS NOT NULL"));
		assertEquals("1", value("SELECT count(*) FROM kath WHERE kathkeyi = 2"));
	}

	private static void createTriggers(String table) throws Exception {
		// The triggers are created through the cursor shared from setUp.
		HistoryTriggerUpdater.getInstance(sqlAcc).doCreateTriggers(table, TriggerTools.getKtyCount(sqlAcc));
	}

	/**
	 * Returns the first column of the first row, and fails the test if the query yields no row at
	 * all.
	 */
	private static String value(String query) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(query)) {
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	private static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}
}
