package com.drasalor.webservices.common.transfers.objects.module;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * This class contains the whole UI configuration data, created, edited and saved by the user as
 * a UI configuration
 */
@XmlRootElement
public class UIConfigTO {
	
	/**
	 * key of the UI configuration
	 */
	private int key = 0;
	/**
	 * name of the UI configuration
	 */
	private String name = "";

	/**
	 * ids of the modules that are marked as available
	 */
	private String[] availableModulesIds = new String[0];

	/**
	 * The whole configuration of the UI, in serialized form
	 */
	private String serialized_ActionConfig = "";

	/**
	 * Under JAXB the accessors isLastUsedConfiguration and setLastUsedConfiguration expose this
	 * field as property lastUsedConfiguration. Renaming them changes the XML name.
	 */
	private boolean isLastUsedConfiguration = false;

	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isLastUsedConfiguration() {
		return isLastUsedConfiguration;
	}
	public void setLastUsedConfiguration(boolean isLastUsedConfiguration) {
		this.isLastUsedConfiguration = isLastUsedConfiguration;
	}
	public String[] getAvailableModulesIds() {
		return availableModulesIds;
	}
	/**
	 * Stores the given array itself and accepts null, which replaces the empty default.
	 */
	public void setAvailableModulesIds(String[] availableModulesIds) {
		this.availableModulesIds = availableModulesIds;
	}
	
	public String getSerialized_ActionConfig() {
		return serialized_ActionConfig;
	}
	/**
	 * Holds the serialized text as given. Nothing here parses or checks it.
	 */
	public void setSerialized_ActionConfig(String serialized_ActionConfig) {
		this.serialized_ActionConfig = serialized_ActionConfig;
	}

}
