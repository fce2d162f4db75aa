package com.drasalor.webservices.services.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.serialize.DbBindingBinary;
import com.drasalor.common.tools.serialize.DbFetchBinary;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.webservices.clients.jobsext.JobsExtRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoappregistration.LagoAppRegistrationRestResourceClient;
import com.drasalor.lago.webservices.clients.lagoresources.LagoResourcesRestResourceClient;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.launcher.LWSLauncher;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The jobs of LagoWebServices that need a session, through the started web application (embedded Tomcat on
 * a free port, database lago_lws2_test). Its WEB-INF/classes holds only the configuration (src/test/resources/lws2),
 * so the classes are those of the test: the session is made the way GeneralConnection.loginPlain makes it once the
 * Link has accepted the user (UserLoader.getLagoUser, LWSSessions.newSession).
 */
class LagoWebServicesJobsTest {

	private static final HttpClient http = HttpClient.newHttpClient();
	private static Tomcat tomcat;
	private static String rest;
	private static String sid;

	@BeforeAll
	static void start() throws Exception {
		// a new scratch database each run: the test writes its own rows
		assertEquals(0, new ProcessBuilder("psql", "-h", "localhost", "-U", "postgres", "-d", "postgres", "-qc",
				"DROP DATABASE IF EXISTS lago_lws2_test").inheritIO().start().waitFor());
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_lws2_test").inheritIO().start().waitFor());
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		tomcat = LWSLauncher.start(port, "/LagoWebServices", new File("src/main/webapp"), new File("src/test/resources/lws2"));
		rest = "http://localhost:" + port + "/LagoWebServices/rest/";
		sid = login("ADMIN", "Lago#Admin1");
	}

	/** GeneralConnection.loginPlain after ConnectionTools.checkConnectionPlain (the Link) accepted the user. */
	private static String login(String userName, String password) throws Exception {
		LagoUser lagoUser;
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			UserLoader loader = new UserLoader(sqlAcc);
			BnuData bnuData = loader.get(userName);
			CMLoginToken credentials = new CMLoginToken(userName, password);
			lagoUser = loader.getLagoUser(bnuData, password, credentials);
			lagoUser.setId(bnuData.getBnukeyi());
			if (bnuData.getBnuinac() == null || bnuData.getBnuinac().isEmpty()) {
				bnuData.setBnuinac(UUID.randomUUID().toString());
			}
			lagoUser.setUuid(bnuData.getBnuinac());
			DataHandler.updRow(bnuData, sqlAcc);
		}
		lagoUser.setLocale(Locale.ENGLISH);
		lagoUser.setTimeZone(TimeZone.getDefault());
		lagoUser.setDisplayTimeZone(TimeZone.getDefault());
		return LWSServletInstance.getInstance().getSessions().newSession(lagoUser, "127.0.0.1", null, null).getSid();
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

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
		return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private static String text(HttpResponse<byte[]> response) {
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		return new String(response.body());
	}

	private static <T extends AbstractDataSet> List<T> list(Class<T> cls,
			HttpResponse<byte[]> response) throws Exception {
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		DataSetListBinary<T> result = new DataSetListBinary<>(cls);
		result.setContent(response.body());
		return result.getList();
	}

	private static <T extends AbstractDataSet> byte[] content(Class<T> cls,
			List<T> rows) throws Exception {
		DataSetListBinary<T> data = new DataSetListBinary<>(cls);
		data.setList(rows);
		return data.getContent();
	}

