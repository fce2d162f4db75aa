/*
 * Checks that Logger.FILE writes only what its category filter admits. Output goes through a
 * DebugPrinter on a byte buffer registered with Debug. The printer is removed and Debug switched
 * off in finally, so later tests see neither.
 */
package com.drasalor.common.tools.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.debug.DebugPrinter;

class LoggerTest {

	@Test
	void categoryFilterDecidesWhatIsWritten() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Debug.addDebugPrinter(new DebugPrinter("test", new PrintStream(out, true, StandardCharsets.UTF_8)));
		try {
			Debug.on();
			// Under MEDIUM, error and log reach the printer but trace does not, and isTrace
			// reports false.
			Logger.FILE.setFilter(Debug.Level.MEDIUM);
			Logger.FILE.error("e-msg");
			Logger.FILE.log("l-msg");
			Logger.FILE.trace("t-msg");
			assertEquals(Debug.Level.MEDIUM, Logger.FILE.getLevel());
			assertFalse(Logger.FILE.isTrace());

			// OFF suppresses errors as well.
			Logger.FILE.setFilter(Debug.Level.OFF);
			Logger.FILE.error("off-msg");
			// With Debug off, even an error under HIGH is not written; its text contains
			// "off-msg", which the final check rules out.
			Debug.off();
			Logger.FILE.setFilter(Debug.Level.HIGH);
			Logger.FILE.error("debug-off-msg");

			String text = out.toString(StandardCharsets.UTF_8);
			assertTrue(text.contains("ERR FILE") && text.contains("e-msg"));
			assertTrue(text.contains("l-msg"));
			assertFalse(text.contains("t-msg") || text.contains("off-msg"));
		} finally {
			Debug.removeDebugPrinter("test");
			Debug.off();
		}
	}
}
