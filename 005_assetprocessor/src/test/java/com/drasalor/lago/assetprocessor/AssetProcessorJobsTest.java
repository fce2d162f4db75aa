/*
 * Runs the asset processor against its real neighbours and checks what its background tasks leave
 * in the database and on LagoFS. start() keeps a fixed order: it rebuilds the database and WORK,
 * points the seed rows at WORK, writes the configuration templates with fresh ports, and starts
 * Tomcat and the Link and waits until the Link answers. It then places every task input and only
 * after that starts the processor, so each task finds its input on its first round. All tests
 * share the static servers, REST base URL and LFSClient, and each one waits through await because
 * no order among them is fixed.
 */
package com.drasalor.lago.assetprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.mediaarchiveimport.MediaArchiveImportInfo;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The asset processor from its own start (SpringBootWebApplication) with the servers its tasks call, all in this JVM on
 * free ports over the database lago_a_apjobs of scripts/create-db.sh and assetprocessor-seed.sql: LagoFS and
 * LagoWebServices (033's and 044's WARs in an embedded Tomcat) and the Lago Link (016) that checks the logins. The
 * hotfolder, the scripts folder and the upload jobs get their input before the start; each task's result is read from
 * the database and LagoFS.
 */
class AssetProcessorJobsTest {

	/**
	 * Every JDBC helper appends currentSchema=lago to this URL, so the queries can name tables
	 * without a schema.
	 */
	private static final String DB = "jdbc:postgresql://localhost:5432/lago_a_apjobs";
	/**
	 * Root of every folder the processor and both web apps use; start() empties it and recreates
	 * the subfolders, so files from an earlier run never reach the tasks.
	 */
	private static final Path WORK = Path.of("target", "jobs").toAbsolutePath();
	/**
	 * Basic header of the seeded administrator, sent to the Link's validate call and to every
	 * authorized REST call.
	 */
	private static final String ADMIN = "Basic " + Base64.getEncoder().encodeToString("ADMIN:Lago#Admin1".getBytes(StandardCharsets.UTF_8));
	/**
	 * Resolved from the working directory: the PNG feeds the hotfolder, the upload job and each
	 * archive entry, the JPG the XML script.
	 */
	private static final Path PNG = Path.of("..", "001_drasalor", "samples", "media", "ellipse.png");
	private static final Path JPG = Path.of("..", "001_drasalor", "samples", "media", "clipped-ellipse.jpg");

	private static Tomcat tomcat;
	private static ConfigurableApplicationContext link;
	private static ConfigurableApplicationContext processor;
	private static String rest;
	private static LFSClient lfs;

