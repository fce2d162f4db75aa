/*
 * Loads the application's property set at startup and copies the values it needs into the shared
 * config beans. Spring registers LagoApplications.properties through
 * DashboardPropertySourceFactory. After injection, loadDependantProperties fetches that factory's
 * result from the Environment, records CONFIG_LOADED and hashes the whole property set. It then
 * fills each PropertyEntry through the readProperty overloads and records CONFIG_PARSED. Errors
 * are never thrown from here: they are stored as the ApplicationStatus startup exception, which
 * ConfigurationChecker tests before doing anything. Some reads depend on values set by earlier
 * ones, so their order matters.
 */
package com.drasalor.dashboard.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.security.HashTools;
import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigLogging;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.configuration.configs.PropertyEntry;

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
@PropertySource(value = "classpath:LagoApplications.properties", factory = DashboardPropertySourceFactory.class)
@ConfigurationProperties

class ConfigurationLoader {

    /**
     * Keys read through the one-argument readProperty are looked up as LAGO.<name>. Passing a null
     * prefix to the two-argument form looks up the bare name instead.
     */
    static public final String PROPERTY_PREFIX = "LAGO";

    @Autowired
    private Environment env;

    @Autowired
    private ApplicationStatus appStatus;

    /**
     * Left side "error" means the right side holds the Throwable from loading; otherwise the right
     * side holds the Properties. It is set once per load and read by every readProperty call.
     */
    private ImmutablePair<String, Object> completeConfig;

    @Autowired
    private ConfigSystem configSystem;

    @Autowired
    private ConfigDatabase configDatabase;

    @Autowired
    private ConfigLogging configLogging;

    @Autowired
    private ConfigDev configDev;

    @Autowired
    private ConfigLFS configLfs;

    // ---------------------------------------------------------------------------------------------------------------------

