/*
 * Hands out process-wide request ids from a static counter that starts at zero, so the first call
 * returns 1. The class cannot be instantiated.
 */
package com.drasalor.lago.webservices.clients.structureddata;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestUIDGenerator {

	private final static AtomicInteger requestUID = new AtomicInteger(0);
	
	 private RequestUIDGenerator() {
		    throw new IllegalStateException("Utility class RequestUIDGenerator can not be constructed.");
		  }
	
	public static synchronized int generateRequestUID() {
		return requestUID.incrementAndGet();
	}
}
