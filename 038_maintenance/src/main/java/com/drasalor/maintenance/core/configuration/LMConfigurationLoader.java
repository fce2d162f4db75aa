/*
 * Builds the maintenance application's settings at startup from the properties file that
 * LMPropertySourceFactory registers with Spring. After injection, loadDependantProperties finds
 * that source by its name "property", stores the whole Properties object and its hash on
 * LMConfigSystem, then copies each known PropertyEntry's value from it, in a fixed order, into the
 * system, dev, LFS, logging and database config beans. Progress and failures go to
 * ApplicationStatus: CONFIG_LOADED once the file is taken, CONFIG_PARSED once every entry is read,
 * and any throwable or error pair is recorded as the startup exception instead of being thrown.
 */
package com.drasalor.maintenance.core.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.security.HashTools;
import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.SpringBootWebApplication;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDev;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLogging;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.configuration.configs.PropertyEntry;

import jakarta.annotation.PostConstruct;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource(value = "classpath:LagoApplications.properties", factory = LMPropertySourceFactory.class)
@ConfigurationProperties
class LMConfigurationLoader {
	/**
	 * Prefix for entries read through the one-argument readProperty: an entry named X is looked up
	 * as "LagoMaintenance.X".
	 */
	public final static String PROPERTY_PREFIX = "LagoMaintenance";

	@Autowired
	private Environment env;

	@Autowired
	private ApplicationStatus appStatus;

	/**
	 * Pair taken from the property source: left "plain" with Properties on the right, or "error"
	 * with the Throwable that stopped loading; readProperty scans its right side.
	 */
	private ImmutablePair<String, Object> completeConfig;

	@Autowired
	private LMConfigSystem configSystem;

	@Autowired
	private LMConfigDatabase configDatabase;

	@Autowired
	private LMConfigLFS configLfs;

	@Autowired
	private LMConfigDev configDev;

	@Autowired
	private LMConfigLogging configLogging;