    @PostConstruct
    public void loadDependantProperties() throws Exception {
        // As a @PostConstruct method this runs once after injection. Since everything is caught,
        // creating this bean never fails because of bad configuration.
        try {
            this.completeConfig = loadDependentProperty();

            // if configuration cannot be loaded, remember the error and finish
            if (this.completeConfig.getLeft().equals("error")) {
                appStatus.setStartupException((Throwable) this.completeConfig.getRight());
                return;
            }

            // From here on the right side is a Properties object. The configuration hash is
            // computed from its toString() form.
            Debug.println("Load configuration");

            // remember configuration has been loaded
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_LOADED);

            // create configuration hash
            this.configSystem.setConfigurationHash(HashTools.makeHash(this.completeConfig.getRight().toString()));

            Debug.println("Parse configuration");

            // read all properties

            // System properties
            readProperty(this.configSystem.PROPERTY_LFS_CONFIG_NAME);
            readProperty(this.configSystem.PROPERTY_TEMP_FILES_DIR);
            // A null prefix means the key is used exactly as named, without the LAGO. prefix.
            readProperty(null, this.configSystem.PROPERTY_SSO_URL);
            readProperty(null, this.configSystem.PROPERTY_LINK_URL);
            readProperty(null, this.configSystem.PROPERTY_CONFIG_SERVER_URL);
            // The dev-mode property is read above the isDevMode() test below, which decides
            // whether the development block runs.
            readProperty(this.configSystem.PROPERTY_DEV_MODE);
            readProperty(null, this.configSystem.PROPERTY_PUBLICKEY);
            readProperty(null, this.configSystem.PROPERTY_PRIVATEKEY);
            readProperty(this.configSystem.PROPERTY_SHOW_SYSTEM_URLS);
            readProperty(null, this.configSystem.PROPERTY_REMOTE_DB_URL);
            readProperty(null, this.configSystem.PROPERTY_MESSSAGE_BUS_URL);
            readProperty(null, this.configSystem.PROPERTY_MAINTENANCE_URL);
            readProperty(null, this.configSystem.PROPERTY_LAGO_URL);

            // Development properties
            if (this.configSystem.isDevMode()) {
                // The development entries are read only in dev mode; otherwise they are not set by
                // this method.
                this.configDev.setDevMode(true);

                readProperty(this.configDev.PROPERTY_AUTO_LOGIN_USERNAME);
                readProperty(this.configDev.PROPERTY_AUTO_LOGIN_PASSWORD);
                readProperty(this.configDev.PROPERTY_LAGOT_URL);
                readProperty(this.configDev.PROPERTY_SHOW_SNIPPETS);
                readProperty(this.configDev.PROPERTY_INFINITE_TOKENS);
                readProperty(this.configDev.PROPERTY_ALLOW_SIDE_BY_SIDE_APPS);
            }

            // Logging properties
            readProperty(this.configLogging.PROPERTY_LOG_FILES_DIR);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_APPLICATION);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_DATABASE);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_FILE);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_HTTP);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_PERFORMANCE);
            readProperty(this.configLogging.PROPERTY_LOG_FILTER_SERVER);
            readProperty(this.configLogging.PROPERTY_LOG_TO_CONSOLE);
            readProperty(this.configLogging.PROPERTY_LOG);

            // LFS properties
            readLfsProperty(this.configLfs.PROPERTY_NAME);
            // These keys are looked up as LfsConfig[<name>].<property>, with <name> from
            // getLfsConfigName(). This is why the LFS config name is among the first properties
            // read.
            readLfsProperty(this.configLfs.PROPERTY_URL);
            readLfsProperty(this.configLfs.PROPERTY_USERNAME);
            readLfsProperty(this.configLfs.PROPERTY_PASSWORD);

            // DB properties
            readDbProperty(this.configDatabase.PROPERTY_CONNECTION_URL);
            // DB keys use the prefix DbConfig[<name>], where <name> comes from
            // configDatabase.getConfigName().
            readDbProperty(this.configDatabase.PROPERTY_SESSION_USERNAME);
            readDbProperty(this.configDatabase.PROPERTY_SESSION_PASSWORD);
            readDbProperty(this.configDatabase.PROPERTY_SCHENMA_OWNER_USERNAME);
            readDbProperty(this.configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD);
            readDbProperty(this.configDatabase.PROPERTY_QUERY_TIMEOUT);
            readDbProperty(this.configDatabase.PROPERTY_CONNECTION_LIFE_TIME);
            readDbProperty(this.configDatabase.PROPERTY_SERVICE_URL);

            // remember we have parsed properties
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_PARSED);

        } catch (Throwable t) {
            // remember fatal error
            appStatus.setStartupException(t);
            // Returning normally lets application startup continue. The stored exception then
            // stops ConfigurationChecker.
            return;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private void readProperty(PropertyEntry entry) {
        // Default form: prefixes the entry name with PROPERTY_PREFIX.
        readProperty(PROPERTY_PREFIX, entry);
    }

    private void readProperty(String prefix, PropertyEntry entry) {
        // Builds the key to search for: with prefix "LAGO" and name "devMode" it is
        // "LAGO.devMode"; with a null prefix it stays "devMode".
        String finalPropertyName = entry.getName();
        if (prefix != null) {
            finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);
        }

        String value = null;
        Properties props = (Properties) this.completeConfig.getRight();
        // Every lookup scans all property names, so the cost grows with the size of the file for
        // each entry read.
        Enumeration e = props.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (name.startsWith(finalPropertyName)) {
                //property can be the same, but it ends with different word, for example
                // com.drasalor.passwordProvider, com.drasalor.clientapp.admin.username
                //we have to be sure we have the exact match.
                boolean doIt = false;
                // Worked case for "LAGO.devMode": it matches "LAGO.devMode", "LAGO.devMode.x" and
                // "LAGO.devMode x", but not "LAGO.devModeX", whose next character is a letter.
                if (name.length() > finalPropertyName.length()) {
                    char nextCharAfterName = name.charAt(finalPropertyName.length());
                    doIt = (nextCharAfterName == '.') || (nextCharAfterName == ' ');
                } else
                    doIt = true;
                if (doIt) {
                    // The first qualifying key in enumeration order wins. For a longer key such as
                    // "LAGO.devMode.x", that key's value is assigned to the entry.
                    value = props.getProperty(name);
                    break;
                }
            }
        }

        // The entry gets null when no key matched; checkMandatoryProperty later reports exactly
        // that case.
        entry.setValue(value);
    }

    private void readLfsProperty(PropertyEntry entry) {
        readProperty(String.format("LfsConfig[%s]", this.configSystem.getLfsConfigName()), entry);
    }

    private void readDbProperty(PropertyEntry entry) {
        readProperty(String.format("DbConfig[%s]", this.configDatabase.getConfigName()), entry);
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private ImmutablePair<String, Object> loadDependentProperty() {
        // Assumes the injected Environment is an AbstractEnvironment. The first PairPropertySource
        // named "property" supplies the loaded pair.
        for (org.springframework.core.env.PropertySource<?> propertySource : ((AbstractEnvironment) env).getPropertySources()) {
            if (propertySource instanceof DashboardPropertySourceFactory.PairPropertySource) {
                if (propertySource.getName().equals("property")) {
                    return ((DashboardPropertySourceFactory.PairPropertySource) propertySource).getSource();
                }
            }
        }

        // No matching source yields null, which the caller does not handle apart from its
        // catch-all.
        return null;
    }

    // ---------------------------------------------------------------------------------------------------------------------
}
