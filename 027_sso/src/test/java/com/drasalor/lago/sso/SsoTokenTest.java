/*
 * Runs the SSO bridge as a Spring Boot web application on a free port against a newly created
 * PostgreSQL test database, then walks the token path by hand. A principal is placed in the
 * security context, checkUser maps it to a user row, getPasswordForUser derives the password and
 * updateUserPassword stores it. The stored row is then read back over plain JDBC and checked
 * against the password policy, and the desktop status endpoint is called over HTTP. Both tests
 * share one application context, which is closed once after all tests.
 */
package com.drasalor.lago.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.sso.configuration.SSOConfiguration;
import com.drasalor.lago.sso.tools.DesktopStatus;
import com.drasalor.lago.sso.tools.LagoSamlTools;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.bcrypt.BCrypt;

/** The SSO bridge with the sample configuration on the database lago_sso_test that scripts/create-db.sh makes. */
class SsoTokenTest {

	/**
	 * The application gets this URL as its connection setting and the test also uses it for direct
	 * JDBC checks, so both sides see the same rows.
	 */
	private static final String DB_URL = "jdbc:postgresql://localhost:5432/lago_sso_test";

	private static ConfigurableApplicationContext context;

	@BeforeAll
	static void start() throws Exception {
		// The path is resolved against the working directory, so the tests expect to run from the
		// module folder; a non-zero exit of the script stops them here.
		Path script = Path.of("..", "scripts", "create-db.sh").toAbsolutePath();
		assertEquals(0, new ProcessBuilder("bash", script.toString(), "lago_sso_test").inheritIO().start().waitFor());
		// Port 0 makes the embedded server take a free port, which status() reads back from the
		// running server.
		context = new SpringApplicationBuilder(SpringBootWebApplication.class).run("--server.port=0", "--DbConfig[vthin].ConnectionURL=" + DB_URL);
	}

	@AfterAll
	static void stop() {
		// signIn stores the authentication in the thread-bound security context, so it is cleared
		// here before the application shuts down.
		SecurityContextHolder.clearContext();
		context.close();
	}

	@Test
	void onlyLagoUsersGetATokenPasswordAndLagoAcceptsIt() throws Exception {
		CMDataSourceAwareCursorFactory cursors = context.getBean(CMDataSourceAwareCursorFactory.class);
		// A name without a user row must be rejected before any password is derived for it.
		signIn("nobody");
		assertThrows(ComoRuntimeException.class, () -> LagoSamlTools.checkUser(cursors));

		signIn("ssouser");
		String user = LagoSamlTools.checkUser(cursors).getBnunamc();
		// The name passed on is the upper-cased one checkUser returned, and the key comes from the
		// bridge's configured PwCrypt.
		String password = LagoSamlTools.getPasswordForUser(cursors, context.getBean(SSOConfiguration.class).getPwCrypt(), user);
		LagoSamlTools.updateUserPassword(cursors, user, password);
		assertEquals("SSOUSER", user);
		try (Connection con = DriverManager.getConnection(DB_URL, "postgres", "")) {
			// the same password on a later login, after the policy's change interval: the change date is stamped again
			con.createStatement().executeUpdate("UPDATE lago.bnu SET bnulpcd = CURRENT_TIMESTAMP - INTERVAL '100 days' WHERE bnunamc = 'SSOUSER'");
			// Second call with the same password: the stored BCrypt hash already matches, so only
			// the change date, lock flag and failure counter are written.
			LagoSamlTools.updateUserPassword(cursors, user, password);
			ResultSet rs = con.createStatement().executeQuery("SELECT bnupshc, bnulpcd FROM lago.bnu WHERE bnunamc = 'SSOUSER'");
			// The hash in the row must verify the plain password, whichever of the two calls wrote
			// it.
			assertTrue(rs.next() && BCrypt.checkpw(password, rs.getString(1)));
			try (SQLAccess sqlAccess = cursors.getCursor()) {
				IAccessor policy = new PasswordPolicyTools.CentralConfigAccessor(sqlAccess);
				// The password is also the failure message, so a policy rejection shows the
				// derived value.
				assertTrue(PasswordPolicyTools.isUserPasswordOK(user, password, policy), password);
				// The change date read back was stamped again by the second call, so no change is
				// required despite the 100 days set before it.
				assertFalse(PasswordPolicyTools.isPasswordChangeRequired(password, rs.getTimestamp(2), policy));
			}
		}
	}

	@Test
	void desktopStatusIsNotReadyForAnUnknownUuid() throws Exception {
		// The status map is static, so a value put in the test thread is what the server's request
		// thread reads for the same uuid.
		DesktopStatus.setStatus("known-uuid", "token");
		// An unknown uuid has no entry; the endpoint is expected to answer notReady rather than an
		// empty body.
		assertEquals("notReady", status("unknown-uuid"));
		assertEquals("token", status("known-uuid"));
	}

	private static void signIn(String name) {
		// An authenticated token with no credentials and no authorities is enough for checkUser,
		// which needs only an authenticated, non-anonymous principal with a name.
		SecurityContextHolder.getContext().setAuthentication(UsernamePasswordAuthenticationToken.authenticated(name, null, AuthorityUtils.NO_AUTHORITIES));
	}

	private static String status(String uuid) throws Exception {
		// With server.port=0 the real port is known only after start, so it is read from the
		// running web server.
		int port = ((WebServerApplicationContext) context).getWebServer().getPort();
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/status/" + uuid)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}
}
