package com.drasalor.common.tools.database;

import java.util.Map;
import java.util.TreeMap;

import com.drasalor.common.tools.logging.Logger;

/**
 * Sums up the time spent per named step (and per command executed on the connection while it is open) and logs
 * the totals on close.
 */
public class SQLAccessExecuteListener implements AutoCloseable {

	private final CMDb db;
	private final Map<String, long[]> totals = new TreeMap<>();

	public SQLAccessExecuteListener(CMDb db) {
		this.db = db;
		db.addExecuteListener(this);
	}

	public void start(long start, String name) {
		synchronized (totals) {
			totals.computeIfAbsent(name, k -> new long[3]);
		}
	}

	public void end(long start, long duration, String name, boolean success) {
		synchronized (totals) {
			long[] t = totals.computeIfAbsent(name, k -> new long[3]);
			t[0]++;
			t[1] += duration;
			if (!success) {
				t[2]++;
			}
		}
	}

	/** Appends the totals (one line per step: calls, ms, failed) to the report (null: a new one). */
	public StringBuilder getReport(StringBuilder report) {
		StringBuilder sb = report == null ? new StringBuilder() : report;
		synchronized (totals) {
			totals.forEach((name, t) -> sb.append(name).append(": ").append(t[0]).append(" calls, ").append(t[1])
					.append(" ms, ").append(t[2]).append(" failed\n"));
		}
		return sb;
	}

	@Override
	public void close() {
		db.removeExecuteListener(this);
		Logger.PERFORMANCE.log(getReport(null).toString());
	}
}
