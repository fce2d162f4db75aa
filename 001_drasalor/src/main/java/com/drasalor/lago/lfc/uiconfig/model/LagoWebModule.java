/*
 * Lists the web modules, pairing each with its module UI item constant and two flags; getId takes
 * the id from that item.
 */
package com.drasalor.lago.lfc.uiconfig.model;

public enum LagoWebModule {

	ADMIN(ConfigurableUiItem.APP_ADMIN, true, true), //
	DAM(ConfigurableUiItem.APP_DAM, false, true), //
	WHITEBOARD(ConfigurableUiItem.APP_WHITEBOARD, true, true), //
	MONITOR(ConfigurableUiItem.APP_MONITOR, true, true), //
	PROOF(ConfigurableUiItem.APP_PROOF, true, true), //
	HISTORY(ConfigurableUiItem.APP_HISTORY, true, true), //
	PIM(ConfigurableUiItem.APP_PIM, true, true);

	private final ConfigurableUiItem uiItem;
	/**
	 * False only for DAM; every other constant is configurable by central config.
	 */
	private final boolean isConfigurableByCentralConfig;
	/**
	 * True for every constant as listed.
	 */
	private final boolean v20;

	private LagoWebModule(ConfigurableUiItem uiItem, boolean isConfigurableByCentralConfig, boolean v20) {
		this.uiItem = uiItem;
		this.isConfigurableByCentralConfig = isConfigurableByCentralConfig;
		this.v20 = v20;
	}

	public ConfigurableUiItem getUiItem() {
		return uiItem;
	}

	public boolean isConfigurableByCentralConfig() {
		return isConfigurableByCentralConfig;
	}

	/**
	 * Delegates to the ConfigurableUiItem, so a module's id always equals its item's id.
	 */
	public String getId() {
		return uiItem.getId();
	}

	public boolean isV20() {
		return v20;
	}
}
