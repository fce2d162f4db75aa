/*
 * Defines the string ids of the asset module's navigation tree: fixed node ids used as they are,
 * plus three prefixes that IConfigurationModel.createId combines with an integer key to form
 * per-item node ids. The static helpers build such ids and test an id by prefix or by exact match.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

public enum MAMNavigationNamespaces {

	MEDIA_HIERARCHY_FOLDER_PREFIX("MH"),
	NODE_ASSETS("NODE_ASSETS"),
	NODE_HIERARCHY("NODE_HIERARCHY"),
	NODE_DOWNLOAD_ORDERS("NODE_DOWNLOAD_ORDERS"),
	NODE_SHOPPING_CART("NODE_SHOPPING_CART"),
	NODE_ORDER_LIST("NODE_ORDER_LIST"),
	NODE_SEARCH_FOLDER("NODE_SEARCH_FOLDER"),
	SEARCH_FOLDER_PREFIX("SF"),
	NODE_ASSET_IMPORT("NODE_ASSET_IMPORT"),
	NODE_IMPORT_JOBS("NODE_IMPORT_JOBS"),
	NODE_IMPORT_ASSETS("NODE_IMPORT_ASSETS"),
	NODE_ASSET_ORDERS("NODE_ASSET_ORDERS"),
	NODE_OPEN_ASSET_ORDERS("NODE_OPEN_ASSET_ORDERS"),
	NODE_MY_ASSET_ORDERS("NODE_MY_ASSET_ORDERS"),
	NODE_MY_OPEN_ASSET_ORDERS("NODE_MY_OPEN_ASSET_ORDERS"),
	NODE_KEYWORDS("NODE_KEYWORDS"),
	NODE_JOBS("NODE_JOBS"),
	NODE_JOBS_SEARCH_FOLDER_PREFIX("Job_Search");

	private String value = "";

	private MAMNavigationNamespaces(String value) {
		SafeGuard.notEmptyString(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public static String getMediaHierarchyNodeId(int key) {
		return IConfigurationModel.createId(MEDIA_HIERARCHY_FOLDER_PREFIX.getValue(), Integer.toString(key));
	}
	
	public static boolean isMediaFolderKey(String key) {
		// This is a plain prefix test, so any id starting with "MH" matches whatever follows, and
		// a null key throws NullPointerException.
		return key.startsWith(MEDIA_HIERARCHY_FOLDER_PREFIX.getValue());
	}

	public static String getJobSearchFolderNodeId(int key) {
		return IConfigurationModel.createId(NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue(), Integer.toString(key));
	}
	public static String getSearchFolderNodeId(int key) {
		return IConfigurationModel.createId(SEARCH_FOLDER_PREFIX.getValue(), Integer.toString(key));
	}
	
	public static boolean isSearchFolderNodeId(String key) {
		return key.startsWith(SEARCH_FOLDER_PREFIX.getValue());
	}
	
	public static boolean isShoppingCartNodeId(String key) {
		// Exact match only, unlike the prefix tests; a null key throws NullPointerException.
		return key.equals(NODE_SHOPPING_CART.getValue());
	}
}
