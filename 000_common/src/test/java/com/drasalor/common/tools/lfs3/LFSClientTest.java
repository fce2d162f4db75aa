/*
 * Runs LFSClient against an embedded JDK HTTP server. The server's handler decodes query parameter
 * p, records the decoded fields and the request body, and answers with error, version and info
 * headers. The server starts on a free port before each test and stops after it. Each request
 * overwrites the shared map and body, so assertions only see the latest call.
 */
package com.drasalor.common.tools.lfs3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drasalor.common.tools.misc.RC4;
import com.drasalor.common.tools.misc.RC4Builder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client against a servlet stand-in that decodes parameter p the way LFSServer does. */
class LFSClientTest {

	private HttpServer server;
	/**
	 * Decoded fields of the latest request, cleared and refilled by every request the handler
	 * serves.
	 */
	private final Map<String, String> received = new HashMap<>();
	private byte[] receivedBody;
	private String url;

	@BeforeEach
	void startServlet() throws Exception {
		// Port 0 lets the system choose a free port; url is built afterwards from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/LagoFS", exchange -> {
			// The raw query is expected to be "p=" followed by hex text, so the first two
			// characters are skipped.
			String p = exchange.getRequestURI().getRawQuery().substring(2);
			received.clear();
			received.putAll(decode(p));
			receivedBody = exchange.getRequestBody().readAllBytes();
			byte[] file = "file content".getBytes(StandardCharsets.ISO_8859_1);
			// Only id 4711 is known. Any other id gets error code 4, which the client reports as
			// FILE_NOT_FOUND in the del call below.
			boolean known = "4711".equals(received.get("id"));
			exchange.getResponseHeaders().add(LFSHttpClientImpl.HEADER_ERROR, known ? "0" : "4");
			exchange.getResponseHeaders().add(LFSHttpClientImpl.HEADER_VERSION, "3");
			exchange.getResponseHeaders().add(LFSHttpClientImpl.HEADER_INFO, LFSEscape.escape("scan&print=ok"));
			boolean get = known && "Get".equals(received.get("cmd"));
			// Length -1 sends no response body. Only a Get for the known id sends the file content
			// with its exact length.
			exchange.sendResponseHeaders(200, get ? file.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (get) {
					out.write(file);
				}
			}
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/LagoFS";
	}

	@AfterEach
	void stopServlet() {
		server.stop(0);
	}

	/** Same steps as LFSServer.decodeParameters. */
	private static Map<String, String> decode(String p) {
		// Two hex digits per byte, held as shorts because the crypter works on short arrays.
		short[] in = new short[p.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (short) Integer.parseInt(p.substring(i * 2, i * 2 + 2), 16);
		}
		RC4 crypter = RC4Builder.newLfsCrypter();
		// Reset so the keystream starts from its beginning for every request.
		crypter.reset();
		short[] out = crypter.crypt(in);
		byte[] bytes = new byte[out.length];
		for (int i = 0; i < out.length; i++) {
			bytes[i] = (byte) out[i];
		}
		Map<String, String> result = new HashMap<>();
		for (String pair : new String(bytes, StandardCharsets.ISO_8859_1).split("&")) {
			// Pairs without exactly one '=' are skipped. Values are un-escaped after the split, so
			// an escaped '&' or '=' in a value survives.
			String[] kv = pair.split("=");
			if (kv.length == 2) {
				result.put(kv[0], LFSEscape.unEscape(kv[1]));
			}
		}
		return result;
	}

	@Test
	void readsAndWritesFilesThroughTheServlet() {
		LFSClient client = new LFSClient();
		// The password contains '&' and '=', so it only arrives intact if the client escapes
		// values before joining the pairs.
		client.setServlet(url, "M\u00fcller", "p&w=1");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder info = new StringBuilder();
		// Reads id 4711 as hires. The un-escaped info header is appended to info, and the body is
		// written to out.
		assertEquals(LFSError.OK, client.read(4711, FileTypes.TYPE_HIRES.name, info, false, out));
		assertEquals("file content", out.toString(StandardCharsets.ISO_8859_1));
		assertEquals("scan&print=ok", info.toString());
		assertEquals("M\u00fcller", received.get("usr"));
		assertEquals("p&w=1", received.get("pwd"));
		assertEquals("hires", received.get("type"));

		byte[] data = { 1, 2, 3 };
		assertEquals(LFSError.OK, client.putFile(new ByteArrayInputStream(data), 3, "doc", 4711, "v1", true));
		assertEquals("Put", received.get("cmd"));
		// The last putFile argument, true, travels as update=yes.
		assertEquals("yes", received.get("update"));
		assertEquals(3, receivedBody.length);

		int[] version = new int[1];
		assertEquals(LFSError.OK, client.exist(4711, "doc", false, version));
		// exist places the version header, 3, in the one-element array.
		assertEquals(3, version[0]);
		assertEquals(LFSError.FILE_NOT_FOUND, client.del(12, "doc", false));
	}

	@Test
	void unreachableServletGivesInternalError() {
		// With the server stopped the connection fails; the client reports INTERNAL and keeps the
		// exception.
		server.stop(0);
		LFSClient client = new LFSClient();
		client.setServlet(url, "u", "p");
		assertEquals(LFSError.INTERNAL, client.copy(1, "doc", 2, "doc"));
		assertNotNull(client.getLastInternalException());
	}
}
