/*
 * Application identifiers, each carrying a string value equal to its constant name.
 */
package com.drasalor.maintenance.common;

public enum AppIdEnum {
	LAGOT("LAGOT"),
	LAGO("LAGO"),
	LAGO_FS("LAGO_FS"),
	LAGO_LINK("LAGO_LINK"),
	LAGO_WEB_SERVICES("LAGO_WEB_SERVICES"),
	LAGO_REMOTE_DB("LAGO_REMOTE_DB"),
	LAGO_MESSAGE_BUS("LAGO_MESSAGE_BUS"),
	LAGO_ASSET_PROCESSOR("LAGO_ASSET_PROCESSOR"),
	LAGO_CONFIG_SERVER("LAGO_CONFIG_SERVER"),
	LAGO_WEB_REPORTS("LAGO_WEB_REPORTS"),
	LAGO_MAINTENANCE("LAGO_MAINTENANCE");
	
	private static AppIdEnum[] enums = null;
	
	public final String value;
	
	private AppIdEnum(final String value) {
		this.value = value;
	}
	
	public static AppIdEnum getEnum(String value) {
		// The values() array is cached on the first lookup. The scan matches case-sensitively and
		// returns null for unknown or null input.
		if (enums==null) enums = AppIdEnum.values();
		for (int i=0;i<enums.length;i++) 
			if (enums[i].value.equals(value)) return enums[i];
		return null;
	}
	
	
}
