/*
 * Holds one call's start time, stored negated so that adding the current time gives elapsed
 * milliseconds, plus the caller info, the scheduled timeout future and the event row; run logs a
 * timeout.
 */
package com.drasalor.webservices.common.base;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.EvlData;

import java.util.concurrent.Future;

class TimeoutLogger implements Runnable {
	final long t0 = -System.currentTimeMillis();
	final String info;
	Future<?> future;
	EvlData event;

	TimeoutLogger(String info) {
		this.info = info;
	}

	@Override
	public void run() {
		Logger.APPLICATION.error(String.format("Method call timeout: %s", info));
	}
}
