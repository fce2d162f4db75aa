package com.drasalor.common.tools.misc;

import com.drasalor.common.tools.logging.Logger;

/**
 * Measures the time since its creation and logs it (PERFORMANCE category).
 */
public class StopWatch {
	private final long start = System.nanoTime();

	public long getElapsedMillis() {
		return (System.nanoTime() - start) / 1_000_000L;
	}

	/** Logs the formatted message with the elapsed time. */
	public void log(String format, Object... args) {
		Logger.PERFORMANCE.log(String.format(format, args) + " (" + getElapsedMillis() + " ms)");
	}
}
