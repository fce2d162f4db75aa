/*
 * Spring component holding the AEM section of the configuration: the endpoint URL, the service
 * token file path, a disabled flag and the create-assets task settings. setValues copies another
 * instance's fields into this bean. checkMandatoryProperties validates the section under the name
 * "AEM".
 */
package com.drasalor.aem.configuration.configs.aem;

import com.drasalor.aem.configuration.ConfigurationTools;

import org.springframework.stereotype.Component;

@Component
public class ConfigAEM {

	public static final String NAME = "AEM";

	private String url;
	private String serviceTokenFilePath;
	private boolean disabled;
	private ConfigCreateAssetsTask createAssetsTask;

	/**
	 * Copies field by field rather than replacing the bean; createAssetsTask is the same object as
	 * in other, not a copy.
	 */
	public void setValues(ConfigAEM other) {
		this.url = other.url;
		this.disabled = other.disabled;
		this.serviceTokenFilePath = other.serviceTokenFilePath;
		this.createAssetsTask = other.getCreateAssetsTask();
	}

	public void checkMandatoryProperties() {
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "url", this.url);
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "serviceTokenFilePath", this.serviceTokenFilePath);
		// The task object itself cannot be passed as a string, so its presence is reduced to
		// "exists" or null for the mandatory-value check.
		ConfigurationTools.checkConfigurationMandatoryProperty(NAME, "createAssetsTask", createAssetsTask != null ? "exists" : null);
		// The nested check runs only when the task exists; its messages use the path "AEM ->
		// createAssetsTask".
		if (this.createAssetsTask != null) {
			this.createAssetsTask.checkMandatoryProperties(NAME + " -> createAssetsTask");
		}
	}

	public void decryptCredentials() {
		// nothing to decrypt
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public ConfigCreateAssetsTask getCreateAssetsTask() {
		return createAssetsTask;
	}

	public void setCreateAssetsTask(ConfigCreateAssetsTask createAssetsTask) {
		this.createAssetsTask = createAssetsTask;
	}

	public String getServiceTokenFilePath() {
		return serviceTokenFilePath;
	}

	public void setServiceTokenFilePath(String serviceTokenFilePath) {
		this.serviceTokenFilePath = serviceTokenFilePath;
	}
}
