/*
 * Starts a local HTTP server that answers every request under /assets with 404 and no body, then
 * sends DELETE through RestWrapper twice: without a response type the 404 status comes back in the
 * result, and with String.class the same response is carried by a RestException.
 */
package com.drasalor.common.web.rest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.drasalor.common.web.rest.exceptions.RestException;
import com.sun.net.httpserver.HttpServer;

/** An error answer: a call without response type gets it back, a call with one raises RestException. */
class RestWrapperTest {

	@Test
	void errorAnswerReturnedWithoutResponseTypeAndThrownWithOne() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/assets", exchange -> {
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		try {
			RestWrapper rw = new RestWrapper("http://localhost:" + server.getAddress().getPort() + "/assets/7");
			assertEquals(404, RestWrapper.callHttpMethod(null, null, rw.getWebResourceBuilder(), "DELETE").getResponse().getStatus());
			RestException e = assertThrows(RestException.class,
					() -> RestWrapper.callHttpMethod(null, String.class, rw.getWebResourceBuilder(), "DELETE"));
			assertEquals(404, e.getResponse().getStatus());
		} finally {
			server.stop(0);
		}
	}
}
