/*
 * Default session timing values as static constants; the private constructor prevents instances.
 */
package com.drasalor.paladino.core.model;

public class PaladinoCommonConfigEntryDefs {
	public static final int DEFAULT_SESSION_TIMEOUT = 30;	
	public static final int DEFAULT_SESSION_CLEANUP_INTERVAL = 1;	
	public static final int DEFAULT_HEARTBEAT_INTERVAL = 180;	
		
	private PaladinoCommonConfigEntryDefs() {
		super();
	}
}
