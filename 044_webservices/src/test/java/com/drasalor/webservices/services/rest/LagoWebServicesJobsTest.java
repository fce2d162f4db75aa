/*
 * Runs the web application's services end to end. @BeforeAll recreates the lago_lws2_test database
 * and points its file-server and SMTP rows at a LagoFS WAR, served by a second embedded Tomcat,
 * and at a GreenMail sink, all on free ports. It then starts the application through LWSLauncher
 * and logs ADMIN in directly to get a session id. Each test writes its own rows, either straight
 * through DataHandler or JDBC or through the services, calls the services with send or a client,
 * and checks the answer, the database or the received mails. All state is static and shared by
 * every test, so each test keeps to its own key range.
 */
package com.drasalor.webservices.services.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;
import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.serialize.DbBindingBinary;
import com.drasalor.common.tools.serialize.DbFetchBinary;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.kaufland.print.AquInput;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.webservices.base.PreloadedDataLocationInfo;
import com.drasalor.lago.webservices.clients.componentpickup.ComponentPickupRestResourceClient;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;
import com.drasalor.lago.webservices.clients.jobsext.JobsExtRestResourceClient;
import com.drasalor.lago.webservices.clients.kauflandpdfcreation.KlPdfCreationRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoappregistration.LagoAppRegistrationRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoresources.LagoResourcesRestResourceClient;
import com.drasalor.lago.webservices.clients.mailservice.MailRestResourceClient;
import com.drasalor.lago.webservices.clients.promo.PromoRestResourceClient;
import com.drasalor.menards.schema.Project;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsPreLoader;
import com.drasalor.webservices.launcher.LWSLauncher;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The jobs of LagoWebServices that need a session, through the started web application (embedded Tomcat on
 * a free port, database lago_lws2_test). Its WEB-INF/classes holds only the configuration (src/test/resources/lws2),
 * so the classes are those of the test: the session is made the way GeneralConnection.loginPlain makes it once the
 * Link has accepted the user (UserLoader.getLagoUser, LWSSessions.newSession). Beside it run LagoFS LFS1 (the WAR of
 * 033 in a Tomcat of its own, configuration src/test/resources/lws2-lagofs) and an SMTP sink (GreenMail).
 */
class LagoWebServicesJobsTest {

	/**
	 * One HTTP client serves all the requests that send builds.
	 */
	private static final HttpClient http = HttpClient.newHttpClient();
	/**
	 * Both Tomcats are started in start and are stopped and then destroyed in stop.
	 */
	private static Tomcat tomcat;
	private static Tomcat lagoFS;
	/**
	 * The SMTP sink runs on a dynamic port, which start writes into the central configuration as
	 * LAGO/SMTP/Port.
	 */
	private static GreenMail smtp;
	/**
	 * The base URL ends in rest/, and the clients that want it without the trailing slash cut off
	 * its last character.
	 */
	private static String rest;
	/**
	 * The ADMIN session is made once in start and is sent by default with every request; the tests
	 * that need a closed or unknown session pass their own sid.
	 */
	private static String sid;

