/*
 * Runs the folio manager against a local PostgreSQL database. A shell script creates the database,
 * plain JDBC seeds one pav, one dok and one pag row, and the session named folio gets a data
 * source for the same URL. The manager then sets pagpags of the seeded document and version to 5
 * and reads it back. The database must be reachable and the script present for the test to run.
 */
package com.drasalor.lago.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The folio manager over the session of DataSourceAccessHandler on the database lago_mgr_test of scripts/create-db.sh.
 */
class FolioMgrTest {

	private static final String DB = "lago_mgr_test";
	private static final String URL = "jdbc:postgresql://localhost:5432/" + DB;

	@Test
	void aNewPaginationIsReadBackAfterItIsSet() throws Exception {
		// The script must exit with 0. It is resolved one directory above the working directory.
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toAbsolutePath().toString(), DB)
				.inheritIO().start().waitFor());
		// currentSchema makes the unqualified table names below resolve in the lago schema.
		try (Connection con = DriverManager.getConnection(URL + "?currentSchema=lago", "postgres", "");
				Statement st = con.createStatement()) {
			// Rows left from earlier runs are deleted first, so the inserts do not collide with
			// existing keys. The pag row, which names keys 70 and 71, goes first.
			st.execute("DELETE FROM pag WHERE pagpavkeyi = 70");
			st.execute("DELETE FROM pav WHERE pavkeyi = 70");
			st.execute("DELETE FROM dok WHERE dokkeyi = 71");
			st.execute("INSERT INTO pav (pavkeyi, pavkatkeyi, pavbezc) VALUES (70, 10, 'Standard')");
			st.execute("INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokvgbkeyi, doksnei, doksnli) VALUES (71, 100, 10, 1, 1, 4)");
			// The seeded pagpags is 1, so reading 5 later shows that the set took effect.
			st.execute("INSERT INTO pag (pagdokkeyi, pagkavkeyi, pagpavkeyi, pagpags, pagprec, pagposc) VALUES (71, 0, 70, 1, '', '')");
		}
		// The manager built below with the name folio reaches the database through this session's
		// data source.
		DataSourceAccessHandler.getSession("folio").setDataSource(CMDataSourceFactory.getDefault()
				.newDataSource(new JdbcDataSourceConfiguration(new CMLoginToken("postgres", ""), URL)));

		// the document's folio version is not cached yet when its pages are set
		FolioMgr folioMgr = new FolioMgr("folio");
		// Keys 71 with 100 and 70 match the seeded dok and pav rows, which the seeded pag row also
		// names.
		folioMgr.setPagination(new DokKeyObj[] { new DokKeyObj(71, 100) }, new PavKeyObj(70), 5, "", "");
		assertEquals(5, folioMgr.getPagination(new DokKeyObj(71, 100), new PavKeyObj(70)).getPagpags());
	}
}
