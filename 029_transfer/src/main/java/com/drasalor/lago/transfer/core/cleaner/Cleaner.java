/*
 * Runs one cleaning strategy as a task: it takes a fresh cursor from the context, passes it with
 * the context to the strategy, closes it whether or not the strategy succeeds, and logs any
 * ComoException instead of propagating it.
 */
package com.drasalor.lago.transfer.core.cleaner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.transfer.core.TSContext;

public final class Cleaner implements Runnable {
	private final TSContext context;
	private final OperativeCleaner impl;

	public Cleaner(TSContext context, OperativeCleaner impl) {
		this.context = context;
		this.impl = impl;
	}

	@Override
	public void run() {
		try {
			SQLAccess sqlAcc = context.getCursor();
			try {
				impl.clean(sqlAcc, context);
			} finally {
				sqlAcc.close();
			}
		} catch (ComoException e) {
			Logger.SERVER.error("Cleaner caused an exception.", e);
		}
	}
}
