package com.drasalor.lago.lfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.lago.lfc.article.ArtPrsKeyCorrection;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.ArticleFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rules of the lfc layer the programs' jobs rest on, on the database lago_lfct_test that
 * scripts/create-db.sh makes: filter SQL, rights of a role, central configuration, article rekeying.
 */
class LfcRulesTest {

	private static final String DB = "lago_lfct_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	private static JdbcDb db;
	private static SQLAccess sqlAcc;

	@BeforeAll
	static void setUp() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), DB).inheritIO().start().waitFor());
		sql("DELETE FROM art", "DELETE FROM kav", "DELETE FROM cnf WHERE cnfsecc = 'PasswordPolicy'",
				"DELETE FROM brz WHERE brzbnunamc = 'EDITOR'", "DELETE FROM bnu WHERE bnunamc = 'EDITOR'",
				"DELETE FROM rol WHERE rolkeyi = 2",
				// filter rows: variant 100 and 200 of catalog 10
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (100, 10, 1, 'Main'), (200, 10, 1, 'Other')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs, artdels) VALUES "
						+ "(101, 100, 1, 1, 'Hammer', 'H1', 0, NULL), (102, 100, 1, 1, 'hammer drill', 'H2', 0, 0), "
						+ "(103, 100, 1, 1, 'Saw', 'S_1', 0, NULL), (104, 100, 1, 1, 'Saw blade', 'SX1', 0, NULL), "
						+ "(105, 100, 1, 1, 'Hammer old', 'H5', 0, 1), (106, 200, 1, 1, 'Hammer', 'H1', 0, NULL)",
				// rekeying rows: catalogs 30 and 40 of catalog type 2
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (300, 30, 2, 'A'), (400, 40, 2, 'B')",
				"INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artanrc, artvnrs) VALUES "
						+ "(11, 300, 2, 1, 'a', 'A-1', 0), (12, 400, 2, 1, 'a', 'A-1', 0), (13, 400, 2, 1, 'b', 'B-2', 0), "
						+ "(14, 300, 2, 1, 'c', 'C-3', 0), (14, 400, 2, 1, 'd', 'D-4', 0)",
				// a role with only the master-data right (bit 2 of the first word)
				"INSERT INTO rol (rolkeyi, rolbezc, rolreci, rolrc2i, rolrc3i, rolrc4i) VALUES (2, 'Editor', 4, 0, 0, 0)",
				"INSERT INTO bnu (bnunamc, bnukeyi) VALUES ('EDITOR', 99)",
				"INSERT INTO brz (brzbnunamc, brzrolkeyi) VALUES ('EDITOR', 2)",
				"INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'PasswordPolicy', 'Enabled', '1'), "
						+ "('LAGO', 'PasswordPolicy', 'MinLength', '12')");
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
	void articleFilterSqlSelectsByCaseLikeEscapesJoinsAndHidesDeleted() throws Exception {
		SearchItemData[] items = {
				SearchItemDataExt.create((short) 8),
				SearchItemDataExt.create("art", "artbezc", (short) 2, "HAMMER%", 1),
				SearchItemDataExt.create((short) 51),
				SearchItemDataExt.create("art", "artanrc", (short) 2, "S_1", 2),
				SearchItemDataExt.create((short) 9),
				SearchItemDataExt.create((short) 50),
				SearchItemDataExt.create("kav", "kavbezc", (short) 1, "Main", 0) };
		ArticleFilterSQL filter = new ArticleFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		String sql = filter.getSQLString(null, null, null, null, true, items, null, null);

		// ignore case finds both hammers, the escaped '_' misses SX1, kav joins, artdels 1 is hidden
		assertEquals(Set.of(101, 102, 103), keys(sql));
		assertEquals(Set.of(101, 102, 103, 105), keys(filter.getSQLString(null, null, null, null, false, items, null, null)));
	}

	@Test
	void roleFlagsGrantAdministrationRights() throws Exception {
		RightsChecker admin = new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("ADMIN")));
		RightsChecker editor = new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj("EDITOR")));

		assertTrue(admin.mayAdministrateUserData());
		assertTrue(admin.mayAdministrateStammData());
		assertFalse(editor.mayAdministrateUserData());
		assertTrue(editor.mayAdministrateStammData());
		assertTrue(editor.mayAdministrateMenuItems());
	}

	@Test
	void centralConfigIsReadFromCnfWithDefaultsForAbsentTags() throws Exception {
		CentralConfigLoader loader = new CentralConfigLoader(sqlAcc);
		assertEquals("12", loader.getValue("LAGO", "PasswordPolicy", "MinLength"));
		assertNull(loader.getValue("LAGO", "PasswordPolicy", "MinNumbers"));

		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		accessor.clear();
		assertEquals(12, accessor.getIntValue("LAGO", "PasswordPolicy", "MinLength", 10));
		assertEquals(1, accessor.getIntValue("LAGO", "PasswordPolicy", "MinNumbers", 1));
		assertEquals("", accessor.getValue("LAGO", "PasswordPolicy", "MinNumbers"));
		assertEquals("x", accessor.getValue("LAGO", "PasswordPolicy", "MinNumbers", "x"));

		// the stored minimum length 12 applies instead of the default 10, on both accessors
		for (IAccessor acc : new IAccessor[] { accessor, new PasswordPolicyTools.CentralConfigAccessor(sqlAcc) }) {
			assertFalse(PasswordPolicyTools.isUserPasswordOK("bob", "Abcdefg1!x3", acc));
			assertTrue(PasswordPolicyTools.isUserPasswordOK("bob", "Abcdefg1!x3k", acc));
		}
	}

	@Test
	void articleKeyRepairGivesEachKeyStringOneKey() throws Exception {
		List<String> protocol = new ArrayList<>();
		AbstractImportLogger logger = new AbstractImportLogger() {
			@Override
			public void log(String line) {
				protocol.add(line);
			}

			@Override
			public String getLogLocation() {
				return "test";
			}
		};
		new ArtPrsKeyCorrection(sqlAcc, 2).repairArtKeys(new String[] { "artanrc" }, new String[0], logger, false);
		assertEquals(0, logger.getErrorCount(), String.join("\n", protocol));

		Map<String, Set<Integer>> keysByNumber = new TreeMap<>();
		Map<Integer, Set<String>> numbersByKey = new TreeMap<>();
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery("SELECT artkeyi, artanrc FROM art WHERE artktykeyi = 2")) {
			while (rs.next()) {
				keysByNumber.computeIfAbsent(rs.getString(2), k -> new TreeSet<>()).add(rs.getInt(1));
				numbersByKey.computeIfAbsent(rs.getInt(1), k -> new TreeSet<>()).add(rs.getString(2));
			}
		}
		// equal numbers in two catalogs merge onto the lowest key, the variants of 14 split apart
		assertEquals(Set.of(11), keysByNumber.get("A-1"));
		assertEquals(Set.of(13), keysByNumber.get("B-2"));
		assertEquals(4, numbersByKey.size());
		numbersByKey.values().forEach(numbers -> assertEquals(1, numbers.size()));
		assertTrue(numbersByKey.containsKey(14));
	}

	private static Set<Integer> keys(String sql) throws Exception {
		Set<Integer> keys = new TreeSet<>();
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				keys.add(rs.getInt("artkeyi"));
			}
		}
		return keys;
	}

	private static void sql(String... statements) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		}
	}
}
