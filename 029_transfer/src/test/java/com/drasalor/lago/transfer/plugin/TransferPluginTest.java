/*
 * Starts a message bus with the transfer plug-in and an embedded Tomcat running the file-server
 * servlet, both on one PostgreSQL test database. Each test inserts a transfer configuration (unt,
 * with field mappings in unk) and a job row (tsj), then polls that row until the server gives it a
 * final status. start() clears the shared tables and seeds one catalog, variant, element, article,
 * document and two property types, so tests can compare whole-table query results. Results are
 * read back from the job row, the zipped job log, the written files, the tables and the file
 * server.
 */
package com.drasalor.lago.transfer.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lfs3.servlet.LFSServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipInputStream;

import org.apache.catalina.startup.Tomcat;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The transfer server started by the bus from its plug-in jar (database lago_d_transfer of scripts/create-db.sh)
 * runs the tsj jobs of each kind its JobFactory offers against a transfer configuration (unt) of project type 1; the
 * jobs that store files use the LagoFS servlet LFS1 in an embedded Tomcat on a free port.
 */
class TransferPluginTest {

	/**
	 * Shared by the seeding in start(), the file-server servlet and every direct JDBC check.
	 */
	private static final String DB = "jdbc:postgresql://localhost:5432/lago_d_transfer";

	/**
	 * Static so start() can place files, the file-server volume and the plug-in jar in it before
	 * any test runs; all tests share it.
	 */
	@TempDir
	static Path dir;

	/**
	 * The running bus with the transfer plug-in, kept so stop() can shut it down.
	 */
	private static LMBCore core;

	private static Tomcat tomcat;

	/**
	 * Client of the embedded file server, used to check that jobs stored their files.
	 */
	private static LFSClient lfs;

