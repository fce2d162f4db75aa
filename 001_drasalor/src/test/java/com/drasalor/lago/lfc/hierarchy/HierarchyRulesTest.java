/*
 * Runs hierarchy code against a local PostgreSQL database. setUp runs the create script, empties
 * ohz and hir, seeds hierarchy node 50 in variants 1 and 2, and logs in a JdbcDb whose cursor both
 * tests share. The tests act through that cursor and read the results back with plain JDBC on
 * fresh connections opened by rows. tearDown closes the cursor before logging out.
 */
package com.drasalor.lago.lfc.hierarchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Hierarchies and their assignments on the database lago_hir_test that scripts/create-db.sh makes.
 */
class HierarchyRulesTest {

	private static final String DB = "lago_hir_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	private static JdbcDb db;
	private static SQLAccess sqlAcc;

	@BeforeAll
	static void setUp() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		// The script must exit with 0. If it fails, the whole class stops here, before any test
		// runs.
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		// Both tables are cleared first, so the fixed seed keys can be inserted again on a rerun
		// and the row checks start from a known state.
		sql("DELETE FROM ohz", "DELETE FROM hir",
				// one media hierarchy node in the variants 1 and 2
				"INSERT INTO hir (hirkeyi, hirvarkeyi, hirhirkeyi, hirbezc, hirmaskeyi, hirmtys, hirdtys, hirnumi) VALUES "
						+ "(50, 1, 0, 'Shoes', 0, 0, 5, 1), (50, 2, 0, 'Shoes', 0, 0, 5, 1)");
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
	void assignmentInVariantsIsWrittenForEachVariant() throws Exception {
		OhzData ohz = new OhzData(50, 0, 7001, (short) 1);
		OhzKeyObj[] keys = new OhzCreator(sqlAcc).addOhzInVariants(ohz, new int[] { 1, 2 }, true);

		assertEquals(2, keys.length);
		// One assignment for node 50 and object 7001 is requested in variants 1 and 2, so two keys
		// and two rows are expected. Each row is rendered as hir key/variant/number and ordered by
		// variant.
		assertEquals(List.of("50/1/1", "50/2/1"),
				rows("SELECT ohzhirkeyi || '/' || ohzvarkeyi || '/' || ohznums FROM ohz WHERE ohzobjkeyi = 7001 ORDER BY ohzvarkeyi"));
	}

	@Test
	void savingSkipsAHierarchyThatNoLongerExists() throws Exception {
		HierarchyTO gone = new HierarchyTO();
		gone.setHirKey(99);
		gone.setVarKey(1);
		gone.setName("Gone");

		// Key 99 was never seeded, so the save must return an empty result and must not create a
		// row for it either.
		assertTrue(new HierarchyTool(sqlAcc).saveHierarchies(List.of(gone)).isEmpty());
		assertEquals(List.of(), rows("SELECT hirbezc FROM hir WHERE hirkeyi = 99"));
	}

	/**
	 * Collects the first column of every row as a string, on its own connection that
	 * try-with-resources closes.
	 */
	private static List<String> rows(String query) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(query)) {
			List<String> result = new ArrayList<>();
			while (rs.next()) {
				result.add(rs.getString(1));
			}
			return result;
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
