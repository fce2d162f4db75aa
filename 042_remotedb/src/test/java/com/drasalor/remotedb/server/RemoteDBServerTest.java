/*
 * Runs the remote database server in embedded Tomcat against a freshly created PostgreSQL database
 * and tests it in two ways. Some tests use the client data source, so login, cursors,
 * transactions, paging and reconnects go through the real client. Others build protocol messages
 * by hand with request and send them through post, which uses a new RC4 key stream each time;
 * header then reads the answer's ResponseHeader. start runs before all tests and sets up the
 * database objects, the user-validation HTTP server on port 9086 and the server URL kept in static
 * fields; stop tears all three down.
 */
package com.drasalor.remotedb.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.remotedb.communication.CursorCmdHeader;
import com.drasalor.common.remotedb.communication.LoginRequestHeader;
import com.drasalor.common.remotedb.communication.LoginResponseHeader;
import com.drasalor.common.remotedb.communication.RequestHeader;
import com.drasalor.common.remotedb.communication.ResponseHeader;
import com.drasalor.common.remotedb.communication.StmtRequestHeader;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;
import com.drasalor.common.tools.types.CMLoginToken;
import com.sun.net.httpserver.HttpServer;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.HexFormat;

/**
 * LagoRemoteDB in an embedded Tomcat (LagoRemoteDBLauncher, test LagoApplications.properties) on the
 * scratch database lago_rdb_test; the Lago Link that checks the users is a small HTTP server of the
 * test accepting LAGOGENERIC / Lago#Generic1.
 */
class RemoteDBServerTest {

	private static final String DB = "lago_rdb_test";
	private static final String USER = "LAGOGENERIC", PASSWORD = "Lago#Generic1";

