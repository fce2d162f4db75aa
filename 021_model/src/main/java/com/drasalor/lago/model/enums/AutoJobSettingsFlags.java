/*
 * Bit masks for settings, grouped by prefix: each group from JSELF1I to JSELF4I is a set of bits
 * within its own int, and values repeat across groups, so 0x1 means a different option in each. A
 * constant is therefore only meaningful in a value of its own group. Within a group every bit is
 * distinct, so JSELF4I_REMOVEPRICES | JSELF4I_SETDOCSTATUS is 0x21. The private constructor stops
 * instantiation.
 */
package com.drasalor.lago.model.enums;

public class AutoJobSettingsFlags {
	public static final int JSELF3I_VARIANTFOLDER = 0x1;
	public static final int JSELF3I_PROJECTFOLDER = 0x2;
	public static final int JSELF4I_REMOVEPRICES = 0x1;
	public static final int JSELF4I_LOCALCOMPS = 0x2;
	public static final int JSELF4I_GLOBALCOMPS = 0x4;
	public static final int JSELF4I_ALLLAYVARS = 0x8;
	public static final int JSELF4I_PROJVARS = 0x10;
	public static final int JSELF4I_SETDOCSTATUS = 0x20;
	public static final int JSELF4I_EXPORT_FOLIO_REPORT = 0x40;
	public static final int JSELF4I_CREATE_DOCUMENTS_FOR_CONTENT_VARIANTS = 0x100;
	public static final int JSELF4I_CREATE_FILES_FOR_ALL_RELATED_VARIANTS = 0x200;
	public static final int JSELF4I_ONLY_BLACK_BOXES = 0x400;
	public static final int JSELF4I_ONLY_COLORED_BOXES = 0x800;
	public static final int JSELF4I_HIDE_CONFIGURED_PLACEHOLDERS = 0x1000;
	public static final int JSELF1I_CREATE_EPROOF = 0x1;
	public static final int JSELF1I_CREATE_SWITCHOUTS = 0x200;
	public static final int JSELF2I_USE_FOLIO_FOR_FILE_NAME = 0x1;
	public static final int JSELF2I_EXPORT_ASSIGNED_ASSETS = 0x2;
	public static final int JSELF2I_ALSO_EXPORT_CONTENT_VARIANTS = 0x4;
	public static final int JSELF2I_REMOVE_EXPIRED_ASSETS = 0x10;
	public static final int JSELF2I_REMOVE_DONTUSE_ASSETS = 0x20;
	public static final int JSELF2I_REMOVE_DELETED_ASSETS = 0x40;
	public static final int JSELF2I_KEEP_ASSET_LINKS = 0x8;
	public static final int JSELF2I_EXPORT_ON_BROKEN_ASSETS = 0x80;

	private AutoJobSettingsFlags() {
	}
}
