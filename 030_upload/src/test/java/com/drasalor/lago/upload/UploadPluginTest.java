/*
 * Runs the upload plug-in end to end inside a test bus. The test seeds one transfer configuration
 * whose import pattern points at a temporary hotfolder, starts the bus with the plug-in jar, and
 * sends multipart POSTs through a proxied servlet request. The first request carries the user name
 * in encrypted, Base64-encoded form and must leave the file in the hotfolder under its own name
 * with its content unchanged. The second request omits the user name and must come back as a 400
 * answer carrying the service's text.
 */
package com.drasalor.lago.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.lago.messagebus.core.LMBCore;
import com.drasalor.lago.messagebus.core.PluginTestBus;
import com.drasalor.lago.messagebus.service.HttpMethod;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The bus starts the plug-in from its jar (database lago_bus21_upl of scripts/create-db.sh); a multipart POST
 * ?serviceId=upload&uploadType=TRANSFER stores the file in the hotfolder of the transfer configuration; a request
 * without user name gets 400 with the UploadErrorRes text.
 */
class UploadPluginTest {

	/**
	 * JUnit gives each test a fresh directory, which holds the hotfolder, the temp files directory
	 * and the plug-in jar.
	 */
	@TempDir
	Path dir;

	@Test
	void transferUploadLandsInTheHotfolderOfTheConfiguration() throws Exception {
		PluginTestBus.database("lago_bus21_upl");
		Path hotfolder = Files.createDirectories(dir.resolve("hotfolder"));
		// Configuration 7 is the key that CONFIG_KEY names in the requests below, and its untimpc
		// value is a path pattern, not a plain directory.
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/lago_bus21_upl", "postgres", "");
				PreparedStatement ps = con.prepareStatement("INSERT INTO lago.unt (untkeyi, untktykeyi, untbezc, untimpc) VALUES (7, 1, 'Prices', ?)")) {
			// All configurations are deleted first, so 7 is the only row the plug-in can find.
			con.createStatement().execute("DELETE FROM lago.unt");
			// The pattern is the hotfolder path followed by a *.csv wildcard, and the upload is
			// expected in that pattern's directory.
			ps.setString(1, hotfolder.resolve("*.csv").toString());
			ps.execute();
		}
		// The plug-in class is packed into a jar inside dir so that the bus loads it from a jar,
		// as the class comment describes.
		PluginTestBus.writePluginJar(dir, "upload.jar", UploadPlugin.class);
		CMApplicationContext appCtx = PluginTestBus.context(dir);
		appCtx.getApplicationProperties().setProperty("upload.Enabled", "true");
		// The temp files directory is created under dir before it is handed to the bus, so the
		// property names an existing directory.
		appCtx.getApplicationProperties().setProperty("LagoMessageBus.TempFilesDir", Files.createDirectories(dir.resolve("temp")).toString());
		LMBCore core = PluginTestBus.start(appCtx);
		try {
			// The user name is sent as the password-crypt form of the name, Base64-encoded over
			// its UTF-8 bytes, not in plain text.
			String user = CMBase64.encode(appCtx.getPwCrypt().crypt("jdoe").getBytes(StandardCharsets.UTF_8));
			// An empty string from post means the answer had no error. CATALOG_KEY is sent along
			// but is not checked afterwards.
			assertEquals("", post(core, appCtx, Map.of("uploadType", "TRANSFER", "USER_NAME", user, "CONFIG_KEY", "7",
					"CATALOG_KEY", "12"), "prices.csv", "1001;2,99\n"));
			// Names that start with a dot are ignored, so only the visible files must equal the
			// single uploaded name.
			assertEquals(List.of("prices.csv"), Files.list(hotfolder).map(p -> p.getFileName().toString())
					.filter(n -> !n.startsWith(".")).toList());
			assertEquals("1001;2,99\n", Files.readString(hotfolder.resolve("prices.csv")));

			// This request has no USER_NAME, so the proxy answers getParameter("USER_NAME") with
			// null, and post joins status and text with a space.
			assertEquals("400 User name missing", post(core, appCtx, Map.of("uploadType", "TRANSFER", "CONFIG_KEY", "7"),
					"prices.csv", "x"));
		} finally {
			// The bus is stopped in finally, so a failed assertion does not leave it running.
			core.stop();
		}
	}

	/** A multipart POST of one file to the bus's upload service: "" or "status message" of an error. */
	private static String post(LMBCore core, CMApplicationContext appCtx, Map<String, String> params, String fileName,
			String content) throws Exception {
		// The boundary must not occur in the file content, or the multipart parser would split the
		// part early.
		String boundary = "b21b21";
		// The body holds one part named "file": headers end with a blank CRLF line, and the
		// closing boundary carries the trailing "--".
		byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		// A servlet stream over the byte array: isFinished turns true once every byte has been
		// read, and isReady is always true because no async read listener is used.
		ServletInputStream servletIn = new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public boolean isFinished() {
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
			}
		};
		// Return values are keyed by method name. The length is stored both as an int and as a
		// long, because the proxy must hand back the boxed type that getContentLength and
		// getContentLengthLong declare.
		Map<String, Object> answers = new HashMap<>(Map.of("getMethod", "POST", "getContentType",
				"multipart/form-data; boundary=" + boundary, "getContentLength", body.length, "getContentLengthLong",
				(long) body.length, "getCharacterEncoding", "UTF-8", "getInputStream", servletIn));
		// getParameter is answered from params and every other method from answers. A method in
		// neither map returns null, which throws if that method has a primitive return type.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class},
				(p, m, a) -> "getParameter".equals(m.getName()) ? params.get(a[0]) : answers.get(m.getName()));
		// Calls the bus's "upload" service as a POST and gets back its answer holder.
		PluginTestBus.Answer answer = PluginTestBus.serve(core, "upload", HttpMethod.POST, request, appCtx);
		// error holds the status and the message, so the second request yields "400 User name
		// missing".
		return answer.error != null ? answer.error[0] + " " + answer.error[1] : "";
	}
}