	@Test
	void sessionAndUser() throws Exception {
		assertTrue(text(send("GET", "sessions/" + sid + "/user", null)).contains("ADMIN"));
		assertEquals(200, send("POST", "connection/stillalive/", null).statusCode());
		String uuid = LWSServletInstance.getInstance().getSessions().getSession(sid).getLagoUser().getUuid();
		// the user is named by the header userUuid (the path segment is not read)
		assertTrue(text(send("GET", "user/" + uuid, null, "userUuid", uuid)).contains("\"fullname\":\"Administrator\""));
		// the view settings of the user are stored in the preferences and read back
		assertEquals(200, send("PUT", "uiConfigs/viewSettings", "listSectionDisplayDataCompressed:true".getBytes(),
				"Content-Type", "text/plain").statusCode());
		assertTrue(text(send("GET", "uiConfigs/viewSettings", null)).contains("\"listSectionDisplayDataCompressed\":true"));
	}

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
		assertEquals(200, send("DELETE", "model/kom", content(KomKeyObj.class, List.of(kom.createKeyObj()))).statusCode());
		assertEquals(0, list(KomData.class, send("GET", "model/kom/element?elementKey=4711", null)).size());
	}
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
		JobsExtRestResourceClient client = new JobsExtRestResourceClient(rest.substring(0, rest.length() - 1), sid);
		// ADMIN is a recipient of the job and may set it to done; the job has no locked documents
		assertEquals(List.of(job.createKeyObj()), List.of(client.maySetToDone(new AufKeyObj[] { job.createKeyObj() })));
		assertEquals("", client.checkLockedDocuments(new AufKeyObj[] { job.createKeyObj() }));
	}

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
		assertTrue(changed.getSaveList().isEmpty());
		assertEquals(200, send("POST", "document/deletedocument", content(DokKeyObj.class, List.of(document.createKeyObj()))).statusCode());
		try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
			assertEquals(false, DataHandler.selRow(new DokData(document.createKeyObj()), sqlAcc));
		}
	}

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
		int processId = registration.registerProcess(ApplicationId.LINK, "6.13.0", "lws2 info", "lws2 process", "Link",
				"http://localhost:58086/", null);
		assertTrue(Arrays.stream(registration.getByApplicationId(ApplicationId.LINK)).anyMatch(p -> p.getEprkeyi() == processId));
		registration.unregisterProcess(processId, null);
		assertTrue(Arrays.stream(registration.getByApplicationId(ApplicationId.LINK)).noneMatch(p -> p.getEprkeyi() == processId));
	}

	@Test
	void adminMonitoringAndLogs() throws Exception {
		assertTrue(text(send("GET", "info", null)).contains("6.13"));
		assertTrue(text(send("GET", "log/list", null)).contains("LagoWebServices"));
		assertTrue(text(send("GET", "maintenance/loglevels", null)).contains("MEDIUM"));
	}

	@Test
	void checkRunsAndSearchFolders() throws Exception {
		// the document checks of the customer (central configuration), encoded by Crm.encodeVerifications
		assertTrue(text(send("GET", "checkrun/getAvailableDocChecks", null)).contains("10101,\"Rasterfld empty\""));
		HttpResponse<byte[]> folder = send("GET", "searchfolder/dokFolderAllDoks?requestid=1&hirKey=9300", null);
		assertEquals(500, folder.statusCode());
		assertEquals("SEARCH_THREAD_FOLDER_EXCEPTION", folder.headers().firstValue("X-LAGO-Error-Type").orElse(null));
	}

	@Test
	void remoteSelect() throws Exception {
		DbBindingBinary binds = new DbBindingBinary();
		DbBinding key = new DbBinding();
		key.setLong(1);
		binds.getBindings().add(key);
		String cmd = URLEncoder.encode("SELECT bnunamc FROM bnu WHERE bnukeyi = :1", StandardCharsets.UTF_8).replace("+", "%20");
		HttpResponse<byte[]> response = send("GET", "remote/select/" + cmd, binds.getContent());
		assertEquals(200, response.statusCode(), () -> new String(response.body()));
		DbFetchBinary fetched = new DbFetchBinary();
		fetched.setContent(response.body());
		assertEquals(1, fetched.getRows().size());
		assertEquals("ADMIN", fetched.getRows().get(0).get(0).getValue());
	}

	@Test
	void closedAndUnknownSessionsAreRefused() throws Exception {
		String own = login("ADMIN", "Lago#Admin1");
		assertEquals(200, send("POST", "connection/logout/", null, "sid", own).statusCode());
		HttpResponse<byte[]> stillAlive = send("POST", "connection/stillalive/", null, "sid", own);
		assertEquals(553, stillAlive.statusCode());
		assertEquals("WEB_SESSION_EXPIRED", stillAlive.headers().firstValue("X-LAGO-Error-Type").orElse(null));
		assertEquals(403, send("GET", "model/auf/workflow?wobKey=9100", null, "sid", own).statusCode());
		assertEquals(404, send("GET", "sessions/" + own + "/projecttypes", null, "sid", own).statusCode());
		assertEquals(403, send("GET", "model/auf/workflow?wobKey=9100", null, "sid", "no-such-session").statusCode());
	}
}
