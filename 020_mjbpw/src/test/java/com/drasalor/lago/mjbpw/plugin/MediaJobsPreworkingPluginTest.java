/*
 * Tests the media-jobs preworking plug-in against a local PostgreSQL database. The first test
 * seeds catalog, project, category, export-format, asset and component rows, plus a layout blob
 * for the logo. It then packs the plug-in class into a jar, starts the bus with a schedule for the
 * coming minute, and polls table mjb until two jobs appear or about 90 seconds pass. The second
 * test drives ComponentLoader directly, page by page, over components that share a key across
 * variants. Both tests first empty the tables they seed, so they expect no other writer on that
 * database while they run.
 */
package com.drasalor.lago.mjbpw.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.layout.model.ImageDesc;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.mjbpw.ComponentLoader;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_d_mjbpw of scripts/create-db.sh); at the scheduled minute it
 * orders the media jobs of the internet picture and logo components of the in-work projects, in each export format of
 * the component's category.
 */
class MediaJobsPreworkingPluginTest {

	/**
	 * Both tests open their own JDBC connections with this URL; the bus is pointed at the same
	 * database by name through PluginTestBus.database.
	 */
	private static final String DB = "jdbc:postgresql://localhost:5432/lago_d_mjbpw";

	@TempDir
	Path dir;