	private static HttpServer link;
	private static Tomcat tomcat;
	/**
	 * Set once in start and shared by every test; it includes the port Tomcat picked.
	 */
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "");
				Statement st = con.createStatement()) {
			// Dropping first means a database left by an aborted run does not break CREATE
			// DATABASE.
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DB, "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE item (id integer PRIMARY KEY, name varchar(40))");
			// twice is the function that the procedure-call part of jobThroughRemoteDbDataSource
			// invokes.
			st.execute("CREATE FUNCTION twice(n integer) RETURNS integer LANGUAGE sql AS 'SELECT n * 2'");
		}
		String good = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
		link = HttpServer.create(new InetSocketAddress("localhost", 9086), 0);
		link.createContext("/link/v1/access/validate", ex -> {
			// Only the exact Basic header of the test user gets 200; anything else, a missing
			// header included, gets 401; -1 means no response body.
			ex.sendResponseHeaders(good.equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, -1);
			ex.close();
		});
		link.start();
		// Port 0 lets the system pick a free port, read back through getLocalPort.
		tomcat = LagoRemoteDBLauncher.start(0, Path.of("src", "test", "resources"));
		url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/LagoRemoteDB";
	}

	@AfterAll
	static void stop() throws Exception {
		// Tomcat stops first, so its connections are released before the database is dropped;
		// FORCE ends any that remain.
		tomcat.stop();
		tomcat.destroy();
		link.stop(0);
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
		}
	}

	@Test
	void jobThroughRemoteDbDataSource() throws Exception {
		CMDataSource ds = new CMDataSource(new RemoteDbDataSourceConfiguration(new CMLoginToken(USER, PASSWORD), url, "rdbtest", "D"));
		CMDb db = ds.getConnection();
		try (SQLAccess acc = db.getCursor()) {
			// more than one result buffer (256 KB) of rows: fetched in pages
			acc.compile("SELECT n, repeat('x', 100) FROM generate_series(1, :1) n");
			// Index 0 fills :1; each fetched row's number must equal the running count, so a page
			// lost or repeated at a buffer boundary fails the check.
			acc.bind(0, 5000);
			acc.execute();
			int rows = 0;
			while (acc.fetch()) {
				rows++;
				assertEquals(rows, acc.getLongValue(0));
			}
			assertEquals(5000, rows);

			// Rollback runs first and leaves the table empty, so the committed run can insert id 1
			// again without a key conflict.
			for (boolean commit : new boolean[] { false, true }) {
				db.beginWork();
				acc.compile("INSERT INTO item (id, name) VALUES (:1, :2)");
				acc.bind(0, 1);
				acc.bind(1, "first");
				acc.execute();
				if (commit) {
					db.commit();
				} else {
					db.rollBack();
				}
				assertEquals(commit ? 1 : 0, count(acc));
			}

			// Calls the twice function created in start; the bound 21 comes back as the single
			// value 42.
			acc.loadCommand("twice");
			acc.bind(0, 21);
			acc.execute();
			assertTrue(acc.fetch());
			assertEquals(42, acc.getLongValue(0));
			acc.endSelect();
		}
		ds.disconnect();
	}

	@Test
	void commandWithoutPlaceholdersRunsAgainWithItsBinding() throws Exception {
		CMDataSource ds = new CMDataSource(new RemoteDbDataSourceConfiguration(new CMLoginToken(USER, PASSWORD), url, "rdbtest", "D"));
		try (SQLAccess acc = ds.getConnection().getCursor()) {
			for (int run = 0; run < 2; run++) {
				acc.compile("SELECT 7");
				// Binding index 0 is set although the command has no placeholder; both runs must
				// still return 7.
				acc.bind(0, run);
				acc.execute();
				assertTrue(acc.fetch());
				assertEquals(7, acc.getLongValue(0));
				acc.endSelect();
			}
		}
		ds.disconnect();
	}

	@Test
	void sessionReconnectedAfterConnectionLossClosesAtLogoff() throws Exception {
		CMDataSource ds = new CMDataSource(new RemoteDbDataSourceConfiguration(new CMLoginToken(USER, PASSWORD), url, "rdbtest", "D"));
		try (SQLAccess acc = ds.getConnection().getCursor()) {
			count(acc);
			// the database drops the connections, as on its restart: the failing request reconnects
			connections("count(pg_terminate_backend(pid))");
			// The first request after the drop fails with ComoException, and the next one succeeds
			// on a new connection.
			assertThrows(ComoException.class, () -> count(acc));
			count(acc);
		}
		ds.disconnect();
		int open = 1;
		// Polls up to 50 × 100 ms, about 5 s, because the server may still be closing its
		// connections when disconnect returns.
		for (int i = 0; i < 50 && (open = connections("count(*)")) > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, open);
	}

	/** The aggregate over the server's connections to the test database. */
	private static int connections(String aggregate) throws Exception {
		// Connects to the postgres database, so this connection is not among the rows counted for
		// the test database; aggregate is spliced into the SQL as given.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres", "postgres", "");
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT " + aggregate + " FROM pg_stat_activity WHERE datname = '" + DB + "'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Returns the item row count; endSelect closes the select so the cursor can compile the next
	 * command.
	 */
	private static int count(SQLAccess acc) throws Exception {
		acc.compile("SELECT count(*) FROM item");
		acc.execute();
		acc.fetch();
		int n = acc.getLongValue(0);
		acc.endSelect();
		return n;
	}

	@Test
	void loginIsCheckedByTheLinkAndAliasMustExist() throws Exception {
		// A password the validation server refuses and an alias missing from the configuration
		// each give their own error code, before any session exists.
		assertEquals(2, header(post(login("rdbtest", USER, "wrong"), true)).getErrorCode());
		assertEquals(7, header(post(login("nosuchalias", USER, PASSWORD), true)).getErrorCode());
	}

	@Test
	void unknownSessionIsRefused() throws Exception {
		// Session 123 was never issued by a login, so the request is refused whatever its command.
		assertEquals(3, header(post(request(123, 1, 2, null), true)).getErrorCode());
	}

	@Test
	void bodiesAreEncryptedEachFromTheStartOfTheKeyStream() throws Exception {
		// two requests in a row: the server's crypter starts anew for each
		for (int requestId = 5; requestId <= 6; requestId++) {
			ResponseHeader response = header(post(request(123, requestId, 2, null), true));
			assertEquals(requestId, response.getRequestId());
			assertEquals(3, response.getErrorCode());
		}
		// a plain body decrypts to nonsense: no command the server knows
		assertTrue(header(post(login("rdbtest", USER, PASSWORD), false)).getErrorCode() != 0);
	}

	@Test
	void pendingRequestIsRepostedAndAnsweredOnce() throws Exception {
		// The login answer holds a ResponseHeader followed by a LoginResponseHeader, read in that
		// order from one stream.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(post(login("rdbtest", USER, PASSWORD), true)));
		assertEquals(0, header(in).getErrorCode());
		LoginResponseHeader session = new LoginResponseHeader();
		session.read(in);
		int sid = session.getSessionId();

		// slower than the Timeout of 1 s: "still processing" (12) until reposted long enough
		byte[] sleep = request(sid, 10, 6, out -> {
			new CursorCmdHeader(1, (short) 1).write(out);
			new StmtRequestHeader("SELECT pg_sleep(2)", (short) 0, (short) 2).write(out);
		});
		assertEquals(12, header(post(sleep, true)).getErrorCode());
		byte[] answer;
		int repost = 11;
		// Reposts use fresh request ids starting at 11 and stop at id 19 at the latest; the final
		// answer carries the original id 10, tying it to the slow request.
		do {
			answer = post(request(sid, repost++, 9, null), true);
		} while (header(answer).getErrorCode() == 12 && repost < 20);
		assertEquals(0, header(answer).getErrorCode());
		assertEquals(10, header(answer).getRequestId());
		// the same request again gets the kept answer, it is not run again
		assertArrayEquals(answer, post(sleep, true));
		// nothing pending any more
		assertEquals(11, header(post(request(sid, 30, 9, null), true)).getErrorCode());
	}

	@Test
	void maintenanceAndInfoPagesAnswer() throws Exception {
		// The info page needs Basic credentials that the validation server accepts.
		HttpURLConnection con = open(url + "?ShowInfo=1");
		assertEquals(401, con.getResponseCode());
		con = open(url + "?ShowInfo=1");
		con.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		assertTrue(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Alias name: rdbtest"));

		// The p field inside the command is checked: a wrong value is refused, the configured one
		// answers a ping.
		assertEquals("refused", maintenance("cmd=Maintenance&p=wrong&subcmd=ping")[0]);
		assertTrue(maintenance("cmd=Maintenance&p=Maint#2026Rdb&subcmd=ping")[0].contains("contacted"));
		assertTrue(maintenance("cmd=Monitor&u=postgres x")[0].startsWith("Monitoring done"));
	}

	/**
	 * Encrypts the command with a new RC4 key stream, hex-encodes it into the p query parameter
	 * and reads the answer as a serialized String array.
	 */
	private static String[] maintenance(String command) throws Exception {
		RC4 crypter = RC4Builder.newRemoteDbCrypter();
		byte[] bytes = command.getBytes(StandardCharsets.ISO_8859_1);
		crypter.cryptByteArrIntrinsic(bytes);
		HttpURLConnection con = open(url + "?p=" + HexFormat.of().formatHex(bytes));
		try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
			return (String[]) in.readObject();
		}
	}

	/**
	 * Lets request bodies be lambdas that write to a DataOutputStream and may throw IOException.
	 */
	private interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	private static byte[] login(String alias, String user, String password) throws IOException {
		// Logins use session 0, as no session exists yet, with request id 1 and command 1.
		return request(0, 1, 1, out -> new LoginRequestHeader(alias, user, password, "D", 4096, "").write(out));
	}

	private static byte[] request(int sessionId, int requestId, int command, Body body) throws IOException {
		// Builds the plain bytes: the request header, then the body if one is given; null gives a
		// header-only request.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		new RequestHeader(sessionId, requestId, (short) command).write(out);
		if (body != null) {
			body.write(out);
		}
		return bytes.toByteArray();
	}

	/** Posts the request, RC4-encrypted if asked, and returns the decrypted answer. */
	private static byte[] post(byte[] request, boolean encrypt) throws IOException {
		RC4 crypter = RC4Builder.newRemoteDbCrypter();
		// Encrypts a copy because the crypt call works in place and callers reuse the array, as
		// the repeated sleep request does.
		byte[] body = request.clone();
		if (encrypt) {
			crypter.cryptByteArrIntrinsic(body);
		}
		HttpURLConnection con = open(url);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		byte[] answer = con.getInputStream().readAllBytes();
		// Reset so the answer is decrypted from the start of the key stream, matching a server
		// that starts each body anew.
		crypter.reset();
		crypter.cryptByteArrIntrinsic(answer);
		return answer;
	}

	private static HttpURLConnection open(String address) throws IOException {
		return (HttpURLConnection) URI.create(address).toURL().openConnection();
	}

	private static ResponseHeader header(byte[] answer) throws IOException {
		return header(new DataInputStream(new ByteArrayInputStream(answer)));
	}

	private static ResponseHeader header(DataInputStream in) throws IOException {
		// Reads only the header and leaves the stream at what follows it, which the login test
		// relies on.
		ResponseHeader header = new ResponseHeader();
		header.read(in);
		return header;
	}
}