	@BeforeAll
	static void start() throws Exception {
		PluginTestBus.database("lago_d_transfer");
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// The unqualified table names in the statements below resolve to schema lago only
			// because of this.
			st.execute("SET search_path = lago");
			// Clears every table the tests write or compare whole, so repeated runs start from the
			// same rows; central config is cleared only in the sections TransferServer and Import,
			// which the tests write.
			st.execute("DELETE FROM tsj; DELETE FROM tsc; DELETE FROM unt; DELETE FROM unk; DELETE FROM kty; DELETE FROM kvt; DELETE FROM ety; DELETE FROM kat;"
					+ " DELETE FROM kav; DELETE FROM pro; DELETE FROM dru; DELETE FROM kdr; DELETE FROM paf; DELETE FROM kor; DELETE FROM fty; DELETE FROM aty;"
					+ " DELETE FROM fcz; DELETE FROM art; DELETE FROM afl; DELETE FROM cnf WHERE cnfsecc IN ('TransferServer', 'Import');"
					+ " DELETE FROM dok; DELETE FROM dva; DELETE FROM dvf; DELETE FROM kdc; DELETE FROM aqu; DELETE FROM adr; DELETE FROM aez; DELETE FROM ior;"
					+ " DELETE FROM boz; DELETE FROM bld; DELETE FROM bid; DELETE FROM thn; DELETE FROM wob");
			// Central config entry the transfer server reads for its hotfolder polling, used by
			// the hotfolder test.
			st.execute("INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'TransferServer', 'HotfolderPollingInterval', '1')");
			// a media import job of this server that ended yesterday, for the clean-up at the server's start
			st.execute("INSERT INTO tsj (tsjkeyi, tsjuntkeyi, tsjpris, tsjtyps, tsjstas, tsjcafs, tsjjdnc, tsjflgi, tsjtfpc, tsjcred, tsjstpd) VALUES (990, 0, 1, "
					+ TransferServerJobTypeEnum.MEDIA_IMPORT.value + ", " + TransferServerJobStatusEnum.COMPLETED.value + ", 0, 'TS-d', 0, '', now() - interval '1 day', now())");
			st.execute("INSERT INTO kty (ktykeyi, ktybezc, ktykatkeyi) VALUES (1, 'Catalog', 1)");
			st.execute("INSERT INTO ety (etykeyi, etyktykeyi, etybezc) VALUES (1, 1, 'Product')");
			st.execute("INSERT INTO kvt (kvtkeyi, kvtktykeyi, kvtbezc) VALUES (1, 1, 'Language')");
			st.execute("INSERT INTO kat (katkeyi, katktykeyi, katbezc, katspes) VALUES (1, 1, 'Spring', 0)");
			st.execute("INSERT INTO kav (kavkeyi, kavkatkeyi, kavkvtkeyi, kavbezc) VALUES (11, 1, 1, 'North')");
			// property types Colour and Shade alike, article 41 with a Colour value (master data is read once, at the first job)
			st.execute("INSERT INTO fty (ftykeyi, ftyktykeyi, ftybezc, ftytyps, ftyflgi, ftylens, ftyscos, ftypatc, ftyppdc, ftymnukeys)"
					+ " VALUES (1, 1, 'Colour', 0, 0, 40, 0, '', '', 0), (2, 1, 'Shade', 0, 0, 40, 0, '', '', 0)");
			st.execute("INSERT INTO aty (atykeyi, atyktykeyi, atybezc) VALUES (1, 1, 'Tent')");
			st.execute("INSERT INTO fcz (fczkeyi, fczatykeyi, fczftykeyi) VALUES (1, 1, 1), (2, 1, 2)");
			st.execute("INSERT INTO art (artkeyi, artkavkeyi, artktykeyi, artatykeyi, artbezc, artvnrs) VALUES (41, 11, 1, 1, 'Tent 2p', 1)");
			st.execute("INSERT INTO afl (aflartkeyi, aflkavkeyi, aflftykeyi, aflfldc) VALUES (41, 11, 1, 'green')");
			st.execute("INSERT INTO pro (prokeyi, prokavkeyi, prokatkeyi, proetykeyi, probezc, provnrs, prosnei, prosnli, proptys, protyps)"
					+ " VALUES (21, 11, 1, 1, 'Tent', 1, 0, 0, 0, 0)");
			// the element lists article 41 (number T-41); photo studio North Studio
			st.execute("UPDATE art SET artanrc = 'T-41'");
			st.execute("INSERT INTO aez (aezprokeyi, aezkavkeyi, aezartkeyi) VALUES (21, 11, 41)");
			st.execute("INSERT INTO adr (adrkeyi, adrbezc, adrtyps) VALUES (1, 'North Studio', 1)");
			// document 51 on page 1 of variant 11, its document variant 31 "Standard" and its file 71
			st.execute("INSERT INTO dok (dokkeyi, dokkavkeyi, dokkatkeyi, dokdvakeyi, dokvgbkeyi, doksnei, doksnli) VALUES (51, 11, 1, 31, 0, 1, 1)");
			st.execute("INSERT INTO dva (dvakeyi, dvadokkeyi, dvakavkeyi, dvavgbkeyi, dvabezc) VALUES (31, 51, 11, 0, 'Standard')");
			st.execute("INSERT INTO dvf (dvfkeyi, dvfdvakeyi, dvfkavkeyi, dvfvnrs) VALUES (71, 31, 11, 1)");
			// Points the rows of file-server volume 1 at a temporary folder, so files the jobs
			// store land under the test directory.
			try (PreparedStatement ps = con.prepareStatement("UPDATE lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1")) {
				ps.setString(1, Files.createDirectories(dir.resolve("lfs1")).toString());
				ps.executeUpdate();
			}
		}
		// Started before the bus, so jobs that store files find the servlet running.
		tomcat = PluginTestBus.startLagoFS(dir, new LFSServer(), DB);
		String lfsUrl = PluginTestBus.lagoFsUrl(tomcat);
		lfs = new LFSClient();
		lfs.setServlet(lfsUrl, "LAGOFS", "Lago#Fs1");
		// The plug-in jar is written into the temporary folder the bus context is built on.
		PluginTestBus.writePluginJar(dir, "transfer.jar", TransferPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		Properties props = appCtx.getApplicationProperties();
		props.setProperty("transfer.Enabled", "true");
		// Matches tsjjdnc and tscsnmc 'TS-d' in the job and task rows, so this server takes them.
		props.setProperty("transfer.Name", "TS-d");
		// The NILS export writes here; the printing plant test reads the file back.
		props.setProperty("transfer.NilsExportFile", dir.resolve("nils.txt").toString());
		props.setProperty("transfer.NilsLogFile", dir.resolve("nils.log").toString());
		props.setProperty("transfer.NilsExportCatalogType", "1");
		props.setProperty("transfer.StoragePath", Files.createDirectories(dir.resolve("storage")).toString());
		// Started last, after the database and file server are ready, since the server's start-up
		// clean-up and job polling begin with it.
		core = PluginTestBus.start(appCtx);
	}

