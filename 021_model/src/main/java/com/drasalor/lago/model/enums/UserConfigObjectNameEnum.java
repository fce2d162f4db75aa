package com.drasalor.lago.model.enums;

import java.util.Set;

/**
 * This enum describes the different configuration object names
 * 
 * 
 */
public class UserConfigObjectNameEnum {

	public final static UserConfigObjectNameEnum LAGO_WEB = new UserConfigObjectNameEnum("LagoWeb");
	public final static UserConfigObjectNameEnum PALADINO = new UserConfigObjectNameEnum("Paladino");
	public final static UserConfigObjectNameEnum WEB_LAYOUT = new UserConfigObjectNameEnum("WebLayout");
	public final static UserConfigObjectNameEnum MERCH_PLANNING = new UserConfigObjectNameEnum("MerchPlanning");
	public final static UserConfigObjectNameEnum WEB_IMAGE = new UserConfigObjectNameEnum("WebImage");
	public final static UserConfigObjectNameEnum LAGO_EXPLORER = new UserConfigObjectNameEnum("LagoExplorer");
	public final static UserConfigObjectNameEnum JUNIT_XCG_APP = new UserConfigObjectNameEnum("JUnitXcg_App");
	public final static UserConfigObjectNameEnum LAGO_PICT = new UserConfigObjectNameEnum("LagoPict");
	public final static UserConfigObjectNameEnum LAGO_HISTORY = new UserConfigObjectNameEnum("LAGO_HISTORY");

	public final String value;

	/**
	 * getEnum only knows these names. Instances from createDialogConfigName or
	 * createAssemblyBridge are not in the set, so looking up their strings throws.
	 */
	private static final Set<UserConfigObjectNameEnum> values = Set.of(LAGO_WEB, PALADINO, WEB_LAYOUT, MERCH_PLANNING,
			WEB_IMAGE, LAGO_EXPLORER, JUNIT_XCG_APP, LAGO_PICT, LAGO_HISTORY);

	private UserConfigObjectNameEnum(final String value) {
		this.value = value;
	}

	/**
	 * Null or unknown names throw IllegalArgumentException rather than returning null. equals is
	 * not overridden, so compare results by value.
	 */
	public static UserConfigObjectNameEnum getEnum(final String value) {
		for (final UserConfigObjectNameEnum configName : values) {
			if (configName.value.equals(value)) {
				return configName;
			}
		}
		throw new IllegalArgumentException("Invalid confuguration object name value: " + value);
	}

	/**
	 * Create special user config dialog object name from dialogId
	 * 
	 * @param dialogId
	 * @return result UserConfigObjectNameEnum
	 */
	public static UserConfigObjectNameEnum createDialogConfigName(String dialogId) {
		return new UserConfigObjectNameEnum(dialogId);
	}

	/**
	 * Create special user config object name depends on assembly mode.
	 * Result object name have "AssemblyBridge-" + 'Assembly Mode'
	 * 
	 * @param assemblyMode
	 * @return result configuration name.
	 */
	public static UserConfigObjectNameEnum createAssemblyBridge(String assemblyMode) {
		// For assembly mode "Print" the name is "AssemblyBridge-Print"; a null mode gives
		// "AssemblyBridge-null".
		return new UserConfigObjectNameEnum("AssemblyBridge-" + assemblyMode);
	}

}
