/*
 * Writes RemoteDB request and response headers into a byte buffer, then reads them back in the
 * same order, as client and server do. The headers carry no framing of their own: each reader must
 * consume exactly what its writer produced, or everything after it is misread. The first test
 * chains a request, a cursor command, a statement and its bindings. The second rewrites a response
 * header and checks that its size stays fixed.
 */
package com.drasalor.common.remotedb.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.remotedb.util.DBTypes;

/**
 * The RemoteDB wire headers as client and server write and read them.
 */
class HeadersTest {

	@Test
	void requestOfAStatementWithBindingsRoundTrips() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		new RequestHeader(5, 4711, (short) 6).write(out);
		new CursorCmdHeader(1, (short) 7).write(out);
		// The SQL holds two placeholders, :1 and :2, matching the two bindings written next.
		new StmtLongRequestHeader("SELECT elekeyi FROM ele WHERE elekeyi < :1 AND elebezc = :2", (short) 2, (short) 2)
				.write(out);
		DBInputBindings binds = new DBInputBindings();
		binds.bindRDbInteger((short) 1, 100);
		binds.bindRDbVarChar((short) 2, "Tester");
		// Bindings follow directly after the statement header; their count is not written with
		// them but taken from the header on reading.
		binds.write(out, false);

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		RequestHeader request = new RequestHeader();
		request.read(in);
		assertEquals(new RequestHeader(5, 4711, (short) 6), request);
		CursorCmdHeader cmd = new CursorCmdHeader();
		cmd.read(in);
		assertEquals(7, cmd.getCommandId());
		StmtRequestHeader stmt = new StmtLongRequestHeader();
		stmt.read(in);
		assertEquals("SELECT elekeyi FROM ele WHERE elekeyi < :1 AND elebezc = :2", stmt.getSQLCmd());
		DBInputBindings read = new DBInputBindings();
		// The statement header's bind count tells the reader how many bindings to expect; a wrong
		// count would shift every later read.
		read.read(in, stmt.getBindCount(), 0, false);
		assertEquals("[100, Tester]", read.getBindParams().stream().map(Object::toString).toList().toString());
		// The second binding keeps its VARCHAR type through the round trip, not only its text.
		assertEquals(DBTypes.RDB_VARCHAR, read.getBindParams().stream().skip(1).findFirst().orElseThrow().getType());
		// End of stream here proves that the readers consumed exactly the bytes the writers
		// produced, with nothing left over.
		assertEquals(-1, in.read());
	}

	@Test
	void responseHeaderRewrittenInPlaceKeepsTheDataBehindIt() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		ResponseHeader response = new ResponseHeader(9, (short) 6, 0, 0, "");
		response.write(out);
		// The header's byte length is remembered before any fetch data is written behind it.
		int headerSize = bytes.size();
		new FetchResponseHeader(2, true).write(out);
		response.setErrorCode(0);
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		response.write(new DataOutputStream(again));
		// Writing the changed header again gives the same length, so it can overwrite the start of
		// the buffer without moving the fetch header behind it.
		assertEquals(headerSize, again.size());

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		ResponseHeader read = new ResponseHeader();
		read.read(in);
		assertEquals(0, read.getErrorCode());
		FetchResponseHeader fetch = new FetchResponseHeader();
		fetch.read(in);
		assertEquals(2, fetch.getRowCount());
		assertTrue(fetch.isEndFetch());

		ByteArrayOutputStream login = new ByteArrayOutputStream();
		// A login response carries the session id, the vendor name and further fields; the read
		// must restore them as written.
		new LoginResponseHeader(3, "PostgreSQL", (byte) 1, "key").write(new DataOutputStream(login));
		LoginResponseHeader loginRead = new LoginResponseHeader();
		loginRead.read(new DataInputStream(new ByteArrayInputStream(login.toByteArray())));
		assertEquals(3, loginRead.getSessionId());
		assertInstanceOf(String.class, loginRead.getVendorName());
	}
}