	@AfterAll
	static void stop() throws Exception {
		// Both are null if start() failed early, hence the checks.
		if (core != null) {
			core.stop();
		}
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	/** A finished job: its tsj status, message, error, transfer file, error count, memo and the text of its job log. */
	record Job(String status, String message, String error, String transferFile, int errors, byte[] memo, String log) {
	}

	/**
	 * Inserts a transfer configuration (unt, fields unk as "category:mapping|..." or null) for the job type and a job on
	 * it, and waits until the server has finished the job.
	 */
	private static Job runJob(int key, TransferServerJobTypeEnum type, String fields, String untColumns, String untValues, String transferFile,
			String tsjColumns, String tsjValues) throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", "")) {
			// The mapping list splits on "|" (escaped, as split takes a regex); for "6:bezc,1,0,0"
			// one unk row gets category 6 and mapping "bezc,1,0,0". A null list inserts no unk
			// rows.
			for (String category : fields == null ? new String[0] : fields.split("\\|")) {
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.unk (unkuntkeyi, unkktgs, unkdels, unkmapc, unkflgi) VALUES (?, ?, 0, ?, 0)")) {
					ps.setInt(1, key);
					ps.setShort(2, Short.parseShort(category.substring(0, category.indexOf(':'))));
					ps.setString(3, category.substring(category.indexOf(':') + 1));
					ps.execute();
				}
			}
			// untColumns and untValues are appended as-is and so must start with a comma, for
			// example ", untexpc" and ", '/path'"; both empty adds nothing.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.unt (untkeyi, untktykeyi, untbezc, untarts, untsptc, untkatkeyi, untkvtkeyi"
					+ untColumns + ") VALUES (?, 1, ?, ?, ';', 1, 1" + untValues + ")")) {
				ps.setInt(1, key);
				ps.setString(2, type.name());
				// untarts gets the configuration type that belongs to the job type, so
				// configuration and job agree.
				ps.setShort(3, type.getTransferConfigType().value);
				ps.execute();
			}
			// The job uses the same key as its configuration (tsjuntkeyi), so keys must differ
			// between tests sharing the database.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO lago.tsj (tsjkeyi, tsjuntkeyi, tsjpris, tsjtyps, tsjstas, tsjcafs, tsjjdnc,"
					+ " tsjflgi, tsjtfpc, tsjcred, tsjstpd" + tsjColumns + ") VALUES (?, ?, 1, ?, ?, 0, 'TS-d', 0, ?, now(), now()" + tsjValues + ")")) {
				ps.setInt(1, key);
				ps.setInt(2, key);
				ps.setShort(3, type.value);
				// Inserted as NOT_READY; awaitJob then waits for a final status.
				ps.setShort(4, TransferServerJobStatusEnum.NOT_READY.value);
				ps.setString(5, transferFile);
				ps.execute();
			}
		}
		// The job is selected by its key, so the wait covers only this job.
		return awaitJob("tsjkeyi = " + key);
	}

	/** Waits until the server has finished the job the condition selects. */
	private static Job awaitJob(String condition) throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", "")) {
			try (PreparedStatement ps = con.prepareStatement("SELECT tsjstas, tsjmsgc, tsjerrc, tsjtfpc, tsjerri, tsjmemb, tsjtf4c FROM lago.tsj WHERE "
					+ condition)) {
				// 600 polls with 100 ms between them give the server about a minute before the
				// test fails.
				for (int i = 0; i < 600; i++) {
					try (ResultSet rs = ps.executeQuery()) {
						// Status is null while no row matches, as in the hotfolder test where the
						// server creates the job row itself.
						TransferServerJobStatusEnum status = rs.next() ? TransferServerJobStatusEnum.getEnum(rs.getShort(1)) : null;
						// COMPLETED, FAILED and CANCELED end the wait; any other status keeps
						// polling.
						if (status == TransferServerJobStatusEnum.COMPLETED || status == TransferServerJobStatusEnum.FAILED
								|| status == TransferServerJobStatusEnum.CANCELED) {
							String log = "";
							// the cleaner has zipped the job log into the storage
							if (rs.getString(7) != null && Files.isRegularFile(Path.of(rs.getString(7)))) {
								try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Path.of(rs.getString(7))))) {
									zip.getNextEntry();
									log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
								}
							}
							return new Job(status.name(), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getBytes(6), log);
						}
					}
					Thread.sleep(100);
				}
			}
		}
		// Reached when no final status appeared within the polls.
		throw new AssertionError("job " + condition + " did not end");
	}

	/**
	 * Returns all rows as text, columns joined by "|" and each row ended by ";", for example
	 * "Tent|Sturdy;"; no rows give an empty string and a SQL null gives "null".
	 */
	private static String query(String sql) throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "|" : ";");
				}
			}
			return rows.toString();
		}
	}

	@Test
	void cleanUpAtStartErasesTheEndedMediaImportJobs() throws Exception {
		// The clean-up runs asynchronously after the server starts, so this polls up to about a
		// minute for job 990 to disappear before asserting.
		for (int i = 0; i < 600 && !query("SELECT tsjkeyi FROM lago.tsj WHERE tsjkeyi = 990").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("", query("SELECT tsjkeyi FROM lago.tsj WHERE tsjkeyi = 990"));
	}

	@Test
	void elementExcelExportWritesTheElementWorkbook() throws Exception {
		Path xlsx = dir.resolve("element.xlsx");
		// tsjlf2i and tsjlf4i name element 21 and variant 11 from the seeded data.
		Job job = runJob(126, TransferServerJobTypeEnum.MSC_ELEMENT_EXCEL_EXPORT, null, "", "", xlsx.toString(), ", tsjlf2i, tsjlf4i", ", 21, 11");
		assertEquals("COMPLETED", job.status(), job.toString());
		// an xlsx workbook is a zip archive
		assertEquals("PK", new String(Files.readAllBytes(xlsx), 0, 2, StandardCharsets.ISO_8859_1));
	}

	@Test
	void standardExportWritesTheConfiguredFieldsAndImportUpdatesTheElement() throws Exception {
		Path out = dir.resolve("variants.txt");
		// Mapping "6:bezc,1,0,0" exports the variant names, so the one seeded variant yields the
		// single line "North".
		Job job = runJob(108, TransferServerJobTypeEnum.EXPORT_STANDARD, "6:bezc,1,0,0", ", untexpc, untlogc",
				", '" + out + "', '" + dir.resolve("export.log") + "'", out.toString(), ", tsjlf3i", ", 1");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertEquals("North", Files.readString(out).strip());
		assertTrue(job.log().contains("Lines written\t:\t1"), job.log());

		// variant name and element name are the keys, the element info is updated
		Path in = Files.writeString(dir.resolve("elements.txt"), "North;Tent;Sturdy\n");
		// In "North;Tent;Sturdy" the variant name and element name locate element 21, whose info
		// field becomes "Sturdy".
		job = runJob(101, TransferServerJobTypeEnum.IMPORT_STANDARD, "6:bezc,1,1,0|2:bezc,2,1,0,infc,3,0,1", ", untimpc, untlogc",
				", '" + in + "', '" + dir.resolve("import.log") + "'", in.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertTrue(job.log().contains("Elements: 1 updated"), job.log());
		// The whole pro table is compared, which the single seeded element keeps to one row.
		assertEquals("Tent|Sturdy;", query("SELECT probezc, proinfc FROM lago.pro"));
	}

	@Test
	void hotfolderTaskImportsTheFilesDroppedIntoItsFolder() throws Exception {
		Path hotfolder = Files.createDirectories(dir.resolve("hotfolder"));
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// the import configuration marked as hotfolder (untfg2i sign bit) and its task of this server, all day every day
			st.execute("INSERT INTO unt (untkeyi, untktykeyi, untbezc, untarts, untsptc, untkatkeyi, untkvtkeyi, untimpc, untlogc, untfg2i)"
					+ " VALUES (140, 1, 'Hotfolder', 3, ';', 1, 1, '" + hotfolder + "', '" + dir.resolve("hotfolder.log") + "', " + Integer.MIN_VALUE + ")");
			st.execute("INSERT INTO unk (unkuntkeyi, unkktgs, unkdels, unkmapc, unkflgi) VALUES (140, 6, 0, 'bezc,1,1,0', 0),"
					+ " (140, 2, 0, 'bezc,2,1,0,infc,3,0,1', 0)");
			st.execute("INSERT INTO tsc (tsckeyi, tsctyps, tsctcokeyi, tscsnmc, tscfrts, tsctots, tscfrds, tsctods, tscreps) VALUES (1, 1, 140, 'TS-d', 0, 1439, 127, 0, 0)");
		}
		Files.writeString(hotfolder.resolve("hot.txt"), "North;Tent;from the hotfolder\n");
		// No job key is known beforehand, so the job the server creates for task 1 is selected by
		// tsjtsckeyi.
		Job job = awaitJob("tsjtsckeyi = 1");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertEquals("from the hotfolder;", query("SELECT proinfc FROM lago.pro"), job.log());
		// the file was taken out of the folder
		try (var files = Files.list(hotfolder)) {
			assertEquals(0, files.count());
		}
	}

	@Test
	void xmlExportWritesTheCatalogToTheFileAndTheExternExportIntoTheJob() throws Exception {
		Path out = dir.resolve("catalog.xml");
		Job job = runJob(103, TransferServerJobTypeEnum.EXPORT_XML, null, ", untexpc, untlogc", ", '" + out + "', '" + dir.resolve("xml.log") + "'",
				out.toString(), ", tsjlf3i", ", 1");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		String xml = Files.readString(out);
		// The export must contain the seeded catalog and variant type by name.
		assertTrue(xml.contains("<Catalog Id=\"KAT.1\" Name=\"Spring\"") && xml.contains("<VariantType Id=\"KVT.1\" Name=\"Language\"/>"), xml);

		// the extern export keeps each in-work catalog's XML zipped in the job row, for the download plug-in
		job = runJob(123, TransferServerJobTypeEnum.EXPORT_XML_EXTERN, null, ", untexpc", ", '" + dir.resolve("extern.xml") + "'", "", "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(job.memo()))) {
			// The entry is named from catalog key 1 and the configured file name extern.xml.
			assertEquals("1_extern.xml", zip.getNextEntry().getName());
			assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("<Catalog Id=\"KAT.1\" Name=\"Spring\""));
		}
	}

	@Test
	void translationExportIsReadBackByTheTranslationImport() throws Exception {
		Job job = runJob(105, TransferServerJobTypeEnum.EXPORT_TRANSLATION, null, ", untexpc", ", '" + dir.resolve("translation.xml") + "'", "",
				", tsjlf2i, tsjlf3i, tsjlf4i", ", 1, 11, 11");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		// runJob passed an empty transfer file, so the path read here is the one the server wrote
		// into the job row.
		String xml = Files.readString(Path.of(job.transferFile()));
		assertTrue(xml.contains("<Catalog Id=\"1\" Name=\"Spring\">") && xml.contains("<Source VariantId=\"11\" Name=\"Language\"/>"), xml);
		// The export file read back by the import must import without errors.
		job = runJob(106, TransferServerJobTypeEnum.IMPORT_TRANSLATION, null, "", "", job.transferFile(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
	}

	@Test
	void translationImportKeepsTheStatusOfAComponentWithoutBlob() throws Exception {
		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			// text component 81 of element 21 in translation (komflgi 2), without a blob to import into
			st.execute("INSERT INTO lago.kom (komkeyi, komkavkeyi, komprokeyi, komtyps, kombezc, komvnrs, komflgi) VALUES (81, 11, 21, 1, 'Headline', 1, 2)");
		}
		try {
			Path in = Files.writeString(dir.resolve("translation-in.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<!DOCTYPE TranslationTransfer SYSTEM \"translationtransfer.dtd\"><TranslationTransfer><Catalog Id=\"1\" Name=\"Spring\">"
					+ "<Source VariantId=\"11\" Name=\"North\"/><Target VariantId=\"11\" Name=\"North\"/><Documents>"
					+ "<Document Id=\"51\" FirstPage=\"1\" LastPage=\"1\"><Component Id=\"81\"></Component></Document></Documents></Catalog></TranslationTransfer>");
			// The Component element for 81 is empty, so there is nothing to import into the
			// component.
			Job job = runJob(132, TransferServerJobTypeEnum.IMPORT_TRANSLATION, null, "", "", in.toString(), "", "");
			assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
			// nothing was imported, so the component is not set to Translated (3)
			assertEquals("2;", query("SELECT komflgi FROM lago.kom WHERE komkeyi = 81"));
		} finally {
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
				st.execute("DELETE FROM lago.kom WHERE komkeyi = 81");
			}
		}
	}

	@Test
	void masterDataImportWritesTheCentralConfiguration() throws Exception {
		// The Import section is cleared in start(), so the value read back can only come from this
		// import.
		Path in = Files.writeString(dir.resolve("masterdata.xml"), "<LagoMasterDataTransfer><CentralConfiguration><Configuration Name=\"LAGO\">"
				+ "<Section Name=\"Import\"><Tag Name=\"Probe\" Value=\"42\"/></Section></Configuration></CentralConfiguration></LagoMasterDataTransfer>");
		Job job = runJob(121, TransferServerJobTypeEnum.IMPORT_MASTER_DATA, null, ", untimpc, untlogc",
				", '" + in + "', '" + dir.resolve("masterdata.log") + "'", in.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertEquals("42;", query("SELECT cnfvalc FROM lago.cnf WHERE cnfsecc = 'Import' AND cnftagc = 'Probe'"));
	}

	@Test
	void imageOrderImportOrdersADummyAssetAndStopsWhenRequiredCategoriesHaveNoFields() throws Exception {
		// asset name, type, workplan and status; photo studio; element; article number; order briefing
		Path in = Files.writeString(dir.resolve("order.txt"), "Beach;Asset;Assets;New;North Studio;Tent;T-41;Tent on the beach\n");
		// Eight columns mapped across categories 15, 18, 2, 1 and 19 fill the asset name, type,
		// workplan and status, the studio, the element, the article number and the briefing.
		Job job = runJob(128, TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT,
				"15:bezc,1,0,0,btykeyi,2,0,0,abpkeyi,3,0,0,stakeys,4,0,0|18:bezc,5,0,0|2:bezc,6,0,0|1:anrc,7,0,0|19:obrc,8,0,0", ", untimpc, untlogc",
				", '" + in + "', '" + dir.resolve("order.log") + "'", in.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertTrue(job.log().contains("1 image order(s) created."), job.log());
		// the order of element 21 and article 41 at studio 1, on the new dummy asset of type 1 in status 1, its hi-res file in LagoFS
		assertEquals("21|41|1|Tent on the beach|Beach|1|1;", query("SELECT iorprokeyi, iorartkeyi, iorpadkeyi, iorobrc, bldbezc, bldbtykeyi, wobstakeys"
				+ " FROM lago.ior JOIN lago.bld ON bldkeyi = iorbldkeyi LEFT JOIN lago.wob ON wobobjkeyi = bldkeyi"));
		// The one bld row's bldbidkeyi is looked up on the file server, where the hi-res file must
		// exist.
		assertEquals(LFSError.OK, lfs.exist(Integer.parseInt(query("SELECT bldbidkeyi FROM lago.bld").replace(";", "")), "hires", false, (int[]) null));

		Path in2 = Files.writeString(dir.resolve("orders.txt"), "Beach;Photo\n");
		// This mapping fills only category 19, so the categories needed for asset, address,
		// studio, element and article have no fields.
		job = runJob(127, TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT, "19:bezc,1,0,0", ", untimpc, untlogc",
				", '" + in2 + "', '" + dir.resolve("orders.log") + "'", in2.toString(), "", "");
		// The job still ends as COMPLETED; the five missing categories show in the error count and
		// the log.
		assertEquals("COMPLETED", job.status(), job.toString());
		// asset, address, photo studio, element and article each lack their fields
		assertEquals(5, job.errors());
		assertTrue(job.log().contains("Initialization failed, import stopped."), job.log());
	}

	@Test
	void aprimoCorrectionImportStoresTheNotesOfThePdf() throws Exception {
		Path aprimo = dir.resolve("aprimo.pdf");
		try (PDDocument pdf = new PDDocument()) {
			PDPage page = new PDPage();
			pdf.addPage(page);
			// the page's correction document: document variant 31 of variant 11, spread 1
			COSDictionary id = new COSDictionary();
			id.setName(COSName.SUBTYPE, "COMO_CorrDocID");
			id.setString("dvakeyi", "31");
			id.setString("kavkeyi", "11");
			id.setString("spns", "1");
			PDAnnotationText note = new PDAnnotationText();
			note.setAnnotationName("n1");
			note.setContents("Price is 9.99");
			note.setTitlePopup("EDITOR");
			note.setRectangle(new PDRectangle(100, 600, 20, 20));
			note.setCreationDate(Calendar.getInstance());
			note.setModifiedDate(Calendar.getInstance());
			page.setAnnotations(List.of(PDAnnotation.createAnnotation(id), note));
			pdf.save(aprimo.toFile());
		}
		Job job = runJob(116, TransferServerJobTypeEnum.IMPORT_APRIMO_CORRECTIONS, null, ", untimpc", ", '" + aprimo + "'", aprimo.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		// Document variant 31, variant 11 and spread 1 come from the ID annotation; the text comes
		// from the note.
		assertEquals("31|11|1|Price is 9.99;", query("SELECT korobjkeyi, korvarkeyi, korsnrs, korinfc FROM lago.kor"));
	}

	@Test
	void correctionDocumentImportStoresTheNamedDocumentsPdfInLagoFs() throws Exception {
		// project, variant type, page and document variant name the document variant 31 of document 51
		Path pdf = dir.resolve("Spring_Language_1_Standard.pdf");
		try (PDDocument document = new PDDocument()) {
			// A PDFBox page created without a size is US Letter, 612 points wide, the width
			// expected in kdcwidi.
			document.addPage(new PDPage());
			document.save(pdf.toFile());
		}
		Job job = runJob(112, TransferServerJobTypeEnum.IMPORT_CORR_DOC, null, ", untimpc", ", '" + pdf + "'", pdf.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		// The stored file name keeps project, variant type and page but drops the document variant
		// name.
		assertEquals("31|11|Spring_Language_1.pdf|612;", query("SELECT kdcobjkeyi, kdcvarkeyi, kdcfnmc, kdcwidi FROM lago.kdc"));
		assertEquals(LFSError.OK, lfs.exist(Integer.parseInt(query("SELECT kdckeyi FROM lago.kdc").replace(";", "")), "cor", false, (int[]) null));

		// a correction document's file name must name its document
		Path unnamed = Files.writeString(dir.resolve("corrections.pdf"), "%PDF-1.4");
		job = runJob(111, TransferServerJobTypeEnum.IMPORT_CORR_DOC, null, ", untimpc", ", '" + unnamed + "'", unnamed.toString(), "", "");
		assertEquals("COMPLETED|1", job.status() + "|" + job.errors(), job.toString());
	}

	@Test
	void offlineXtDocumentImportUploadsTheFileForTheAutomatJob() throws Exception {
		// the layout automat (outside this product) takes the queued import job of document variant 31 in variant 11 and
		// deletes it when done, as the automat does with a job it finished
		CompletableFuture<String> automat = CompletableFuture.supplyAsync(() -> {
			try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
				for (int i = 0; i < 300; i++) {
					try (ResultSet rs = st.executeQuery("SELECT aqukeyi, aqulf1i, aqulf2i FROM lago.aqu WHERE aqujobs = 25")) {
						if (rs.next()) {
							String taken = rs.getInt(2) + "|" + rs.getInt(3) + "|" + lfs.exist(71, "tdoiex", false, (int[]) null);
							st.execute("DELETE FROM lago.aqu WHERE aqukeyi = " + rs.getInt(1));
							return taken;
						}
					}
					Thread.sleep(100);
				}
				return "no job";
			} catch (Exception e) {
				return e.toString();
			}
		});
		// the name's last part is the document file (dvf) 71
		Path xt = Files.writeString(dir.resolve("Spring_Language_71.xtg"), "layout");
		// The upload must be on the file server before the queued job is read, as the future
		// checks its presence when it finds the row.
		Job job = runJob(115, TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT, null, ", untimpc", ", '" + xt + "'", xt.toString(), "", "");
		assertEquals("COMPLETED|File successfully imported.", job.status() + "|" + job.message(), job.toString());
		assertEquals("31|11|" + LFSError.OK, automat.get());

		// the name gives the document file (dvf) 77, or project, variant type and page: neither exists
		xt = Files.writeString(dir.resolve("Spring_Language_77.xtg"), "layout");
		// File 77 does not exist and the name matches no seeded document, so the job fails with
		// the error message asserted below.
		job = runJob(114, TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT, null, ", untimpc", ", '" + xt + "'", xt.toString(), "", "");
		assertEquals("FAILED|Document variant file not found: Spring_Language_77.xtg", job.status() + "|" + job.error(), job.toString());
	}

	@Test
	void printingPlantImportFeedsTheNilsExport() throws Exception {
		// One pipe-separated line: plant number, name, address fields, phones and mail.
		Path in = Files.writeString(dir.resolve("plants.txt"), "4711|Print AG|Main Street 1|DE|12345|Berlin|030 1|0170 1|030 2|info@print.example\n");
		Job job = runJob(110, TransferServerJobTypeEnum.IMPORT_KAUFLAND_PRINTINGPLANTS, null, ", untimpc", ", '" + in + "'", in.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		assertEquals("4711|Print AG;", query("SELECT druknrc, drubezc FROM lago.dru"));

		try (Connection con = DriverManager.getConnection(DB, "postgres", ""); Statement st = con.createStatement()) {
			st.execute("SET search_path = lago");
			// A paper format, the plant's link to it, a catalog date and the catalog-plant row
			// (kdr) give the NILS export something to write.
			st.execute("INSERT INTO paf (pafkeyi, pafbezc, pafwidf, pafheif) VALUES (1, 'A4', 210, 297)");
			st.execute("UPDATE dru SET drupafkeyi = 1");
			st.execute("UPDATE kat SET katvfrd = '2026-03-02'");
			st.execute("INSERT INTO kdr (kdrkeyi, kdrkatkeyi, kdrdrukeyi, kdrurfs, kdrofgs) SELECT 1, 1, drukeyi, 0, 0 FROM dru");
		}
		job = runJob(109, TransferServerJobTypeEnum.EXPORT_KAUFLAND_NILS, null, "", "", "", "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		// The line holds the catalog date set above, the variant type name, the plant number, an
		// empty field and the paper format name.
		assertEquals("02.03.2026|Language|4711||A4", Files.readString(dir.resolve("nils.txt")).strip());
		assertTrue(job.log().contains("### NILS export terminated ###"), job.log());
	}

	@Test
	void propertyTypeMappingMovesArticleValues() throws Exception {
		Path in = Files.writeString(dir.resolve("mapping.txt"), "Colour;Shade\n");
		// Each line names a source and a target property type by name; "Colour;Shade" moves the
		// article values from Colour to Shade.
		Job job = runJob(131, TransferServerJobTypeEnum.PROP_TYPE_MAP, "20:SOURCEPROPTYPE,1,0,0,TARGETPROPTYPE,2,0,0", ", untimpc, untlogc",
				", '" + in + "', '" + dir.resolve("mapping.log") + "'", in.toString(), "", "");
		assertEquals("COMPLETED|0", job.status() + "|" + job.errors(), job.toString());
		// The article's value keeps its text and now belongs to property type 2.
		assertEquals("2|green;", query("SELECT aflftykeyi, aflfldc FROM lago.afl"));
		// the source type is gone
		assertEquals("2;", query("SELECT ftykeyi FROM lago.fty"));
	}
}
