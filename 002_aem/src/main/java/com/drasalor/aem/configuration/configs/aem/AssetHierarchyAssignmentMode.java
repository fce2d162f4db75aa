/*
 * Configuration modes for assigning an asset hierarchy, each with the text used for it in
 * configuration.
 */
package com.drasalor.aem.configuration.configs.aem;

public enum AssetHierarchyAssignmentMode {
	COMMODITY_GROUP("CommodityGroup"),
	ACG_NUMBER("ACGNumber"),
	NONE("None");

	private final String value;

	private AssetHierarchyAssignmentMode(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
