package com.drasalor.lago.model.enums;

/**
 * Bit flags for project "kan_flags"
 *
 */
public class CatalogFlags {

	/**
	 * Bit 0-1:Target media flags. Use combination of this bits to get actual
	 * state. Values:<br>
	 * 11 = print and internet
	 * 01 = print
	 * 10 = internet
	 * 00 = none (intermediate state, not permitted as final state)
	 */
	public static final int TARGET_MEDIA_PRINT = 1;
	
	/**
	 * Bit 0-1:Target media flags. Use combination of this bits to get actual
	 * state. Values:<br>
	 * 11 = print and internet
	 * 01 = print
	 * 10 = internet
	 * 00 = none (intermediate state, not permitted as final state)
	 */
	public static final int TARGET_MEDIA_INTERNET = 2;
	
	/**
	 * LFS storage purge has been done or currently in progress
	 */
	public static final int LFS_CLUSTER_PURGE_DONE = 4;
	
	/**
	 * The project is locked
	 */
	public static final int LOCKED = 8;
	
	/**
	 * When transferred to another project, the workflow (if assigned to this project) may lock
	 * this project when all components and main pages are in "placed" state
	 */
	public static final int WORKFLOW_MAY_LOCK = 16;
	
	/**
	 * "Locked for import" flag. The project is locked for import. Can not be assigned by any of users.
	 * The flag is set by import module itself. If a user tries to open a project with the flag set, an
	 * information dialog should be displayed but project should be not opened for edit
	 */
	public static final int LOCKED_FOR_IMPORT = 32;
	
	/**
	 * POS layout automatically created and the project assigned due to automation rules
	 */
	public static final int TARGET_PROJECT_POS = 64;
	
	/**
	 * Holds only constants, and the private constructor prevents instances. The flags are distinct
	 * powers of two, so they combine with OR and are tested with AND, e.g. TARGET_MEDIA_PRINT |
	 * TARGET_MEDIA_INTERNET | LOCKED = 1 | 2 | 8 = 11.
	 */
	private CatalogFlags() {
		
	}
}
