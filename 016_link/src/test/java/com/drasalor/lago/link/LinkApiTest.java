package com.drasalor.lago.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * LagoLink over HTTPS (the keystore the build makes in target/) on a free port of 18600-18699, with the test
 * LagoApplications.properties, on the database lago_link_test that scripts/create-db.sh makes.
 */
class LinkApiTest {

	private static final String ADMIN = "Basic " + Base64.getEncoder().encodeToString("ADMIN:Lago#Admin1".getBytes(StandardCharsets.UTF_8));

	private static ConfigurableApplicationContext context;
	private static HttpClient http;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_link_test").inheritIO().start().waitFor());
		int port = freePort();
		context = SpringApplication.run(SpringBootWebApplication.class, "--server.port=" + port,
				"--server.ssl.key-store=file:target/link-tls.p12", "--server.ssl.key-store-password=changeit", "--server.ssl.key-alias=link");
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/link-truststore.p12")) {
			trust.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		http = HttpClient.newBuilder().sslContext(ssl).build();
		url = "https://localhost:" + port + "/link/";
		// the configuration and connection checks run on their own thread after start-up
		for (int i = 0; i < 100 && send("GET", "v1/access/validate", null, ADMIN).statusCode() != 200; i++) {
			Thread.sleep(200);
		}
	}

	@AfterAll
	static void stop() {
		if (context != null) {
			context.close();
		}
	}

	private static int freePort() throws Exception {
		for (int port = 18600; port < 18700; port++) {
			try (ServerSocket socket = new ServerSocket(port)) {
				return port;
			} catch (java.io.IOException busy) {
				// next one
			}
		}
		throw new IllegalStateException("no free port in 18600-18699");
	}

	private static HttpResponse<String> send(String method, String path, String json, String authorization) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + path))
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.header("Accept", "application/json, text/plain");
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static JSONObject ok(HttpResponse<String> response) {
		assertEquals(200, response.statusCode(), response.body());
		return response.body().isEmpty() ? new JSONObject() : new JSONObject(response.body());
	}

	@Test
	void authTokensAndAccess() throws Exception {
		assertEquals("Hi, ADMIN.", send("GET", "v1/access/validate", null, ADMIN).body());
		JSONObject tokens = ok(send("POST", "v3/auth", null, ADMIN));
		assertEquals(7200, tokens.getInt("expiresIn"));
		String bearer = "Bearer " + tokens.getString("accessToken");
		assertEquals(200, send("GET", "v3/roles", null, bearer).statusCode());

		// a refresh token is used once; an access token does not refresh
		String refresh = new JSONObject().put("refreshToken", tokens.getString("refreshToken")).toString();
		JSONObject renewed = ok(send("POST", "v3/auth/refresh", refresh, null));
		assertNotEquals(tokens.getString("accessToken"), renewed.getString("accessToken"));
		assertNotEquals(200, send("POST", "v3/auth/refresh", refresh, null).statusCode());
		assertNotEquals(200, send("POST", "v3/auth/refresh", new JSONObject().put("refreshToken", renewed.getString("accessToken")).toString(), null).statusCode());
	}

	@Test
	void badCredentialsAndTokensAreRefused() throws Exception {
		String wrong = "Basic " + Base64.getEncoder().encodeToString("ADMIN:Wrong#Pass1".getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> refused = send("GET", "v3/roles", null, wrong);
		assertEquals(401, refused.statusCode());
		assertEquals("Wrong username or password.", refused.body());
		assertEquals(401, send("GET", "v3/roles", null, "Bearer no-such-token").statusCode());
		assertEquals(401, send("GET", "v3/roles", null, null).statusCode());
	}

	@Test
	void usersAndPasswords() throws Exception {
		assertEquals("ADMIN", ok(send("GET", "v3/users", null, ADMIN)).getJSONArray("items").getJSONObject(0).getString("userName"));
		// a new password each run (the policy: upper case, digit, special character, no character twice in a row)
		String password = "Lago#1Cfg" + Long.toString(System.currentTimeMillis() % 100000, 36).toUpperCase().replaceAll("(.)\\1", "$1");
		assertEquals("Password of user LAGOCONFIG has been changed.",
				send("PUT", "v1/access/setpassword?username=LAGOCONFIG&newpass=" + password.replace("#", "%23"), null, ADMIN).body());
		String config = "Basic " + Base64.getEncoder().encodeToString(("LAGOCONFIG:" + password).getBytes(StandardCharsets.UTF_8));
		assertEquals("Hi, LAGOCONFIG.", send("GET", "v1/access/validate", null, config).body());
		assertEquals("User LAGOCONFIG has been unlocked.", send("PUT", "v1/access/unlock?username=LAGOCONFIG", null, ADMIN).body());

		HttpResponse<String> missing = send("GET", "v3/users/NOBODY", null, ADMIN);
		assertEquals(404, missing.statusCode());
		assertEquals(404, new JSONObject(missing.body()).getInt("errorCode"));
	}

	@Test
	void processRegistrationAndPersistence() throws Exception {
		String process = new JSONObject().put("applicationId", 42).put("applicationVersion", "6.13.0").put("info", "link test")
				.put("displayName", "Link test process").put("serviceName", "linktest").toString();
		int id = ok(send("POST", "v3/processregistration", process, ADMIN)).getInt("processId");
		assertEquals("Link test process", ok(send("GET", "v3/processregistration/" + id, null, ADMIN)).getString("displayName"));
		assertTrue(send("GET", "v3/processregistration/application/42", null, ADMIN).body().contains("Link test process"));
		assertEquals(200, send("DELETE", "v3/processregistration/" + id, null, ADMIN).statusCode());
		assertEquals(404, send("GET", "v3/processregistration/" + id, null, ADMIN).statusCode());

		String persistence = new JSONObject().put("persistenceResourceId", "linktest/one").put("persistenceDetails", "{\"a\":1}").toString();
		ok(send("POST", "v3/persistence", persistence, ADMIN));
		// the prefix is a LIKE pattern
		assertEquals("linktest/one", ok(send("GET", "v3/persistence?resIdPrefix=linktest%25", null, ADMIN)).getJSONArray("items")
				.getJSONObject(0).getString("persistenceResourceId"));
		assertEquals(200, send("DELETE", "v3/persistence?resIdPrefix=linktest%25", null, ADMIN).statusCode());
		assertEquals(0, ok(send("GET", "v3/persistence?resIdPrefix=linktest%25", null, ADMIN)).getJSONArray("items").length());
	}

	@Test
	void systemStatusAndLogLevels() throws Exception {
		assertTrue(send("GET", "v3/system/databaseid", null, ADMIN).body().startsWith("Current DB id: "));
		JSONObject levels = ok(send("GET", "v2/maintenance/loglevels", null, ADMIN));
		assertEquals("MEDIUM", levels.getString("application"));
		ok(send("PUT", "v2/maintenance/loglevels", levels.put("application", "HIGH").toString(), ADMIN));
		assertEquals("HIGH", ok(send("GET", "v2/maintenance/loglevels", null, ADMIN)).getString("application"));
	}

	@Test
	void masterDataAndWorkflow() throws Exception {
		assertEquals(1, ok(send("GET", "v3/roles", null, ADMIN)).getJSONArray("items").length());
		ok(send("GET", "v3/workgroups", null, ADMIN));
		assertEquals(404, send("GET", "v3/workflow/99999", null, ADMIN).statusCode());
		// unknown ids of jobs and projects are refused with 400 and a message
		assertEquals("The automat job with id '99999' not found", new JSONObject(send("GET", "v3/automatjobs/99999/status", null, ADMIN).body()).getString("message"));
		assertEquals(400, send("GET", "v3/documents/byproject/NOPROJECT", null, ADMIN).statusCode());
	}

	@Test
	void projectsAndVariants() throws Exception {
		// a project type with one variant type (master data of the configuration tool), once per database
		try (SQLAccess sqlAccess = context.getBean(CMDataSourceAwareCursorFactory.class).getCursor()) {
			KtyData type = new KtyData();
			type.setKtykeyi(900);
			type.setKtybezc("Link test type");
			type.setKtyinac("LINKTYPE");
			DataHandler.insRow(type, sqlAccess, false, true);
			KvtData variant = new KvtData();
			variant.setKvtkeyi(900);
			variant.setKvtktykeyi(900);
			variant.setKvtbezc("Link test variant");
			variant.setKvtinac("LINKVAR");
			DataHandler.insRow(variant, sqlAccess, false, true);
		}
		String id = "LP" + System.currentTimeMillis();
		String project = new JSONObject().put("projectId", id).put("projectTypeId", "LINKTYPE").put("projectName", "Link project").toString();
		assertEquals(id, ok(send("POST", "v3/projects", project, ADMIN)).getString("projectId"));
		assertEquals(409, send("POST", "v3/projects", project, ADMIN).statusCode());
		assertEquals("LINKVAR", ok(send("GET", "v3/projects/" + id + "/projectvariants", null, ADMIN)).getJSONArray("ids")
				.getJSONObject(0).getString("projectVariantId"));
		assertEquals(id, ok(send("GET", "v3/projects/" + id, null, ADMIN)).getString("projectId"));
		assertEquals(404, send("GET", "v3/projects/NOPROJECT", null, ADMIN).statusCode());
		assertEquals(400, send("POST", "v3/projects", project.replace("LINKTYPE", "NOTYPE"), ADMIN).statusCode());
	}
}
