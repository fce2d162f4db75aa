/*
 * Fixed list of program and task identities, each with a stored integer code and a readable name.
 * Lookups turn a stored code or a constant name back into a constant, and NONE is the result for
 * anything unknown. The codes run from 0 to 31 without gaps or repeats, so each code maps to
 * exactly one constant. A new constant needs a code that no other constant uses.
 */
package com.drasalor.common.tools.misc;

/**
 * The Lago programs and tasks, e.g. for process registration and event logs (value as stored).
 */
public enum ApplicationId {
	/**
	 * NONE is also what both getEnum methods return for unmatched input, so a stored 0 and an
	 * unknown code cannot be told apart.
	 */
	NONE(0, "None"),
	EXPLORER(1, "Explorer"),
	PICT(2, "Pict"),
	MANAGER_HOST(3, "Manager Host"),
	LAGOSERVER_TRANSFER(4, "Lagoserver Transfer"),
	LFS(5, "Lfs"),
	REMOTE_DB(6, "Remote Db"),
	CONFIG_SERVER(7, "Config Server"),
	WEB_SERVICES(8, "Web Services"),
	WEB_COMMON(9, "Web Common"),
	LMB_CORE(10, "Lmb Core"),
	LINK(11, "Link"),
	LAGO_AS(12, "LagoAs"),
	LAGO_AEM(13, "LagoAem"),
	LAGO_ASSET_PROCESSOR(14, "LagoAsset Processor"),
	LAGO_ASSET_PROCESSOR_HOTFOLDERS_TASK(15, "LagoAsset Processor Hotfolders Task"),
	LAGO_ASSET_PROCESSOR_SCRIPTS_TASK(16, "LagoAsset Processor Scripts Task"),
	LAGO_ASSET_PROCESSOR_MEDIAJOBS_TASK(17, "LagoAsset Processor Mediajobs Task"),
	LAGO_ASSET_PROCESSOR_MEDIAIMPORTJOBS_TASK(18, "LagoAsset Processor Mediaimportjobs Task"),
	LAGO_ASSET_PROCESSOR_MEDIA_ARCHIVE_IMPORT_TASK(19, "LagoAsset Processor Media Archive Import Task"),
	LAGO_ASSET_PROCESSOR_FPO_PREVIEW_RECREATION_TASK(20, "LagoAsset Processor Fpo Preview Recreation Task"),
	ASSET_SERVER_HOTFOLDERS(21, "Asset Server Hotfolders"),
	ASSET_SERVER_SCRIPTS(22, "Asset Server Scripts"),
	ASSET_SERVER_MEDIAJOBS(23, "Asset Server Mediajobs"),
	ASSET_SERVER_MEDIAIMPORTJOBS(24, "Asset Server Mediaimportjobs"),
	ASSET_SERVER_OMN(25, "Asset Server Omn"),
	ASSET_SERVER_XINET(26, "Asset Server Xinet"),
	ASSET_SERVER_MEDIA_ARCHIVE_IMPORT(27, "Asset Server Media Archive Import"),
	ASSET_SERVER_FPO_PREVIEW_RECREATION(28, "Asset Server Fpo Preview Recreation"),
	XTENSION_ID(29, "Xtension ID"),
	XPRESS_SERVER(30, "Xpress Server"),
	INDESIGN_SERVER(31, "Indesign Server");

	/**
	 * This is the code that is stored; the ordinal is never used, so reordering the constants
	 * keeps stored values valid.
	 */
	public final int value;
	private final String canonicalName;

	ApplicationId(int value, String canonicalName) {
		this.value = value;
		this.canonicalName = canonicalName;
	}

	/**
	 * This gives the constant name, e.g. "LAGO_AS", not the readable "LagoAs".
	 */
	public String getName() {
		return name();
	}

	/** A readable name. */
	public String getCanonicalName() {
		return canonicalName;
	}

	/** The id of the value, NONE for an unknown value. */
	public static ApplicationId getEnum(int value) {
		// A linear scan over every constant: 12 gives LAGO_AS, 99 gives NONE.
		for (ApplicationId id : values()) {
			if (id.value == value) {
				return id;
			}
		}
		return NONE;
	}

	/** The id of the name, NONE for an unknown or null name. */
	public static ApplicationId getEnum(String name) {
		// The match is exact and case-sensitive against the constant name. "LAGO_AS" matches, but
		// "lago_as" or "LagoAs" give NONE. Null never equals a name, so it also gives NONE.
		for (ApplicationId id : values()) {
			if (id.name().equals(name)) {
				return id;
			}
		}
		return NONE;
	}
}