	/**
	 * Order matters here: the database has to exist before its rows are patched, and the sink has
	 * to run before its port is written. LagoFS has to be up before the application starts, since
	 * the copied configuration already names its port. The login comes last, because it uses
	 * SQLAccessGetter and LWSServletInstance of the started application.
	 */
	@BeforeAll
	static void start() throws Exception {
		// a new scratch database each run: the test writes its own rows
		assertEquals(0, new ProcessBuilder("psql", "-h", "localhost", "-U", "postgres", "-d", "postgres", "-qc",
				"DROP DATABASE IF EXISTS lago_lws2_test").inheritIO().start().waitFor());
		// create-db.sh lies in the scripts folder beside the module and takes the database name; a
		// nonzero exit fails the whole setup.
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_lws2_test").inheritIO().start().waitFor());
		// Each port is one that the system reports as free at this moment (see freePort).
		int port = freePort();
		int lfsPort = freePort();
		// LagoFS LFS1 (its WAR) with a volume under target and the SMTP sink of LAGO/SMTP: the configurations are
		// copied to target with the LagoFS port in place of 8082
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		// The rows are patched before either server starts, so both servers find the test's values
		// in the database.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws2_test", "postgres", "")) {
			// Volume 1 of the file server is pointed at target/lws2-lagofs/vol, and the folder is
			// created when it is missing.
			sql(con, "UPDATE lfv SET lfvpthc = ? WHERE lfvlfskeyi = 1", Files.createDirectories(Path.of("target", "lws2-lagofs", "vol")).toAbsolutePath().toString());
			// The LFS1 HostURL of the central configuration gets the LagoFS port, so the
			// application reaches the second Tomcat at /lagofs.
			sql(con, "UPDATE cnf SET cnfvalc = ? WHERE cnfnamc = 'LAGO' AND cnfsecc = 'LFS1' AND cnftagc = 'HostURL'", "http://localhost:" + lfsPort + "/lagofs");
			// The server and port of LAGO/SMTP are inserted as new rows, and the port comes from
			// the running sink.
			sql(con, "INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'SMTP', 'Server', ?)", "localhost");
			sql(con, "INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES ('LAGO', 'SMTP', 'Port', ?)", String.valueOf(smtp.getSmtp().getPort()));
		}
		lagoFS = new Tomcat();
		lagoFS.setPort(lfsPort);
		// The base is a fresh temp folder under target, and its webapps subfolder is created first
		// so that the host's app base exists; getParent hands back the base folder itself.
		Path lagoFSBase = Files.createTempDirectory(Files.createDirectories(Path.of("target")).toAbsolutePath(), "lws2-lagofs");
		lagoFS.setBaseDir(Files.createDirectories(lagoFSBase.resolve("webapps")).getParent().toString());
		lagoFS.getConnector();
		lagoFS.setAddDefaultWebXmlToWebapp(false);
		// The WAR's path is read from the lagofs.war system property.
		Context lfs = lagoFS.addWebapp("/lagofs", System.getProperty("lagofs.war"));
		// With the context-root redirect off, a request to /lagofs is not redirected to /lagofs/.
		lfs.setMapperContextRootRedirectEnabled(false);
		((StandardJarScanner) lfs.getJarScanner()).setScanClassPath(false);
		WebResourceRoot lfsResources = new StandardRoot(lfs);
		// The LagoFS configuration, copied to target with its port rewritten, is mounted as
		// pre-resources at WEB-INF/classes and so takes precedence over the WAR's own files there.
		lfsResources.addPreResources(new DirResourceSet(lfsResources, "/WEB-INF/classes", config("lws2-lagofs", lfsPort), "/"));
		lfs.setResources(lfsResources);
		lagoFS.start();
		// The application runs from src/main/webapp, with the lws2 configuration, also rewritten
		// for the LagoFS port, as its WEB-INF/classes.
		tomcat = LWSLauncher.start(port, "/LagoWebServices", new File("src/main/webapp"), new File(config("lws2", lfsPort)));
		rest = "http://localhost:" + port + "/LagoWebServices/rest/";
		// The same ADMIN credentials are used later by the LagoFS client in lfsFilesAreStreamed.
		sid = login("ADMIN", "Lago#Admin1");
	}

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed at once, which leaves
	 * the port unbound for the server that is started next.
	 */
	private static int freePort() throws Exception {
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/**
	 * Binds each value as a string to the placeholders in order, the first value to the first ?,
	 * and runs the statement with executeUpdate; the count of changed rows is not checked.
	 */
	private static void sql(Connection con, String sql, String... values) throws Exception {
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setString(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/** A row of the central configuration, in force from the next call on (the cached one is dropped). */
	private static void centralConfig(String name, String section, String tag, String value) throws Exception {
		// A short-lived connection with JDBC's default auto-commit makes the row visible to the
		// application before the cache is dropped.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws2_test", "postgres", "")) {
			sql(con, "INSERT INTO cnf (cnfnamc, cnfsecc, cnftagc, cnfvalc) VALUES (?, ?, ?, ?)", name, section, tag, value);
		}
		LWSServletInstance.getInstance().getMasterDataAccessor().clear(StampId.CENTRAL_CONFIG);
	}

	/** src/test/resources/{name} copied to target/{name} with the LagoFS port. */
	private static String config(String name, int lfsPort) throws Exception {
		Path target = Files.createDirectories(Path.of("target", name));
		try (var files = Files.list(Path.of("src", "test", "resources", name))) {
			// Files.list reads only the top level of the folder, so only the files that lie
			// directly in it are copied.
			for (Path file : files.toList()) {
				Files.writeString(target.resolve(file.getFileName()), Files.readString(file).replace("localhost:8082", "localhost:" + lfsPort));
			}
		}
		// An absolute path is returned, as both LWSLauncher and DirResourceSet take it.
		return target.toAbsolutePath().toString();
	}

	/** GeneralConnection.loginPlain after ConnectionTools.checkConnectionPlain (the Link) accepted the user. */
	private static String login(String userName, String password) throws Exception {
		LagoUser lagoUser;
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			UserLoader loader = new UserLoader(sqlAcc);
			// Loads the bnu row of the user by name, and its key becomes the id of the LagoUser.
			BnuData bnuData = loader.get(userName);
			CMLoginToken credentials = new CMLoginToken(userName, password);
			lagoUser = loader.getLagoUser(bnuData, password, credentials);
			lagoUser.setId(bnuData.getBnukeyi());
			// When the row has no bnuinac value, null or empty, a random UUID is set; updRow
			// stores it, so the stored row and the session's user carry the same uuid, which
			// sessionAndUser sends back in the userUuid header.
			if (bnuData.getBnuinac() == null || bnuData.getBnuinac().isEmpty()) {
				bnuData.setBnuinac(UUID.randomUUID().toString());
			}
			lagoUser.setUuid(bnuData.getBnuinac());
			DataHandler.updRow(bnuData, sqlAcc);
		}
		// The session gets a fixed English locale and the JVM's default time zone, both as its
		// time zone and as its display time zone.
		lagoUser.setLocale(Locale.ENGLISH);
		lagoUser.setTimeZone(TimeZone.getDefault());
		lagoUser.setDisplayTimeZone(TimeZone.getDefault());
		return LWSServletInstance.getInstance().getSessions().newSession(lagoUser, "127.0.0.1", null, null).getSid();
	}

	/**
	 * Stops and destroys both Tomcats, then stops the SMTP sink; the scratch database is left as
	 * it is until the next run drops it.
	 */
	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		lagoFS.stop();
		lagoFS.destroy();
		smtp.stop();
	}

	/**
	 * Builds a request to rest plus path. The default sid header is added unless the first header
	 * name is sid, so a test that sends its own session passes "sid" first, as in send(..., "sid",
	 * own). A body with no Content-Type among the header arguments is sent as
	 * application/octet-stream. The header arguments are name and value pairs, handed to
	 * HttpRequest.Builder.headers.
	 */
	private static HttpResponse<byte[]> send(String method, String path, byte[] body, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(rest + path)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (headers.length == 0 || !"sid".equals(headers[0])) {
			request.header("sid", sid);
		}
		if (body != null && !List.of(headers).contains("Content-Type")) {
			request.header("Content-Type", "application/octet-stream");
		}
		if (headers.length > 0) {
			request.headers(headers);
		}
		// The body comes back as raw bytes whatever the status, so the callers check the status
		// themselves or through text and list.
		return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/**
	 * Fails with the body as the message unless the status is 200, then decodes the body with the
	 * platform charset.
	 */
	private static String text(HttpResponse<byte[]> response) {
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		return new String(response.body());
	}

	/**
	 * Asserts status 200, then decodes the body as a binary list of cls rows; an answer with no
	 * rows gives an empty list.
	 */
	private static <T extends AbstractDataSet> List<T> list(Class<T> cls,
			HttpResponse<byte[]> response) throws Exception {
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		DataSetListBinary<T> result = new DataSetListBinary<>(cls);
		result.setContent(response.body());
		return result.getList();
	}

	/**
	 * Does the reverse of list: it serializes the rows into the binary form that the model
	 * services take as a request body.
	 */
	private static <T extends AbstractDataSet> byte[] content(Class<T> cls,
			List<T> rows) throws Exception {
		DataSetListBinary<T> data = new DataSetListBinary<>(cls);
		data.setList(rows);
		return data.getContent();
	}

	/**
	 * Uses the shared session for the user service, the heartbeat, the user lookup by uuid and the
	 * stored view settings.
	 */
	@Test
	void sessionAndUser() throws Exception {
		assertTrue(text(send("GET", "sessions/" + sid + "/user", null)).contains("ADMIN"));
		assertEquals(200, send("POST", "connection/stillalive/", null).statusCode());
		// The uuid is read from the server-side session, which login filled from bnuinac.
		String uuid = LWSServletInstance.getInstance().getSessions().getSession(sid).getLagoUser().getUuid();
		// the user is named by the header userUuid (the path segment is not read)
		assertTrue(text(send("GET", "user/" + uuid, null, "userUuid", uuid)).contains("\"fullname\":\"Administrator\""));
		// the view settings of the user are stored in the preferences and read back
		assertEquals(200, send("PUT", "uiConfigs/viewSettings", "listSectionDisplayDataCompressed:true".getBytes(),
				"Content-Type", "text/plain").statusCode());
		assertTrue(text(send("GET", "uiConfigs/viewSettings", null)).contains("\"listSectionDisplayDataCompressed\":true"));
	}

	/**
	 * A round trip of one component row through the generic model service: POST inserts it, the
	 * read by element key 4711 finds it, DELETE removes it by its key object, and the same read
	 * then returns no rows.
	 */
	@Test
	void modelRowsAreWrittenReadAndDeleted() throws Exception {
		KomData kom = new KomData();
		kom.setKomkeyi(9001);
		kom.setKomprokeyi(4711);
		kom.setKombezc("lws2 component");
		assertEquals(200, send("POST", "model/kom", content(KomData.class, List.of(kom))).statusCode());
		List<KomData> read = list(KomData.class, send("GET", "model/kom/element?elementKey=4711", null));
		assertEquals(1, read.size());
		assertEquals("lws2 component", read.get(0).getKombezc());
		// The delete body carries key objects, not full rows, serialized as KomKeyObj.
		assertEquals(200, send("DELETE", "model/kom", content(KomKeyObj.class, List.of(kom.createKeyObj()))).statusCode());
		assertEquals(0, list(KomData.class, send("GET", "model/kom/element?elementKey=4711", null)).size());
	}
	/**
	 * Inserts job 9101 in workflow 9100 with ADMIN as its recipient, then reads it back through
	 * the model service and through the jobs client.
	 */
	@Test
	void jobsOfAWorkflow() throws Exception {
		AufData job = new AufData();
		job.setAufkeyi(9101);
		job.setAufwobkeyi(9100);
		job.setAufbnunamc("ADMIN");
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(job, sqlAcc, false);
			AfnData recipient = new AfnData();
			recipient.setAfnaufkeyi(9101);
			recipient.setAfnbnunamc("ADMIN");
			DataHandler.insRow(recipient, sqlAcc, false);
		}
		List<AufData> jobs = list(AufData.class, send("GET", "model/auf/workflow?wobKey=9100", null));
		assertEquals(1, jobs.size());
		assertEquals(9101, jobs.get(0).getAufkeyi());
		// The jobs client takes the base URL without its trailing slash and gets the session id
		// directly.
		JobsExtRestResourceClient client = new JobsExtRestResourceClient(rest.substring(0, rest.length() - 1), sid);
		// ADMIN is a recipient of the job and may set it to done; the job has no locked documents
		assertEquals(List.of(job.createKeyObj()), List.of(client.maySetToDone(new AufKeyObj[] { job.createKeyObj() })));
		assertEquals("", client.checkLockedDocuments(new AufKeyObj[] { job.createKeyObj() }));
		// getJobs answers transfer objects, and the first one carries the asked job key 9101.
		assertEquals(9101, client.getJobs(new AufKeyObj[] { job.createKeyObj() })[0].getJobKey());
	}

	/**
	 * Stores a component, then sends a changed copy of it carrying a different version and asks
	 * for a version check.
	 */
	@Test
	void staleComponentComesBackWithItsStoredState() throws Exception {
		KomData kom = new KomData();
		kom.setKomkeyi(9003);
		kom.setKomprokeyi(4713);
		kom.setKombezc("stored");
		assertEquals(200, send("POST", "model/kom", content(KomData.class, List.of(kom))).statusCode());
		// another version than the stored one: the row is not updated and is answered as it is stored
		kom.setKombezc("changed");
		// Version 7 is set here, and the PUT below runs with versionCheck=true.
		kom.setKomvnrs((short) 7);
		List<KomData> stale = list(KomData.class, send("PUT", "model/kom?versionCheck=true", content(KomData.class, List.of(kom))));
		// The one stale row in the answer still has the stored name, so the changed name was not
		// written.
		assertEquals(List.of("stored"), stale.stream().map(KomData::getKombezc).toList());
	}

	/**
	 * Asset 9801 belongs to no document the test writes, so the usage check of protected documents
	 * answers an empty key list.
	 */
	@Test
	void assetsOutsideProtectedDocumentsAreNotReported() throws Exception {
		assertEquals(List.of(), list(BldKeyObj.class, send("POST", "model/bld/protected/usage", content(BldKeyObj.class, List.of(new BldKeyObj(9801))))));
	}

	@Test
	void elementsOfTheTargetProjectStayWhenOthersAreMovedIn() throws Exception {
		// The project type and variant type are shared by both projects built in the loop.
		KtyData type = new KtyData();
		type.setKtykeyi(9850);
		type.setKtyinac("LWS2M");
		KvtData variantType = new KvtData();
		variantType.setKvtkeyi(9851);
		variantType.setKvtktykeyi(9850);
		List<AbstractDataSet> rows = new ArrayList<>(List.of(type, variantType));
		// project 9860 with element 9862 (the target) and project 9870 with element 9872
		for (int project : new int[] { 9860, 9870 }) {
			KatData catalog = new KatData();
			catalog.setKatkeyi(project);
			catalog.setKatktykeyi(9850);
			// Each project's default variant is its key plus one and its element is its key plus
			// two; for example, project 9860 gets variant 9861 and element 9862.
			catalog.setKatkavkeyi(project + 1);
			KavData variant = new KavData();
			variant.setKavkeyi(project + 1);
			variant.setKavkatkeyi(project);
			variant.setKavkvtkeyi(9851);
			ProData element = new ProData(project + 2, project + 1);
			element.setProkatkeyi(project);
			element.setProtyps(ElementKindEnum.KIND_PAGE.value);
			rows.addAll(List.of(catalog, variant, element));
		}
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			for (AbstractDataSet row : rows) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		// Both elements are sent for moving into project 9860, with pages 1 to 1.
		assertEquals(200, send("PUT", "elementpagemover/moveelements?projectKey=9860&firstPage=1&lastPage=1",
				content(ProKeyObj.class, List.of(new ProKeyObj(9862, 9861), new ProKeyObj(9872, 9871)))).statusCode());
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// The element that was already in the target is still there, while the one from
			// project 9870 is no longer found under its old key.
			assertTrue(DataHandler.selRow(new ProData(9862, 9861), sqlAcc));
			assertFalse(DataHandler.selRow(new ProData(9872, 9871), sqlAcc));
		}
	}

	/**
	 * A document with one document variant is checked against a template and then deleted by its
	 * key.
	 */
	@Test
	void documentIsDeleted() throws Exception {
		DokData document = new DokData();
		document.setDokkeyi(9401);
		document.setDokkavkeyi(1);
		document.setDokkatkeyi(9400);
		DvaData variant = new DvaData();
		variant.setDvakeyi(9402);
		variant.setDvadokkeyi(9401);
		variant.setDvakavkeyi(1);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(document, sqlAcc, false);
			DataHandler.insRow(variant, sqlAcc, false);
		}
		// a document without elements or rasters: matching it to a template changes no row
		HttpResponse<byte[]> match = send("GET", "documenttemplate/match/9401/9403", null);
		assertEquals(200, match.statusCode(), () -> new String(match.body()));
		DataSetArrayBinary changed = new DataSetArrayBinary();
		changed.setContent(match.body());
		// An empty save list shows that the template match changed no row.
		assertTrue(changed.getSaveList().isEmpty());
		assertEquals(200, send("POST", "document/deletedocument", content(DokKeyObj.class, List.of(document.createKeyObj()))).statusCode());
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// After the delete, selRow finds no document row for the key.
			assertEquals(false, DataHandler.selRow(new DokData(document.createKeyObj()), sqlAcc));
		}
	}

	/**
	 * Lists the languages through the resources client and registers a process through the
	 * registration client, neither of which gets a session.
	 */
	@Test
	void resourcesAndRegistrations() throws Exception {
		LanData language = new LanData();
		language.setLankeyi(9201);
		language.setLanbezc("Lws2ish");
		language.setLanlocc("xx_XX");
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(language, sqlAcc, false);
		}
		String base = rest.substring(0, rest.length() - 1);
		assertTrue(new LagoResourcesRestResourceClient(base).getLanguages().stream().anyMatch(l -> "xx_XX".equals(l.getLanlocc())));

		LagoAppRegistrationRestResourceClient registration = new LagoAppRegistrationRestResourceClient(base);
		// Registers a process under LINK with a version, two texts, a name and a URL; its returned
		// key is then found among LINK's processes, and after the process is unregistered it is no
		// longer there.
		int processId = registration.registerProcess(ApplicationId.LINK, "6.13.0", "lws2 info", "lws2 process", "Link",
				"http://localhost:58086/", null);
		assertTrue(Arrays.stream(registration.getByApplicationId(ApplicationId.LINK)).anyMatch(p -> p.getEprkeyi() == processId));
		registration.unregisterProcess(processId, null);
		assertTrue(Arrays.stream(registration.getByApplicationId(ApplicationId.LINK)).noneMatch(p -> p.getEprkeyi() == processId));
	}

	/**
	 * The info answer contains 6.13, the log list names LagoWebServices, and the log levels
	 * include MEDIUM.
	 */
	@Test
	void adminMonitoringAndLogs() throws Exception {
		assertTrue(text(send("GET", "info", null)).contains("6.13"));
		assertTrue(text(send("GET", "log/list", null)).contains("LagoWebServices"));
		assertTrue(text(send("GET", "maintenance/loglevels", null)).contains("MEDIUM"));
	}

	/**
	 * Reads the list of available document checks, runs check 10102 on a catalog's document, and
	 * asks for a search folder of a hierarchy that the test never writes.
	 */
	@Test
	void checkRunsAndSearchFolders() throws Exception {
		// the document checks of the customer (central configuration), encoded by Crm.encodeVerifications
		assertTrue(text(send("GET", "checkrun/getAvailableDocChecks", null)).contains("10101,\"Rasterfld empty\""));
		// a document of the catalog's variant without placed components: check 10102 reports its variant as empty
		KatData catalog = new KatData();
		catalog.setKatkeyi(9600);
		catalog.setKatktykeyi(1);
		catalog.setKatbezc("lws2 catalog");
		KavData catalogVariant = new KavData();
		catalogVariant.setKavkeyi(9601);
		catalogVariant.setKavkatkeyi(9600);
		catalogVariant.setKavbezc("Standard");
		DokData document = new DokData();
		document.setDokkeyi(9602);
		document.setDokkavkeyi(9601);
		document.setDokkatkeyi(9600);
		document.setDokdvakeyi(9603);
		// The document spans pages 1 to 2 (doksnei, doksnli), which the report shows as 1-2.
		document.setDoksnei(1);
		document.setDoksnli(2);
		DvaData documentVariant = new DvaData();
		documentVariant.setDvakeyi(9603);
		documentVariant.setDvadokkeyi(9602);
		documentVariant.setDvakavkeyi(9601);
		documentVariant.setDvabezc("lws2 document variant");
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(catalog, sqlAcc, false);
			DataHandler.insRow(catalogVariant, sqlAcc, false);
			DataHandler.insRow(document, sqlAcc, false);
			DataHandler.insRow(documentVariant, sqlAcc, false);
		}
		// The check context names the catalog by its key in the save list.
		DataSetArrayBinary checkContext = new DataSetArrayBinary();
		checkContext.setSaveList(List.of(catalog.createKeyObj()));
		// The one report line names document 9602, its variant 9601 and the variant's name, then
		// the pages 1-2 and the message.
		assertEquals(List.of("Doc;2,dok,9602,9601,\"lws2 document variant\";9601;1-2;\"Document variant is empty\""),
				list(StringData.class, send("POST", "checkrun/checkDocument?whatToCheck=10102", checkContext.getContent()))
						.stream().map(StringData::getValue).toList());
		// No rows for hierarchy 9300 are written, and the service answers 500 with
		// SEARCH_THREAD_FOLDER_EXCEPTION in the X-LAGO-Error-Type header.
		HttpResponse<byte[]> folder = send("GET", "searchfolder/dokFolderAllDoks?requestid=1&hirKey=9300", null);
		assertEquals(500, folder.statusCode());
		assertEquals("SEARCH_THREAD_FOLDER_EXCEPTION", folder.headers().firstValue("X-LAGO-Error-Type").orElse(null));
	}

	/**
	 * Runs a SELECT through the remote service, with one bound value, and reads back the fetched
	 * row.
	 */
	@Test
	void remoteSelect() throws Exception {
		DbBindingBinary binds = new DbBindingBinary();
		// One long binding of 1 fills :1, the key of the user row that the test expects to be
		// ADMIN.
		DbBinding key = new DbBinding();
		key.setLong(1);
		binds.getBindings().add(key);
		// URLEncoder turns spaces into +, which a path segment would keep as a plus sign, so each
		// + is replaced by %20.
		String cmd = URLEncoder.encode("SELECT bnunamc FROM bnu WHERE bnukeyi = :1", StandardCharsets.UTF_8).replace("+", "%20");
		// A GET with a body: the bindings travel in the request body.
		HttpResponse<byte[]> response = send("GET", "remote/select/" + cmd, binds.getContent());
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		DbFetchBinary fetched = new DbFetchBinary();
		fetched.setContent(response.body());
		assertEquals(1, fetched.getRows().size());
		// The first column of the one row is the user name ADMIN.
		assertEquals("ADMIN", fetched.getRows().get(0).get(0).getValue());
	}

	/**
	 * Logs out a second ADMIN session and uses it again: the heartbeat answers 553 with
	 * WEB_SESSION_EXPIRED, the model read answers 403 and the session's own resource answers 404.
	 * A sid that never existed also gets 403.
	 */
	@Test
	void closedAndUnknownSessionsAreRefused() throws Exception {
		// The test uses a session of its own, so the shared sid stays open for the other tests.
		String own = login("ADMIN", "Lago#Admin1");
		assertEquals(200, send("POST", "connection/logout/", null, "sid", own).statusCode());
		HttpResponse<byte[]> stillAlive = send("POST", "connection/stillalive/", null, "sid", own);
		assertEquals(553, stillAlive.statusCode());
		assertEquals("WEB_SESSION_EXPIRED", stillAlive.headers().firstValue("X-LAGO-Error-Type").orElse(null));
		assertEquals(403, send("GET", "model/auf/workflow?wobKey=9100", null, "sid", own).statusCode());
		assertEquals(404, send("GET", "sessions/" + own + "/projecttypes", null, "sid", own).statusCode());
		assertEquals(403, send("GET", "model/auf/workflow?wobKey=9100", null, "sid", "no-such-session").statusCode());
	}

	/**
	 * Puts a file straight into LagoFS and reads it through the application's file service, with
	 * caching, a missing file and a missing session.
	 */
	@Test
	void lfsFilesAreStreamed() throws Exception {
		LFSClient lfs = new LFSClient();
		// The client talks to LagoFS on that server's own port, with the ADMIN login.
		lfs.setServlet("http://localhost:" + lagoFS.getConnector().getLocalPort() + "/lagofs", "ADMIN", "Lago#Admin1");
		byte[] data = "lws2 file".getBytes(StandardCharsets.UTF_8);
		assertEquals(LFSError.OK, lfs.putFile(new ByteArrayInputStream(data), data.length, "doc", 9501, "lws2.txt"));
		HttpResponse<byte[]> file = send("GET", "lfs/doc/9501?name=lws2.txt&sid=" + sid, null);
		assertEquals("lws2 file", text(file));
		assertTrue(file.headers().firstValue("Content-Disposition").orElse("").contains("lws2.txt"));
		// unchanged since the last read; another file is not there; the session is the query parameter sid
		assertEquals(304, send("GET", "lfs/doc/9501?sid=" + sid, null, "If-Modified-Since",
				file.headers().firstValue("Last-Modified").orElseThrow()).statusCode());
		// HEAD on a key that has no file answers 404.
		assertEquals(404, send("HEAD", "lfs/doc/9502?sid=" + sid, null).statusCode());
		// Without the sid query parameter the answer is 403, even though send adds the sid header.
		assertEquals(403, send("GET", "lfs/doc/9501", null).statusCode());
	}

	/**
	 * Uploads a 16-pixel favicon, reads it back, restores the shipped one, and tells the two apart
	 * by their width.
	 */
	@Test
	void brandingImagesAreReplacedAndRestored() throws Exception {
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(icon, "png", png);
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		// The multipart body is written by hand with the boundary lws2: one part named file
		// holding the PNG bytes, then the closing boundary with its trailing dashes.
		form.write(("--lws2\r\nContent-Disposition: form-data; name=\"file\"; filename=\"favicon.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		form.write(png.toByteArray());
		form.write("\r\n--lws2--\r\n".getBytes(StandardCharsets.US_ASCII));
		assertEquals(200, send("POST", "LAGO/uploadFavicon", form.toByteArray(), "Content-Type", "multipart/form-data; boundary=lws2").statusCode());
		assertEquals(16, ImageIO.read(new ByteArrayInputStream(send("GET", "LAGO/favicon", null).body())).getWidth());
		// Restoring deletes the upload, and after that the favicon service answers the shipped
		// icon again.
		assertEquals("Deletion successful", text(send("GET", "LAGO/restoreFavicon", null)));
		// the favicon the product ships
		assertEquals(32, ImageIO.read(new ByteArrayInputStream(send("GET", "LAGO/favicon", null).body())).getWidth());
	}

	/**
	 * Sends one mail through the mail client and one through the path form, then checks what the
	 * sink received.
	 */
	@Test
	void mailGoesToTheSmtpServerOfTheCentralConfiguration() throws Exception {
		new MailRestResourceClient(rest.substring(0, rest.length() - 1)).send(new EmailAddress("lago@localhost"),
				List.of(new EmailAddress("user@localhost")), null, "lws2 subject", "lws2 body", null, false);
		// The path holds the sender, the comma-separated receivers (with the space encoded as %20)
		// and the subject, and the body is the report text.
		assertEquals(200, send("POST", "mail/send/lago@localhost/a@localhost,%20b@localhost/lws2%20report", "report".getBytes()).statusCode());
		// Waits up to 5000 ms for three messages: one for the first mail and one copy for each of
		// the two receivers of the second, since GreenMail keeps a copy for each recipient.
		assertTrue(smtp.waitForIncomingEmail(5000, 3));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals("lws2 subject", received[0].getSubject());
		assertEquals("user@localhost", received[0].getAllRecipients()[0].toString());
		assertEquals("lws2 report", received[1].getSubject());
		// received[1] is a copy of the second mail, whose header still lists both receivers.
		assertEquals(2, received[1].getAllRecipients().length);
	}

	/**
	 * Walks the customer-specific services through their configuration states: the promo project
	 * import, the article service, the order-number transfer to the customer's library, and the
	 * print-run check of the PDF creation client.
	 */
	@Test
	void customerServices() throws Exception {
		Project project = new Project();
		project.setImportName("lws2 promo");
		// The promo client gets its own base URL, which ends in promo/projects.
		new PromoRestResourceClient(rest + "promo/projects").createProject(project);
		// the Lowes article service answers only where the customer is Lowes
		HttpResponse<byte[]> lowes = send("POST", "lowes/articles", "<lowesUpdateArticlesRequest/>".getBytes(), "Content-Type", "application/xml");
		// With no customer set, the article service refuses with 403 and names the customer it
		// serves.
		assertEquals(403, lowes.statusCode());
		assertTrue(new String(lowes.body()).contains("Lowes"));
		// Emporium: the order numbers go to the customer's AS400, whose login the central configuration holds
		HttpResponse<byte[]> emporium = send("PUT", "emporium/setAndTransferOrderNo?projectKey=9700", "{}".getBytes(), "Content-Type", "application/json");
		assertEquals("DATABASE_LOGIN_FAILED", emporium.headers().firstValue("X-LAGO-Error-Type").orElse(null));
		// Lowes: the article request goes through the dispatcher's queue to the ADEX connector, which the
		// product leaves unwritten; without Lowes/ADEX/BaseUrl the dispatcher is not made
		String lowesRequest = "<lowesUpdateArticlesRequest><articleNumbers>4711</articleNumbers><source>MANUAL</source></lowesUpdateArticlesRequest>";
		// Setting the customer, and then the connector's base URL, moves the article service from
		// its configuration error to the connector's answer.
		centralConfig("LAGO", "Admin", "Customer", "LOWES");
		assertTrue(new String(send("POST", "lowes/articles", lowesRequest.getBytes(), "Content-Type", "application/xml").body()).contains("No Lowes ADEX webservice url"));
		// Only a URL has to be present; its port is one reported free, and no server is behind it.
		centralConfig("Lowes", "ADEX", "BaseUrl", "http://localhost:" + freePort() + "/adex");
		assertTrue(text(send("POST", "lowes/articles", lowesRequest.getBytes(), "Content-Type", "application/xml")).contains("<errorMessages>Not implemented LOWES webservice call.</errorMessages>"));

		// Emporium with its AS400 library EMP1 in a schema of this database: a web catalogue (katflgi 2) of
		// project 0175 whose firm code (1) stands in the field CatalogFirmaField
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws2_test", "postgres", "")) {
			// no customer again (the cached setting goes with the next centralConfig)
			sql(con, "DELETE FROM cnf WHERE cnfnamc = 'LAGO' AND cnfsecc = 'Admin' AND cnftagc = ?", "Customer");
			// The customer's library is modeled as schema emp1 of this database, and the central
			// configuration below points its JDBC URL, user and library name there.
			con.createStatement().execute("CREATE SCHEMA emp1; CREATE TABLE emp1.diar1m (ar1m_land int, ar1m_firma int, ar1m_bstnr varchar(10), "
					+ "ar1m_artkbz varchar(20), ar1m_dtneu int, ar1m_dtaen int, ar1m_pnraen int, ar1m_pnrneu int, ar1m_c_zube int)");
			for (String number : List.of("0175005", "0175999")) {
				// Two numbers are seeded, both with the name old: 0175005, which article A-2
				// holds, and 0175999, which no article holds.
				sql(con, "INSERT INTO emp1.diar1m (ar1m_land, ar1m_firma, ar1m_bstnr, ar1m_artkbz) VALUES (1, 1, ?, 'old')", number);
			}
		}
		// The JDBC user and password are stored through the application's own PwCrypt.
		PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
		// Each triple gives a section, a tag and a value under the customer's configuration name,
		// and centralConfig drops the cached configuration after each row.
		for (String[] setting : new String[][] { { "CustomFields", "CatalogFirmaField", "katpf1c" }, { "CustomFields", "AttribNameZube", "Zube" },
				{ "AS400", "WebProjectCount", "2" }, { "AS400", "Company1Library", "emp1" }, { "AS400", "JdbcConnectionUrl", "jdbc:postgresql://localhost:5432/lago_lws2_test" },
				{ "AS400", "JdbcUser", pwCrypt.crypt("postgres") }, { "AS400", "JdbcPassword", pwCrypt.crypt("any") } }) {
			centralConfig("Emporium", setting[0], setting[1], setting[2]);
		}
		KatData catalogue = new KatData();
		catalogue.setKatkeyi(9900);
		catalogue.setKatktykeyi(9901);
		catalogue.setKatbezc("lws2 web catalogue");
		catalogue.setKatinac("0175");
		catalogue.setKatpf1c("1");
		catalogue.setKatflgi(2);
		KavData catalogueVariant = new KavData();
		catalogueVariant.setKavkeyi(9902);
		catalogueVariant.setKavkatkeyi(9900);
		FtyData zube = new FtyData();
		zube.setFtykeyi(9903);
		zube.setFtyktykeyi(9901);
		zube.setFtybezc("Zube");
		List<AbstractDataSet> emporiumRows = new ArrayList<>(List.of(catalogue, catalogueVariant, zube));
		// article A-1 has no order number yet, A-2 has 0175-005 and accessory code 3
		for (int i = 1; i <= 2; i++) {
			ArtData article = new ArtData(9910 + i, 9902);
			article.setArtktykeyi(9901);
			article.setArtbezc("lws2 article " + i);
			article.setArtanrc("A-" + i);
			article.setArtbnrc(i == 2 ? "0175-005" : "");
			emporiumRows.add(article);
		}
		AflData accessory = new AflData(9912, 9902, 9903);
		accessory.setAflfldc("3");
		emporiumRows.add(accessory);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			for (AbstractDataSet row : emporiumRows) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		// Worked case: A-2 already holds 0175-005, so A-1 gets 0175-006, stored in the customer
		// table without the dash as 0175006.
		assertEquals(200, send("PUT", "emporium/setAndTransferOrderNo?projectKey=9900", "{}".getBytes(), "Content-Type", "application/json").statusCode());
		// A-1 gets the next number of the project; in the AS400 0175005 is updated, 0175006 added, 0175999 deleted
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			ArtData article = new ArtData(9911, 9902);
			assertTrue(DataHandler.selRow(article, sqlAcc));
			assertEquals("0175-006", article.getArtbnrc());
		}
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws2_test", "postgres", "");
				var rows = con.createStatement().executeQuery("SELECT ar1m_bstnr || ' ' || ar1m_artkbz || ' ' || ar1m_c_zube FROM emp1.diar1m ORDER BY 1")) {
			List<String> numbers = new ArrayList<>();
			while (rows.next()) {
				numbers.add(rows.getString(1));
			}
			// The rows are sorted by the joined text: 0175999 is gone, A-2's row now carries its
			// article number and accessory code 3, and A-1's new row has 0 because A-1 has no
			// accessory row.
			assertEquals(List.of("0175005 A-2 3", "0175006 A-1 0"), numbers);
		}

		// Kaufland: a document of a printer's variant that was never printed is to be printed
		KdrData printer = new KdrData();
		printer.setKdrkeyi(9801);
		VdzData printerVariant = new VdzData();
		// The printer variant ties printer 9801 to variant 9802, which holds document 9803 on
		// pages 3 to 4 with template 9805.
		printerVariant.setVdzkdrkeyi(9801);
		printerVariant.setVdzkavkeyi(9802);
		DokData document = new DokData();
		document.setDokkeyi(9803);
		document.setDokkavkeyi(9802);
		document.setDokdvakeyi(9804);
		document.setDoksnei(3);
		document.setDoksnli(4);
		DvaData documentVariant = new DvaData();
		documentVariant.setDvakeyi(9804);
		documentVariant.setDvadokkeyi(9803);
		documentVariant.setDvakavkeyi(9802);
		documentVariant.setDvavgbkeyi(9805);
		VgbData template = new VgbData();
		template.setVgbkeyi(9805);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			for (AbstractDataSet row : List.of(printer, printerVariant, document, documentVariant, template)) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		KlPdfCreationRestResourceClient kaufland = new KlPdfCreationRestResourceClient(rest.substring(0, rest.length() - 1), sid);
		List<AquInput> all = new ArrayList<>();
		// The all list is filled and the changed documents are returned; the page range 1 to 10
		// covers pages 3 and 4, so both lists hold the one document, while with 5 to 10 the
		// document's pages fall outside.
		List<AquInput> changed = kaufland.checkForChangedDocuments(all, new int[] { 9801 }, false, "ADMIN", 1, 10);
		assertEquals(1, all.size());
		assertEquals(1, changed.size());
		assertEquals(9802, changed.get(0).var);
		assertEquals(9805, changed.get(0).template.getVgbkeyi());
		// pages outside the range
		assertTrue(kaufland.checkForChangedDocuments(new ArrayList<>(), new int[] { 9801 }, false, "ADMIN", 5, 10).isEmpty());
		// the run is made for the user of the session, not for the name the caller sends
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// A debug printer writes the log of the run made with another user name into a buffer, and
		// it is removed again before the assert.
		Debug.addDebugPrinter(new DebugPrinter("kaufland", new PrintStream(log, true)));
		kaufland.checkForChangedDocuments(new ArrayList<>(), new int[] { 9801 }, false, "LAGOGENERIC", 1, 10);
		Debug.removeDebugPrinter("kaufland");
		// The log names ADMIN, the session's user, even though LAGOGENERIC was passed.
		assertTrue(log.toString().contains("Print run of ADMIN:"), log.toString());
	}

	/**
	 * Draws an element layout preview, applies a page layout to a document with and without a
	 * layout document, and renders the planning preview of the project's page.
	 */
	@Test
	void layoutsAndPreviews() throws Exception {
		RafData layout = new RafData();
		layout.setRafkeyi(9730);
		layout.setRafbezc("lws2 element layout");
		// The layout is 100000 wide and 50000 high, a ratio of 2 to 1, so fitted into 120 by 80 it
		// becomes 120 by 60.
		layout.setRafbrei(100000);
		layout.setRafhoei(50000);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(layout, sqlAcc, false);
		}
		// the element layout drawn into the asked size, in its proportions
		BufferedImage preview = ImageIO.read(new ByteArrayInputStream(send("GET", "Preview?key=9730&type=raf&width=120&height=80&locale=en", null).body()));
		assertEquals(120, preview.getWidth());
		assertEquals(60, preview.getHeight());
		// no such layout: the image "no preview" of the locale
		assertTrue(ImageIO.read(new ByteArrayInputStream(send("GET", "Preview?key=9731&type=raf&width=120&height=80&locale=de", null).body())) != null);
		// a page layout is applied (for the session's user) only to a document that has a layout document
		HttpResponse<byte[]> apply = send("GET", "pagelayout/apply/9731/9701/false/false/false", null, "userName", "41444d494e");
		// The test writes no document 9731, so the apply finds no layout document variant for it.
		assertEquals("DOC_LAYOUT_VARIANT_NOT_FOUND", apply.headers().firstValue("X-LAGO-Error-Type").orElse(null));

		// a one-page document (variant of type 9743) of the A4 template 9738 whose page layout 9739 has raster field 1 with the element
		// layout 9730; the element on that raster field takes it
		KtyData type = new KtyData();
		type.setKtykeyi(9736);
		type.setKtybezc("lws2 layout type");
		KatData project = new KatData();
		project.setKatkeyi(9735);
		project.setKatktykeyi(9736);
		project.setKatbezc("lws2 layout project");
		project.setKatkavkeyi(9734);
		project.setKatinac("LWS2LAYOUT");
		KvtData variantType = new KvtData();
		variantType.setKvtkeyi(9743);
		variantType.setKvtktykeyi(9736);
		variantType.setKvtbezc("lws2 layout variant type");
		KavData variant = new KavData();
		variant.setKavkeyi(9734);
		variant.setKavkatkeyi(9735);
		variant.setKavkvtkeyi(9743);
		VgbData template = new VgbData();
		template.setVgbkeyi(9738);
		template.setVgbktykeyi(9736);
		template.setVgbbezc("lws2 template");
		template.setVgbpwii(38993920);
		template.setVgbphei(55181312);
		RasData pageLayout = new RasData(9739);
		pageLayout.setRasvgbkeyi(9738);
		pageLayout.setRasbezc("lws2 page layout");
		pageLayout.setRasszls((short) 1);
		RfpData rasterField = new RfpData();
		rasterField.setRfpkeyi(9742);
		rasterField.setRfpraskeyi(9739);
		rasterField.setRfprfns((short) 1);
		rasterField.setRfprafkeyi(9730);
		DokData document = new DokData(9733, 9734);
		document.setDokkatkeyi(9735);
		document.setDokdvakeyi(9737);
		document.setDoksnei(1);
		document.setDoksnli(1);
		DvaData layoutDocument = new DvaData();
		layoutDocument.setDvakeyi(9737);
		layoutDocument.setDvadokkeyi(9733);
		layoutDocument.setDvakavkeyi(9734);
		layoutDocument.setDvavgbkeyi(9738);
		DpgData page = new DpgData(9733, 9734, (short) 0);
		page.setDpgraskeyi(9739);
		page.setDpgspns((short) 1);
		ProData element = new ProData(9741, 9734);
		element.setProkatkeyi(9735);
		element.setProsnei(1);
		element.setProsnli(1);
		// The element stands on page 1 and on raster field 1, the field number of raster field
		// 9742 in page layout 9739.
		element.setProrfns((short) 1);
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// the template's file (blob) is empty: the page size is the template's own
			for (AbstractDataSet row : List.of(type, project, variantType, variant, template, new BloData(9738, BlobTypeEnum.BLOB_VGBVGB.value, 0), pageLayout,
					rasterField, document, layoutDocument, page, element)) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		// true as the first flag, with the same userName header as in the failed apply above.
		HttpResponse<byte[]> applied = send("GET", "pagelayout/apply/9733/9734/true/false/false", null, "userName", "41444d494e");
		assertEquals(200, applied.statusCode(), () -> new String(applied.body()));
		DataSetArrayBinary changes = new DataSetArrayBinary();
		changes.setContent(applied.body());
		// The first saved element of the answer is 9741, which now carries layout 9730.
		ProData laidOut = changes.getSaveList(ProData.class).get(0);
		assertEquals(9741, laidOut.getProkeyi());
		assertEquals(9730, laidOut.getProrafkeyi());
		// the layout log names the session's user, not another one named in the header
		assertEquals(200, send("GET", "pagelayout/apply/9733/9734/true/false/false", null, "userName", "4f54484552").statusCode());
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_lws2_test", "postgres", "");
				var rows = con.createStatement().executeQuery("SELECT ellbnunamc FROM ell WHERE ellprokeyi = 9741 ORDER BY 1")) {
			List<String> users = new ArrayList<>();
			while (rows.next()) {
				users.add(rows.getString(1));
			}
			// Two log rows for element 9741, one for each apply, and both name ADMIN.
			assertEquals(List.of("ADMIN", "ADMIN"), users);
		}
		// the planning preview of the project's page 1 (its new type read anew): a PDF, and as Thumb a JPEG of the page alone, 300 high
		LWSServletInstance.getInstance().getMasterDataAccessor().clear(StampId.TYPES);
		HttpResponse<byte[]> planning = send("GET", "PlanningPreview/LWS2LAYOUT/1/PDF", null);
		assertEquals(200, planning.statusCode(), () -> new String(planning.body()));
		// A PDF begins with the bytes %PDF.
		assertEquals("%PDF", new String(planning.body(), 0, 4));
		// Thumb answers a JPEG that is 300 pixels high.
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(send("GET", "PlanningPreview/LWS2LAYOUT/1/Thumb", null).body())).getHeight());
	}

	/**
	 * In one project, with two variants, it copies a page, compresses a document, updates,
	 * globalizes and localizes a component, picks up a component from another project, and splits
	 * an element, each step checked in the database.
	 */
	@Test
	void copyCompressionAndComponents() throws Exception {
		KtyData type = new KtyData();
		type.setKtykeyi(9750);
		type.setKtybezc("lws2 type");
		type.setKtyinac("LWS2");
		KatData project = new KatData();
		project.setKatkeyi(9700);
		project.setKatbezc("lws2 project");
		project.setKatktykeyi(9750);
		project.setKatkavkeyi(9701);
		KvtData variantType = new KvtData();
		variantType.setKvtkeyi(9751);
		variantType.setKvtktykeyi(9750);
		variantType.setKvtbezc("lws2 variant type");
		KavData variantA = new KavData();
		variantA.setKavkeyi(9701);
		variantA.setKavkatkeyi(9700);
		variantA.setKavkvtkeyi(9751);
		KavData variantB = new KavData();
		variantB.setKavkeyi(9702);
		variantB.setKavkatkeyi(9700);
		variantB.setKavkvtkeyi(9751);
		ProData page = new ProData(9710, 9701);
		page.setProkatkeyi(9700);
		page.setProtyps(ElementKindEnum.KIND_PAGE.value);
		KomData component = new KomData();
		component.setKomkeyi(9720);
		component.setKomprokeyi(9710);
		component.setKomkavkeyi(9701);
		List<AbstractDataSet> rows = new ArrayList<>(List.of(type, project, variantType, variantA, variantB, page, component));
		// one document, the same (empty) in both variants, with its layout file in each
		for (KavData variant : List.of(variantA, variantB)) {
			DokData document = new DokData();
			document.setDokkeyi(9740);
			document.setDokkavkeyi(variant.getKavkeyi());
			document.setDokkatkeyi(9700);
			// The document variant and file keys are 9740 plus the variant key, so 19441 for
			// variant 9701 and 19442 for variant 9702.
			document.setDokdvakeyi(9740 + variant.getKavkeyi());
			DvaData documentVariant = new DvaData();
			documentVariant.setDvakeyi(9740 + variant.getKavkeyi());
			documentVariant.setDvadokkeyi(9740);
			documentVariant.setDvakavkeyi(variant.getKavkeyi());
			DvfData file = new DvfData();
			file.setDvfkeyi(9740 + variant.getKavkeyi());
			file.setDvfdvakeyi(9740 + variant.getKavkeyi());
			file.setDvfkavkeyi(variant.getKavkeyi());
			rows.addAll(List.of(document, documentVariant, file));
		}
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			for (AbstractDataSet row : rows) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		// a new project type: the cached types are dropped, as the administration does
		LWSServletInstance.getInstance().getMasterDataAccessor().clear(StampId.TYPES);
		String base = rest.substring(0, rest.length() - 1);
		// Duplicates page 9710 into variant B, with both trailing flags false.
		new CopyRestResourceClient(base, sid).copyElement(new ProKeyObj[] { page.createKeyObj() }, new KavKeyObj[] { variantB.createKeyObj() },
				new ElementCopySettings(CopyMode.DUPLICATE), false, false);
		// equal variants of a document are to be compressed
		assertEquals("1", text(send("GET", "compression/isCompressionRequired?documentKey=9740", null)));
		// After compressDocument the check answers 0, so the two variants no longer count as equal
		// copies.
		assertEquals(200, send("PUT", "compression/compressDocument?documentKey=9740", "{}".getBytes(), "Content-Type", "application/json").statusCode());
		assertEquals("0", text(send("GET", "compression/isCompressionRequired?documentKey=9740", null)));
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			// the document of variant B is gone, an equivalent of the one of variant A (the default variant)
			assertFalse(DataHandler.selRow(new DokData(9740, 9702), sqlAcc));
			assertTrue(DataHandler.selRow(new DveData(9740, 9701, 9702, (short) 0), sqlAcc));
		}
		// Updating the one component reports no failed component keys.
		assertTrue(new ComponentPickupRestResourceClient(base, sid).updateComponents(new KomKeyObj[] { component.createKeyObj() })
				.getFailedUpdCmpKeys().isEmpty());
		// a global component stands in variant 0; made local again it stands in every variant of its element
		assertEquals(0, list(KomData.class, send("GET", "component/globalize?compKey=9720&variantKey=9701", null)).get(0).getKomkavkeyi());
		// After localizing, the element and the component are found in both variants, 9701 and
		// 9702.
		assertEquals(200, send("GET", "component/localize?compKey=9720&variantKey=9701", null).statusCode());
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			assertTrue(DataHandler.selRow(new ProData(9710, 9702), sqlAcc));
			assertTrue(DataHandler.selRow(new KomData(9720, 9701), sqlAcc));
			assertTrue(DataHandler.selRow(new KomData(9720, 9702), sqlAcc));
		}

		// component pickup from a source project: its element of the same name (the ElementKey of the
		// central configuration) hands its component to the element of the target project
		KatData source = new KatData();
		source.setKatkeyi(9760);
		source.setKatbezc("lws2 source project");
		source.setKatktykeyi(9750);
		KavData sourceVariant = new KavData();
		sourceVariant.setKavkeyi(9761);
		sourceVariant.setKavkatkeyi(9760);
		sourceVariant.setKavkvtkeyi(9751);
		ProData sourceElement = new ProData(9770, 9761);
		sourceElement.setProkatkeyi(9760);
		sourceElement.setProbezc("lws2 shared");
		KomData sourceComponent = new KomData(9771, 9761);
		sourceComponent.setKomprokeyi(9770);
		sourceComponent.setKombezc("lws2 picked up");
		ProData targetElement = new ProData(9780, 9701);
		targetElement.setProkatkeyi(9700);
		targetElement.setProbezc("lws2 shared");
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			for (AbstractDataSet row : List.of(source, sourceVariant, sourceElement, sourceComponent, targetElement)) {
				DataHandler.insRow(row, sqlAcc, false);
			}
		}
		// ElementKey probezc matches elements by their probezc value, here lws2 shared, and
		// MatchMode is set to 0.
		centralConfig("LAGO", "ComponentPickup", "ElementKey", "probezc");
		centralConfig("LAGO", "ComponentPickup", "MatchMode", "0");
		// Picks up into variant A of project 9700 from source project 9760 for element 9780, with
		// no component keys given.
		SynchronizeChangeLog pickedUp = new ComponentPickupRestResourceClient(base, sid).pickup(project.createKeyObj(), new KavKeyObj[] { variantA.createKeyObj() },
				new KatKeyObj[] { source.createKeyObj() }, new LongData[] { new LongData(9780) }, new KomKeyObj[0], false);
		// Exactly one new component key comes back; it is read back to check that it sits on
		// element 9780 and has the source component's name.
		assertEquals(1, pickedUp.getNewCmpKeys().size());
		KomData picked = new KomData(pickedUp.getNewCmpKeys().iterator().next());
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			assertTrue(DataHandler.selRow(picked, sqlAcc));
		}
		assertEquals(9780, picked.getKomprokeyi());
		assertEquals("lws2 picked up", picked.getKombezc());

		// element split (LAGO/Elements: enabled, split key prospli by default): the page standing in both
		// variants becomes an element of its own in variant B; a split key of another field needs a second one
		byte[] variantBOnly = content(KavKeyObj.class, List.of(variantB.createKeyObj()));
		centralConfig("LAGO", "Elements", "ElementSplitEnabled", "true");
		// Only variant B is sent, and 1 means a split is required.
		assertEquals("1", text(send("GET", "elementsplitmerge/isSplitElementRequired?elementKey=9710", variantBOnly)));
		HttpResponse<byte[]> splitResponse = send("PUT", "elementsplitmerge/splitElement?elementKey=9710", variantBOnly);
		assertEquals(200, splitResponse.statusCode(), () -> new String(splitResponse.body()));
		DataSetArrayBinary split = new DataSetArrayBinary();
		split.setContent(splitResponse.body());
		// The new list holds the key of the split-off element, which lies in variant 9702.
		ProKeyObj newElement = split.getNewList(ProKeyObj.class).get(0);
		assertEquals(9702, newElement.getProkavkeyi());
		assertEquals("0", text(send("GET", "elementsplitmerge/isSplitElementRequired?elementKey=9710", variantBOnly)));
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			assertFalse(DataHandler.selRow(new ProData(9710, 9702), sqlAcc));
			ProData splitElement = new ProData(newElement.getProkeyi(), 9702);
			assertTrue(DataHandler.selRow(splitElement, sqlAcc));
			// The split element points back to 9710 through prospli.
			assertEquals(9710, splitElement.getProspli());
			// split by hand (PRO_FLG_MANUAL_SPLIT)
			assertEquals(128, splitElement.getProflgi() & 128);
		}
		// Switching the split key to proinac makes the next check report
		// ELEMENT_SPLIT_CONFIG_INCOMPLETE in the error header.
		centralConfig("LAGO", "Elements", "ElementSplitPrimaryKeyFieldName", "proinac");
		assertEquals("ELEMENT_SPLIT_CONFIG_INCOMPLETE", send("GET", "elementsplitmerge/isSplitElementRequired?elementKey=9710", variantBOnly)
				.headers().firstValue("X-LAGO-Error-Type").orElse(null));
	}

	/**
	 * Preloads all jobs for request 9202 directly through JobsPreLoader, then asks the jobs client
	 * where the inserted job lies in that preloaded data.
	 */
	@Test
	void aJobPreloadedForARequestIsLocatedInItsPages() throws Exception {
		AufData job = new AufData();
		job.setAufkeyi(9201);
		job.setAufwobkeyi(9200);
		job.setAufbnunamc("ADMIN");
		job.setAufstas(JobStatusEnum.CMJobStateNew.value);
		// The master accessor belongs to the shared session and is used directly, outside any HTTP
		// request.
		IMasterAccessor master = LWSServletInstance.getInstance().getMasterAccessor(LWSServletInstance.getInstance().getSessions().getSession(sid));
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			DataHandler.insRow(job, sqlAcc, false);
			// all jobs preloaded by a loader without a path of its own: into the temp directory of request 9202
			new JobsPreLoader(sqlAcc, master.getMasterDataAccessor(), master.getRightsChecker(), master.getUserName(), master.getLocale(),
					master.getUserTempDirectory()).preloadJobs(9202, JobsFilterEnum.ALL_JOBS, null, JobTableRowFieldsEnum.JobSortKey_Key, true, false);
		}
		PreloadedDataLocationInfo[] located = new JobsExtRestResourceClient(rest.substring(0, rest.length() - 1), sid)
				.getPreloadedDataLocationInfos(9202, new AufKeyObj[] { job.createKeyObj() });
		// The job is located on page 0 of request 9202's preloaded data.
		assertEquals(0, located[0].getPageNumber());
	}
}
