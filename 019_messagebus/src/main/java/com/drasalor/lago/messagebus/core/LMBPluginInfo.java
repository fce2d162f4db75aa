/*
 * Holds a snapshot of a plug-in proxy's state for the status page. Every value is read once in the
 * constructor, so later changes on the proxy, such as a new error message, do not show here. The
 * service and process ids are empty strings when the plug-in does not have that role. Instances
 * sort by display name.
 */
package com.drasalor.lago.messagebus.core;

import java.util.Properties;

public class LMBPluginInfo implements Comparable<LMBPluginInfo> {
	private final String name;
	private final String errorMessage;
	private final String serviceId;
	private final String processId;
	private final Package pluginPackage;
	private final boolean enabled;
	private final Properties properties;

	LMBPluginInfo(LMBPluginProxy proxy) {
		name = proxy.getDisplayName();
		errorMessage = proxy.getErrorMessage();
		serviceId = proxy.isHttpService() ? proxy.getServiceId() : "";
		processId = proxy.isProcess() ? proxy.getProcessId() : "";
		pluginPackage = proxy.getPluginPackage();
		enabled = proxy.isEnabled();
		properties = proxy.getProperties();
	}

	public String getName() {
		return name;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getProcessId() {
		return processId;
	}

	public Package getPluginPackage() {
		return pluginPackage;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Properties getProperties() {
		return properties;
	}

	@Override
	public int compareTo(LMBPluginInfo that) {
		return name.compareTo(that.name);
	}
}
