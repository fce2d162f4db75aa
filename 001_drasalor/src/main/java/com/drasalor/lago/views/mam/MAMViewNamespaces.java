/*
 * Gives each asset view identifier the string key it is registered under. Some constants use a
 * short name as that key; the others reuse the constant's own name.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.exceptions.SafeGuard;

public enum MAMViewNamespaces {
	VIEW_ID_MEDIA_HIERARCHY("MediaHierarchy"),
	VIEW_ID_SEARCH_FOLDER("SearchFolder"),
	VIEW_ID_SHOPPING_CART("VIEW_ID_SHOPPING_CART"),
	VIEW_ID_ASSET_COLLECTION("AssetCollection"),
	VIEW_ID_IMPORT_JOBS("ImportJobs"),
	VIEW_ID_IMPORT_ASSETS("ImportAssets"),
	VIEW_OPEN_ASSET_ORDERS("VIEW_OPEN_ASSET_ORDERS"),
	VIEW_MY_ASSET_ORDERS("VIEW_MY_ASSET_ORDERS"),
	VIEW_MY_OPEN_ASSET_ORDERS("VIEW_MY_OPEN_ASSET_ORDERS"),
	VIEW_ID_KEYWORDS("VIEW_ID_KEYWORDS"),
	VIEW_ID_JOBS_SEARCH_FOLDER("VIEW_ID_JOBS_SEARCH_FOLDER"),
	VIEW_ID_ASSETS_BY_KEYS("VIEW_ID_ASSETS_BY_KEYS"),
	VIEW_ID_ASSETSVIEW_BY_KEYS("VIEW_ID_ASSETSVIEW_BY_KEYS");
	
	/**
	 * The empty default never survives, because every constant's constructor overwrites it with a
	 * value that has passed the guard.
	 */
	private String value = "";

	private MAMViewNamespaces(String value) {
		// Checked before assignment, so no constant is created with an empty key.
		SafeGuard.notEmptyString(value);
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}

}
