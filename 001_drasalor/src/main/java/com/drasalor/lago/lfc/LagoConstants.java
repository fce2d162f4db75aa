package com.drasalor.lago.lfc;

/**
 * Global constants of the lfc.
 *
 */
public final class LagoConstants {

	/**
	 * The class holds only constants, so it has no instances.
	 */
	private LagoConstants(){}
	
	/** 
	 * User name of external lock string.
	 */
	public static final String EXT_LOCK_USER = "<EXTERNAL LOCK>";
	
	/** 
	 * User name of "authorisation pending".
	 */
	public static final String AUTH_PENDING_USER = "<AUTH PENDING>";	
}
