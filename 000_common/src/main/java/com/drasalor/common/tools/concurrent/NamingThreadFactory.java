/*
 * A ThreadFactory for executors: each new thread gets the shared name plus a running number and
 * the chosen daemon flag.
 */
package com.drasalor.common.tools.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "name-1", "name-2", ..., daemon threads if asked.
 */
public class NamingThreadFactory implements ThreadFactory {
	private final String name;
	private final boolean daemon;
	private final AtomicInteger count = new AtomicInteger();

	public NamingThreadFactory(String name, boolean daemon) {
		this.name = name;
		this.daemon = daemon;
	}

	@Override
	public Thread newThread(Runnable r) {
		// incrementAndGet starts numbering at 1 and keeps numbers unique when threads are created
		// concurrently.
		Thread t = new Thread(r, name + "-" + count.incrementAndGet());
		t.setDaemon(daemon);
		return t;
	}
}
