/*
 * Seeds an article type, a field type and one assignment between them whose flags are -1. It then
 * saves assignment settings with only the not-empty option set and reads the stored flags back
 * over a separate JDBC connection. setUp runs the create script and logs the shared JdbcDb in;
 * tearDown logs it out.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saving property assignment settings on the database lago_userfield_test that scripts/create-db.sh makes.
 */
class EditArticlePropertyDataProviderTest {

	private static final String DB = "lago_userfield_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	private static JdbcDb db;

	@BeforeAll
	static void setUp() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		// The deletes run before the inserts, so a rerun on the same database can insert the fixed
		// keys 9801 to 9803 again.
		sql("DELETE FROM faz WHERE fazatykeyi = 9801", "DELETE FROM fty WHERE ftykeyi = 9802", "DELETE FROM aty WHERE atykeyi = 9801",
				"INSERT INTO aty (atykeyi, atyktykeyi, atybezc) VALUES (9801, 98, 'Shoes')",
				"INSERT INTO fty (ftykeyi, ftyktykeyi, ftybezc, ftytyps) VALUES (9802, 98, 'Size', 1)",
				// an assignment whose flags were stored as -1, found by its article type and field type
				"INSERT INTO faz (fazkeyi, fazatykeyi, fazftykeyi, fazflgi) VALUES (9803, 9801, 9802, -1)");
		db = new JdbcDb();
		Properties props = new Properties();
		props.setProperty(JdbcDb.CONNECTION_URL, URL);
		db.login("postgres", "", props);
	}

	@AfterAll
	static void tearDown() throws Exception {
		db.logout();
	}

	@Test
	void settingNotEmptyOnFlagsStoredAsMinusOneSetsOnlyThatBit() throws Exception {
		// The provider and its master data accessor both work on the same logged-in JdbcDb.
		EditArticlePropertyDataProvider provider = new EditArticlePropertyDataProvider(db,
				LFCMasterDataAccessorFactory.getInstance().createAccessor(db), Locale.ENGLISH, null);
		UserfieldDescriptor field = new UserfieldDescriptor();
		// Only the not-empty option is set on an otherwise new descriptor.
		field.setFazNotEmpty(true);

		// The assignment is found by field type 9802 and article type 9801, which matches the
		// seeded faz row.
		provider.saveAssignmentSettings(new FtyKeyObj(9802), field, new AtyKeyObj(9801), false);

		// -1 has every bit set in two's complement. Expecting exactly NOTEMPTY's value therefore
		// means the save cleared all the other bits of the stored -1.
		assertEquals(LagoFieldFlags.NOTEMPTY.value, query("SELECT fazflgi FROM faz WHERE fazatykeyi = 9801 AND fazftykeyi = 9802"));
	}

	private static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}

	/**
	 * Reads the first column of the first row as an int, on a connection of its own.
	 */
	private static int query(String select) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(select)) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