	/**
	 * Runs once after injection; no exception leaves this method, since every failure ends up in
	 * appStatus.
	 */
	@PostConstruct
	public void loadDependantProperties() throws Exception {
		try {
			printStartDecoration();

			completeConfig = loadDependentProperty();
			// An error pair means the factory could not read the file, so the carried Throwable is
			// recorded and the method returns before CONFIG_LOADED is set and before any entry
			// gets a value.
			if (completeConfig.getLeft().equals("error")) {
				appStatus.setStartupException((Throwable) completeConfig.getRight());
				return;
			}

			Debug.println("Load configuration");
			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_LOADED);
			// save all properties
			configSystem.setAllLagoAppProperties((Properties) completeConfig.getRight());
			// The hash is taken over Properties.toString(), so any changed key or value in the
			// file gives a different hash.
			configSystem.setConfigurationHash(HashTools.makeHash(configSystem.getAllLagoAppProperties().toString()));

			Debug.println("Parse configuration");

			// read values of the property objects
			readProperty(null, configSystem.propertySsoUrl);
			// A null prefix looks the entry up under its bare name, outside the LagoMaintenance
			// section, as done for these URLs and for the directories and keys further down.
			readProperty(null, configSystem.propertyLinkUrl);
			readProperty(null, configSystem.propertyConfigServerUrl);
			readProperty(null, configSystem.propertyLagoUrl);
			// Read before the LFS entries below, because readLfsProperty builds its section prefix
			// from configSystem.getLfsConfigName().
			readProperty(configSystem.propertyLfsConfigName);
			readProperty(configSystem.propertyTempFilesDir);

			readProperty(configSystem.propertyDevMode);

			// Relies on propertyDevMode having been read just above; the three dev entries are
			// read only in dev mode, otherwise configDev is left as it is.
			if (configSystem.isDevMode()) {
				configDev.setDevMode(true);
				readProperty(configDev.PROPERTY_AUTO_LOGIN_USERNAME);
				readProperty(configDev.PROPERTY_AUTO_LOGIN_PASSWORD);
				readProperty(configDev.PROPERTY_SKIP_HEALTH_CHECK);
			}

			readProperty(configSystem.propertyLagoasUrl);
			readProperty(configSystem.propertyLagoasUsername);
			readProperty(configSystem.propertyLagoasPassword);

			// Each is looked up as "LfsConfig[<name>].X", where <name> is the LFS config name read
			// earlier.
			readLfsProperty(configLfs.PROPERTY_NAME);
			readLfsProperty(configLfs.PROPERTY_URL);
			readLfsProperty(configLfs.PROPERTY_USERNAME);
			readLfsProperty(configLfs.PROPERTY_PASSWORD);

			readProperty(configLogging.PROPERTY_LOG_FILES_DIR);
			readProperty(configLogging.PROPERTY_LOG_FILTER_APPLICATION);
			readProperty(configLogging.PROPERTY_LOG_FILTER_DATABASE);
			readProperty(configLogging.PROPERTY_LOG_FILTER_FILE);
			readProperty(configLogging.PROPERTY_LOG_FILTER_HTTP);
			readProperty(configLogging.PROPERTY_LOG_FILTER_PERFORMANCE);
			readProperty(configLogging.PROPERTY_LOG_FILTER_SERVER);
			readProperty(configLogging.PROPERTY_LOG_TO_CONSOLE);
			readProperty(configLogging.PROPERTY_LOG);

			readProperty(null, configSystem.propertyLagoWebServicesConfig);
			readProperty(null, configSystem.propertyLagoTConfig);
			readProperty(null, configSystem.propertyLagoRemoteDBConfig);
			readProperty(null, configSystem.propertyLagoMessageBusConfig);

			readProperty(null /* outside all section */, configSystem.propertyLagoLinkLogFilesDir);
			readProperty(null, configSystem.propertyLagoWebServicesLogFilesDir);
			readProperty(null, configSystem.propertyLagoTLogFilesDir);
			readProperty(null, configSystem.propertyLagoLogFilesDir);
			readProperty(null, configSystem.propertyLagoAssetProcessorLogFilesDir);
			readProperty(null, configSystem.propertyLagoConfigServerLogFilesDir);
			readProperty(null, configSystem.propertyLagoWebReportsLogFilesDir);
			readProperty(null, configSystem.propertyLagoMaintenanceLogFilesDir);
			readProperty(null, configSystem.propertyLagoFSLogFilesDir);
			readProperty(null, configSystem.propertyLagoRemoteDBLogFilesDir);
			readProperty(null, configSystem.propertyLagoMessageBusLogFilesDir);

			readProperty(null, configSystem.propertyLagoWebServicesTempFilesDir);
			readProperty(null, configSystem.propertyLagoTTempFilesDir);
			readProperty(null, configSystem.propertyLagoTempFilesDir);
			readProperty(null, configSystem.propertyLagoAssetProcessorTempFilesDir);
			readProperty(null, configSystem.propertyLagoConfigServerTempFilesDir);
			readProperty(null, configSystem.propertyLagoMaintenanceTempFilesDir);
			readProperty(null, configSystem.propertyLagoRemoteDBTempFilesDir);
			readProperty(null, configSystem.propertyLagoMessageBusTempFilesDir);
			
			readProperty(null, configSystem.propertyPublicKey);
			readProperty(null, configSystem.propertyPrivateKey);

			// Each is looked up as "DbConfig[<name>].X", with <name> taken from
			// configDatabase.getConfigName().
			readDbProperty(configDatabase.PROPERTY_CONNECTION_URL);
			readDbProperty(configDatabase.PROPERTY_SESSION_USERNAME);
			readDbProperty(configDatabase.PROPERTY_SESSION_PASSWORD);
			readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME);
			readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD);
			readDbProperty(configDatabase.PROPERTY_QUERY_TIMEOUT);
			readDbProperty(configDatabase.PROPERTY_CONNECTION_LIFE_TIME);
			readDbProperty(configDatabase.PROPERTY_SERVICE_URL);
			
			// derived
			if (configDatabase.getServiceUrl() != null) {
				// Replaces the last "/services" and everything after it with "/rest":
				// "a/b/services/x" gives "a/b/rest". With no "/services" in the URL, lastIndexOf
				// returns -1, substring throws, and the catch below records it, leaving
				// CONFIG_PARSED unset.
				configSystem.setLwsRestURL(
						configDatabase.getServiceUrl().substring(0, configDatabase.getServiceUrl().lastIndexOf("/services")) + "/rest");
			}

			appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_PARSED);
		} catch (Throwable e) {
			appStatus.setStartupException(e);
		}
	}

	/**
	 * Reads an entry from the LagoMaintenance section.
	 */
	private void readProperty(PropertyEntry entry) {
		readProperty(PROPERTY_PREFIX, entry);
	}

	/**
	 * Takes the first property whose name is the full name, optionally followed by
	 * a '.' or a space.
	 */
	private void readProperty(String prefix, PropertyEntry entry) {
		// With prefix "P" and entry name "N", finalPropertyName is "P.N", which matches keys
		// "P.N", "P.N.sub" and "P.N x" but not "P.NX", since after the prefix only the end of the
		// key, '.' or ' ' may follow.
		String finalPropertyName = entry.getName();
		if (prefix != null)
			finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);

		String value = null;
		Properties props = (Properties) completeConfig.getRight();
		// propertyNames enumerates in hash order, so when several keys match, which one wins does
		// not follow the order of lines in the file.
		Enumeration<?> e = props.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (!name.startsWith(finalPropertyName))
				continue;

			boolean doIt = false;
			if (name.length() > finalPropertyName.length()) {
				char nextCharAfterName = name.charAt(finalPropertyName.length());
				if (nextCharAfterName == '.' || nextCharAfterName == ' ')
					doIt = true;
			} else
				doIt = true;

			if (doIt) {
				value = props.getProperty(name);
				break;
			}
		}

		// Always called, so an entry with no matching key is set to null rather than keeping an
		// earlier value.
		entry.setValue(value);
	}

	private void readDbProperty(PropertyEntry entry) {
		readProperty(String.format("DbConfig[%s]", configDatabase.getConfigName()), entry);
	}

	private void readLfsProperty(PropertyEntry entry) {
		readProperty(String.format("LfsConfig[%s]", configSystem.getLfsConfigName()), entry);
	}

	/**
	 * Prints a banner with the full version number to standard output before loading, separately
	 * from the Debug output.
	 */
	private void printStartDecoration() {
		System.out.println("");
		System.out.println("");
		System.out.println("LL      MM    MM\n" //
				+ "LL      MMM  MMM\n" //
				+ "LL      MM MM MM\n" //
				+ "LL      MM    MM\n" //
				+ "LLLLLLL MM    MM" //
				+ String.format("    (v%s)", SpringBootWebApplication.getFullVersionNumber()) //
		);
		System.out.println("");
	}

	/**
	 * Use the infos from Spring which configuration file was processed.
	 */
	@SuppressWarnings("unchecked")
	private ImmutablePair<String, Object> loadDependentProperty() {
		// Casts to AbstractEnvironment to reach getPropertySources(), then matches on both the
		// factory's source type and the name "property" that createPropertySource gives every
		// source it builds.
		for (org.springframework.core.env.PropertySource<?> propertySource : ((AbstractEnvironment) env).getPropertySources()) {
			if (propertySource instanceof LMPropertySourceFactory.PairPropertySource
					&& propertySource.getName().equals("property")) {
				final LMPropertySourceFactory.PairPropertySource tempObj = (LMPropertySourceFactory.PairPropertySource) propertySource;
				// Records the file path on configSystem as a side effect of the lookup; for an
				// error pair the path is "UNKNOWN".
				configSystem.setLagoAppsPropsFilePath(tempObj.getPropertyFilePath());
				return tempObj.getSource();
			}
		}
		// Null when no such source is registered.
		return null;
	}

}