	static {
		// the Link's certificate, before anything makes the JVM's default SSL context
		System.setProperty("javax.net.ssl.trustStore", Path.of("..", "016_link", "target", "link-truststore.p12").toAbsolutePath().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	/**
	 * Declared after the static block, so by Java's textual initialization order the trust store
	 * properties are already set when this client is built.
	 */
	private static final HttpClient http = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Connects to the postgres database because PostgreSQL cannot drop a database a session is
		// using; a non-zero exit fails the setup at once.
		assertEquals(0, new ProcessBuilder("psql", "-h", "localhost", "-U", "postgres", "-d", "postgres", "-qc",
				"DROP DATABASE IF EXISTS lago_a_apjobs").inheritIO().start().waitFor());
		assertEquals(0, new ProcessBuilder("bash", Path.of("..", "scripts", "create-db.sh").toString(), "lago_a_apjobs").inheritIO().start().waitFor());
		// Reverse path order deletes each file before its folder, since File.delete leaves
		// non-empty folders in place; its result is ignored.
		if (Files.exists(WORK)) {
			try (var files = Files.walk(WORK)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		for (String folder : new String[] { "hotfolder", "scripts", "scripts-problems", "temp", "log", "volume", "lws/log", "lws/temp" }) {
			Files.createDirectories(WORK.resolve(folder));
		}
		// sql() with no values hands the whole script to one plain Statement, so the seed text
		// runs in a single call.
		sql(Files.readString(Path.of("src", "main", "resources", "assetprocessor-seed.sql")));
		// the task folders in target/jobs, one second between the rounds
		sql("UPDATE ast SET astbloc = replace(replace(astbloc, '/tmp/LagoAssetProcessor', ?), '<pause>10</pause>', '<pause>1</pause>')", WORK.toString());
		sql("UPDATE hfc SET hfcpthc = ?, hfcbloc = replace(hfcbloc, '/tmp/LagoAssetProcessor/hotfolder', ?)", WORK.resolve("hotfolder").toString(),
				WORK.resolve("hotfolder").toString());
		// The LagoFS volume of server 1 lies under WORK, so the files the tasks store land in the
		// test folder.
		sql("UPDATE lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1", WORK.resolve("volume").toString());

		// the configurations with the ports picked here
		int web = freePort();
		int linkPort = freePort();
		// The processor's copy goes to target/test-classes, the test classpath root; the web apps'
		// copies go to the WORK folders that addWebapp maps as WEB-INF/classes.
		copyConfig("LagoApplications.properties", Path.of("target", "test-classes"), web, linkPort);
		copyConfig("lagofs/LagoApplications.properties", WORK.resolve("lagofs"), web, linkPort);
		copyConfig("lws/LagoApplications.properties", WORK.resolve("lws"), web, linkPort);
		copyConfig("lws/LagoWebServices.properties", WORK.resolve("lws"), web, linkPort);

		tomcat = new Tomcat();
		// Creates WORK/tomcat/webapps and uses its parent as base directory, so the webapps folder
		// exists before Tomcat starts.
		tomcat.setBaseDir(Files.createDirectories(WORK.resolve("tomcat").resolve("webapps")).getParent().toString());
		tomcat.setPort(web);
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		addWebapp("/lagofs", System.getProperty("lagofs.war"), WORK.resolve("lagofs"));
		addWebapp("/LagoWebServices", System.getProperty("lws.war"), WORK.resolve("lws"));
		tomcat.start();
		link = SpringApplication.run(com.drasalor.lago.link.SpringBootWebApplication.class, "--server.port=" + linkPort,
				"--server.ssl.key-store=file:../016_link/target/link-tls.p12", "--server.ssl.key-store-password=changeit",
				"--server.ssl.key-alias=link", "--spring.http.converters.preferred-json-mapper=jackson2");
		// the Link checks its configuration and connections on its own thread after its start
		HttpRequest validate = HttpRequest.newBuilder(URI.create("https://localhost:" + linkPort + "/link/v1/access/validate"))
				.header("Authorization", ADMIN).build();
		// await polls once a second, up to 60 times; an exception from send is not caught and ends
		// the wait at once.
		await(() -> http.send(validate, HttpResponse.BodyHandlers.discarding()).statusCode() == 200, 60);
		lfs = new LFSClient();
		lfs.setServlet("http://localhost:" + web + "/lagofs", "ADMIN", "Lago#Admin1");

		// the input of the tasks: hotfolder files, an XML script, an asset import job and a ZIP archive import job
		Files.copy(PNG, WORK.resolve("hotfolder").resolve("hotfolder-ellipse.png"));
		Files.writeString(WORK.resolve("hotfolder").resolve("broken.jpg"), "no image");
		Files.copy(JPG, WORK.resolve("scripts").resolve("script-ellipse.jpg"));
		// The script names script-ellipse.jpg, copied beside it just above, and sets the name and
		// field 1 that anXmlScriptImportsItsAsset queries for.
		Files.writeString(WORK.resolve("scripts").resolve("import.xml"), """
				<?xml version="1.0" encoding="UTF-8"?>
				<!DOCTYPE lago_image_script SYSTEM "LagoImageScript.dtd">
				<lago_image_script>
				  <import>
				    <file>script-ellipse.jpg</file>
				    <type>Asset</type>
				    <workflow workplan="Assets" status="New"/>
				    <name>Scripted ellipse</name>
				    <field num="1">from a script</field>
				  </import>
				</lago_image_script>
				""");
		MediaImportDataCodec codec = new MediaImportDataCodec();
		codec.isImport = true;
		codec.file = "job-ellipse.png";
		codec.user = "ADMIN";
		codec.typeKey = new BtyKeyObj(1);
		codec.statusKey = new StaKeyObj((short) 1);
		codec.enforcedName = "Uploaded ellipse";
		// The type 15 job carries the encoded codec as its data; the type 29 job gets none, since
		// its ZIP holds an info.xml.
		upload(15, PNG.toFile(), codec.getString());
		upload(29, archive("Archived ellipse", "archived-ellipse.png").toFile(), null);

		// Port 0 lets the server pick a free port, which is then read back from local.server.port.
		processor = SpringApplication.run(SpringBootWebApplication.class, "--server.port=0");
		rest = "http://localhost:" + processor.getEnvironment().getProperty("local.server.port") + "/rest/system/";
		// The tests begin only once serverStatus reports ready, at most 120 seconds after the
		// start.
		await(() -> get("serverStatus", ADMIN).body().contains("\"ready\":true"), 120);
	}

	@AfterAll
	static void stop() throws Exception {
		// Closes in reverse order of start, the processor first, since its tasks call the Link and
		// the web apps.
		processor.close();
		link.close();
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	void systemCallsReportStatusAndTasksAndReloadTheAssignmentsForALagoUserOnly() throws Exception {
		// Only the first entry of finishedStatuses is matched, so its order matters here.
		assertTrue(get("serverStatus", ADMIN).body().contains("\"finishedStatuses\":[\"Config loaded\""));
		String tasks = get("tasks", ADMIN).body();
		for (String task : new String[] { "AssetArchiveImportTask", "AssetImportJobsTask", "AssetJobsTask", "FpoPreviewRecreationTask",
				"HotFolderImportTask", "ScriptsTask" }) {
			assertTrue(tasks.contains("\"name\":\"" + task + "\""), tasks);
		}
		// A reload with unchanged assignments must leave the task list exactly as before.
		assertEquals(200, get("reloadTaskAssingments", ADMIN).statusCode());
		assertEquals(tasks, get("tasks", ADMIN).body());
		assertEquals(401, get("tasks", null).statusCode());
		assertEquals(401, get("tasks", "Basic " + Base64.getEncoder().encodeToString("ADMIN:wrong".getBytes(StandardCharsets.UTF_8))).statusCode());
	}

	@Test
	void hotfolderImportsAnImageAndRejectsABadFile() throws Exception {
		// key returns null while no row matches and await retries on null, so this waits until the
		// hotfolder import creates the asset.
		int asset = await(() -> key("SELECT bldkeyi FROM bld WHERE bldbezc = 'hotfolder-ellipse'"), 90);
		assertStoredOnLagoFs(asset, "hires", "prev", "fpo");
		// the workflow starts after the asset is saved
		assertEquals(1, await(() -> key("SELECT wobstakeys FROM wob WHERE wobobjkeyi = " + asset + " AND wobtyps = 140"), 30));
		// A false result makes await retry, so this waits for the bad file's move.
		await(() -> Files.exists(WORK.resolve("hotfolder").resolve("Rejected").resolve("broken.jpg")), 30);
		assertFalse(Files.exists(WORK.resolve("hotfolder").resolve("hotfolder-ellipse.png")));
	}

	@Test
	void anXmlScriptImportsItsAsset() throws Exception {
		int asset = await(() -> key("SELECT bldkeyi FROM bld WHERE bldbezc = 'Scripted ellipse' AND bldvf1c = 'from a script'"), 90);
		assertStoredOnLagoFs(asset, "hires", "prev", "fpo");
		assertFalse(Files.exists(WORK.resolve("scripts-problems").resolve("import.xml")));
	}

	@Test
	void anAssetImportJobImportsTheUploadedFile() throws Exception {
		// Waits for the upload job's row with status 5 and reads the asset key from its tsjlf1i.
		int asset = await(() -> key("SELECT tsjlf1i FROM tsj WHERE tsjtyps = 15 AND tsjstas = 5"), 90);
		assertEquals(asset, key("SELECT bldkeyi FROM bld WHERE bldbezc = 'Uploaded ellipse'"));
		assertStoredOnLagoFs(asset, "hires", "prev", "fpo");
	}

	@Test
	void aZipArchiveImportJobMakesTheAssetOfItsInfo() throws Exception {
		int asset = await(() -> key("SELECT tsjlf1i FROM tsj WHERE tsjtyps = 29 AND tsjstas = 5"), 90);
		assertEquals(asset, key("SELECT bldkeyi FROM bld WHERE bldbezc = 'Archived ellipse'"));
		assertEquals("archived-ellipse.png", string("SELECT bidfnmc FROM bid JOIN bld ON bldbidkeyi = bidkeyi WHERE bldkeyi = " + asset));
		assertStoredOnLagoFs(asset, "hires", "prev", "fpo");
	}

	@Test
	void anAssetJobConvertsTheHiresAndFpoPreviewRecreationWritesNewVersions() throws Exception {
		// Awaits the import job itself, since this test may run before the import test.
		int asset = await(() -> key("SELECT tsjlf1i FROM tsj WHERE tsjtyps = 15 AND tsjstas = 5"), 90);
		int bid = key("SELECT bldbidkeyi FROM bld WHERE bldkeyi = " + asset);
		int fpoVersion = key("SELECT bidfvni FROM bid WHERE bidkeyi = " + bid);
		// The instructions ask for a 40 by 30 result, which the read-back image must match.
		sql("INSERT INTO mjb (mjbkeyi, mjbbldkeyi, mjbbvns, mjbinsc, mjbstas, mjbcred) VALUES (nextval('mjb_seq'), ?, 0, 'format=1;scale=40,30;', 1, now())", asset);
		// The later wait expects exactly one type 30 row with status 5.
		sql("INSERT INTO tsj (tsjkeyi, tsjtyps, tsjstas, tsjpris, tsjlf1i, tsjlf2i, tsjcred) VALUES (nextval('tsj_seq'), 30, 2, 1, ?, 3, now())", asset);

		// The finished media job's key is also the LagoFS key of its converted file, read as type
		// medjob.
		int job = await(() -> key("SELECT mjbkeyi FROM mjb WHERE mjbstas = 3"), 60);
		ByteArrayOutputStream converted = new ByteArrayOutputStream();
		assertEquals(LFSError.OK, lfs.read(job, "medjob", 0, false, converted, null));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(converted.toByteArray()));
		assertEquals(List.of(40, 30), List.of(image.getWidth(), image.getHeight()));

		// the FPO/preview task looks for jobs once a minute
		await(() -> key("SELECT count(*) FROM tsj WHERE tsjtyps = 30 AND tsjstas = 5") == 1, 150);
		assertEquals(fpoVersion + 1, key("SELECT bidfvni FROM bid WHERE bidkeyi = " + bid));
		int[] version = new int[1];
		assertEquals(LFSError.OK, lfs.exist(bid, "fpo", false, version));
		assertEquals(fpoVersion + 1, version[0]);
	}

	/** A tsj job of the type, ready, with its file on LagoFS (type assimp, key of the job) as the upload clients make it. */
	private static void upload(int type, File file, String data) throws Exception {
		// Drawn first so the LagoFS file and the tsj row share one key.
		int job = key("SELECT nextval('tsj_seq')");
		assertEquals(LFSError.OK, lfs.putFile(file, "assimp", job, file.getName()));
		// Null data leaves tsjmemb null; other data is stored as its UTF-8 bytes.
		sql("INSERT INTO tsj (tsjkeyi, tsjtyps, tsjstas, tsjpris, tsjcred, tsjmemb) VALUES (?, ?, 2, 0, now(), ?)", job, type,
				data == null ? null : data.getBytes(StandardCharsets.UTF_8));
	}

	/** A media archive: its info.xml and the four asset files. */
	private static Path archive(String name, String fileName) throws Exception {
		MediaArchiveImportInfo info = new MediaArchiveImportInfo();
		Date now = new Date();
		info.setAssetType("Asset");
		info.setAssetName(name);
		info.setFileName(fileName);
		info.setFormat("PNG");
		info.setPixelWidth(100);
		info.setPixelHeight(80);
		info.setColorDepth(24);
		info.setDpi(72);
		info.setUserName("ADMIN");
		info.setCreationDate(now);
		info.setModificationDate(now);
		info.setValidFrom(now);
		info.setValidTo(now);
		Path zip = WORK.resolve("archive.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			info.serialize(xml);
			out.putNextEntry(new ZipEntry("info.xml"));
			out.write(xml.toByteArray());
			for (String entry : new String[] { "hires.data", "fpo.data", "preview.data", "thumbnail.data" }) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(Files.readAllBytes(PNG));
			}
		}
		return zip;
	}

	/**
	 * LagoFS files are keyed by the asset's bid key, not its own; the bytes are discarded, only OK
	 * is required, with the type as failure message.
	 */
	private static void assertStoredOnLagoFs(int asset, String... types) throws Exception {
		int bid = key("SELECT bldbidkeyi FROM bld WHERE bldkeyi = " + asset);
		for (String type : types) {
			assertEquals(LFSError.OK, lfs.read(bid, type, 0, false, OutputStream.nullOutputStream(), null), type);
		}
	}

	/**
	 * A null authorization sends no header at all, as the 401 check needs.
	 */
	private static HttpResponse<String> get(String call, String authorization) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(rest + call));
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static void addWebapp(String path, String war, Path classes) {
		Context context = tomcat.addWebapp(path, war);
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		// The regex matches every name, so no container-provided ServletContainerInitializer runs
		// for these apps.
		context.setContainerSciFilter(".*");
		context.setMapperContextRootRedirectEnabled(false);
		WebResourceRoot resources = new StandardRoot(context);
		// Pre-resources are searched before the WAR's own, so the copied configuration files
		// shadow any of the same name.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes.toString(), "/"));
		context.setResources(resources);
	}

	private static void copyConfig(String template, Path folder, int web, int linkPort) throws Exception {
		// 8082 and 8084 both become the one Tomcat port, 8086 the Link's; for example
		// localhost:8084/LagoWebServices turns into localhost:<web>/LagoWebServices.
		String text = Files.readString(Path.of("src", "test", "resources", "jobs", template)).replace("localhost:8082", "localhost:" + web)
				.replace("localhost:8084", "localhost:" + web).replace("localhost:8086", "localhost:" + linkPort);
		Files.writeString(Files.createDirectories(folder).resolve(Path.of(template).getFileName()), text);
	}

	private static int freePort() throws Exception {
		// The socket closes on return, leaving the picked port free for a server to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Calls result up to seconds times, one second apart; null and Boolean.FALSE mean not yet, any
	 * other value, even 0 or TRUE, is returned. With 30 it makes at most 30 calls over about 30
	 * seconds before failing.
	 */
	private static <T> T await(Callable<T> result, int seconds) throws Exception {
		for (int i = 0; i < seconds; i++) {
			T value = result.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(1000);
		}
		throw new AssertionError("no result after " + seconds + " seconds");
	}

	private static Integer key(String query) throws Exception {
		String value = string(query);
		return value == null ? null : Integer.valueOf(value);
	}

	private static String string(String query) throws Exception {
		// A new connection per call; only the first column of the first row is read, as text.
		try (Connection con = DriverManager.getConnection(DB + "?currentSchema=lago", "postgres", "");
				ResultSet rs = con.createStatement().executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static void sql(String statement, Object... values) throws Exception {
		try (Connection con = DriverManager.getConnection(DB + "?currentSchema=lago", "postgres", "")) {
			// Without values a plain Statement runs the text; otherwise the values are bound in
			// order from index 1. JDBC auto-commit is on by default, so each call commits on its
			// own.
			if (values.length == 0) {
				con.createStatement().execute(statement);
				return;
			}
			PreparedStatement ps = con.prepareStatement(statement);
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		}
	}
}