	@Test
	void scheduledRunOrdersMediaJobsForPictureAndLogoComponents() throws Exception {
		PluginTestBus.database("lago_d_mjbpw");
		// the logo's layout holds one picture, asset 52
		IxLayObj logo = BlobFactory.getInstance().createLayoutObject();
		// Asset 52 is reachable only through this layout, because logo component 32 has komlf1i 0;
		// the expected "52:1" job therefore depends on the blob written below.
		logo.setImage(new BldKeyObj(52), new Fixed(Fixed.float2FixValue(100)), new Fixed(Fixed.float2FixValue(100)), false,
				Pict2BoxEnum.PICT2BOX_SCALE_LARGER, new ImageDesc(100, 100, 72, 72));
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// mjb is emptied as well, so the final string_agg can only see jobs written by this
			// run.
			st.execute("DELETE FROM kty; DELETE FROM kat; DELETE FROM kav; DELETE FROM pro; DELETE FROM kom; DELETE FROM blo; DELETE FROM rak;"
					+ " DELETE FROM iif; DELETE FROM riz; DELETE FROM bld; DELETE FROM bid; DELETE FROM mjb");
			st.execute("INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (1, 'Catalog', 1)");
			// katflgi 2: media jobs wanted; project 2 is done
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes, katflgi) VALUES (1, 1, 'Spring', 0, 2), (2, 1, 'Winter', 2, 2)");
			st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North'), (12, 2, 1, 'North')");
			st.execute("INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys)"
					+ " VALUES (21, 11, 1, 1, 'Tent', 1, 0, 0, 0), (22, 12, 2, 1, 'Sledge', 1, 0, 0, 0)");
			// category 1 with the export format Web
			st.execute("INSERT INTO rak (rakkeyi, rakktykeyi, rakbezc, rakvnrs, raktyps, rakbrei, rakhoei) VALUES (1, 1, 'Photo', 1, 0, 100, 100)");
			// The format string is stored as plain text in iififmc and is linked to category 1
			// through the riz row below.
			st.execute("INSERT INTO iif (iifkeyi, iifktykeyi, iifbezc, iififmc) VALUES (1, 1, 'Web', 'format=JPEG;width=400;height=300')");
			st.execute("INSERT INTO riz (rizrakkeyi, riziifkeyi, riznums) VALUES (1, 1, 1)");
			st.execute("INSERT INTO bid (bidkeyi, bidvnrs, bidbrei, bidhoei) VALUES (61, 1, 100, 100), (62, 1, 100, 100), (63, 1, 100, 100)");
			st.execute("INSERT INTO bld (bldkeyi, bldbtykeyi, bldbezc, bldbidkeyi) VALUES (51, 1, 'Beach', 61), (52, 1, 'Brand', 62), (53, 1, 'Snow', 63)");
			// internet components (komifls 1): picture 31 of asset 51, logo 32, and a picture of the done project
			st.execute("INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs, komrakkeyi, komifls, komlf1i, komdlad)"
					+ " VALUES (31, 11, 21, 3, 'Picture', 1, 1, 1, 51, now()), (32, 11, 21, 5, 'Logo', 1, 1, 1, 0, now()),"
					+ " (33, 12, 22, 3, 'Picture', 1, 1, 1, 53, now())");
			// The layout bytes are stored as the blob of component 32 in variant 11, with blotyps
			// 2.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO blo (bloobjkeyi, blotyps, blokavkeyi, bloblob) VALUES (32, 2, 11, ?)")) {
				ps.setBytes(1, logo.getContent());
				ps.execute();
			}
		}
		// The plug-in jar is written into the JUnit temporary directory, and the context built
		// from that directory is what the bus loads it from.
		PluginTestBus.writePluginJar(dir, "mjbpw.jar", MediaJobsPreworkingPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		// a minute that begins 10 to 70 seconds from now
		LocalTime next = LocalTime.now().plusSeconds(70);
		props.setProperty("mjbpw.Enabled", "true");
		// The minute is zero-padded. For example, at 14:03:25 next is 14:04:35, the plan reads
		// "0-6 14:04", and that minute begins 35 seconds later.
		props.setProperty("mjbpw.SchedulingPlan", "0-6 " + next.getHour() + ":" + String.format("%02d", next.getMinute()));
		LMBCore core = PluginTestBus.start(appCtx);
		String jobs = "";
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// Polls every 100 ms, up to 900 times (about 90 s), until at least two jobs are
			// listed. An empty result stays at one element, because "".split(";") has length 1.
			for (int i = 0; i < 900 && jobs.split(";").length < 2; i++) {
				Thread.sleep(100);
				try (ResultSet rs = st.executeQuery("SELECT string_agg(mjbbldkeyi || ':' || mjbstas, ';' ORDER BY mjbbldkeyi) FROM lago.mjb")) {
					rs.next();
					jobs = rs.getString(1) == null ? "" : rs.getString(1);
				}
			}
			// After two jobs are seen, the test waits half a second and reads again, so a third
			// job written just after them would still make the assertion fail.
			Thread.sleep(500);
			try (ResultSet rs = st.executeQuery("SELECT string_agg(mjbbldkeyi || ':' || mjbstas, ';' ORDER BY mjbbldkeyi) FROM lago.mjb")) {
				rs.next();
				// Unlike the polling loop, this read keeps null when mjb is empty, so a timeout
				// ends in a failed comparison against null.
				jobs = rs.getString(1);
			}
		} finally {
			// Stopping the bus in finally shuts it down even when a query or the sleep throws.
			core.stop();
		}
		// new jobs (status 1) for asset 51 of the picture and asset 52 of the logo's layout
		assertEquals("51:1;52:1", jobs);
	}

	/** A page that ends inside a component leaves the later components of the catalog to the next page. */
	@Test
	void componentPagesResumeAfterAComponentWithAHigherVariant() throws Exception {
		// Component key 31 appears twice, once in variant 11 and once in variant 12, and key 32
		// once in variant 11.
		PluginTestBus.database("lago_d_mjbpw", "DELETE FROM kty; DELETE FROM kat; DELETE FROM kav; DELETE FROM pro; DELETE FROM kom",
				"INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (1, 'Catalog', 1)",
				"INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes, katflgi) VALUES (1, 1, 'Spring', 0, 2)",
				"INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North'), (12, 1, 1, 'South')",
				"INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys)"
						+ " VALUES (21, 11, 1, 1, 'Tent', 1, 0, 0, 0)",
				"INSERT INTO kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs, komrakkeyi, komifls, komlf1i, komdlad)"
						+ " VALUES (31, 11, 21, 3, 'Picture', 1, 1, 1, 0, now()), (31, 12, 21, 3, 'Picture', 1, 1, 1, 0, now()),"
						+ " (32, 11, 21, 3, 'Photo', 1, 1, 1, 0, now())");
		JdbcDb db = new JdbcDb();
		Properties props = new Properties();
		props.setProperty(JdbcDb.CONNECTION_URL, DB);
		db.login("postgres", "", props);
		String components = "";
		try {
			ComponentLoader loader = new ComponentLoader(db, 1, new Date(0));
			// Pages are read until one comes back empty, and only the first component of each page
			// is recorded. The expected value needs pages starting at 31/11, then 31/12, then
			// 32/11, in that order.
			for (List<KomData> page = loader.next(); !page.isEmpty(); page = loader.next()) {
				components += page.get(0).getKomkeyi() + "/" + page.get(0).getKomkavkeyi() + ";";
			}
		} finally {
			// Logging out in finally releases the connection even when loading throws.
			db.logout();
		}
		assertEquals("31/11;31/12;32/11;", components);
	}
}
