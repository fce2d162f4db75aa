/*
 * Validates the loaded configuration at startup and derives the REST services URL from it.
 * checkConfiguration is the single entry point. It returns false at once if a startup exception is
 * already recorded. Otherwise it initialises logging first, then checks mandatory properties,
 * verifies that credentials decrypt, applies the database password policy and records
 * CONFIG_CHECKED. Any failure is stored in ApplicationStatus and rethrown, so past the first test
 * callers get either true or an exception. The helpers share the injected config beans and build
 * prefixes such as DbConfig[name], which only serve to name properties in error messages.
 */
package com.drasalor.dashboard.configuration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigDev;
import com.drasalor.dashboard.configuration.configs.ConfigLFS;
import com.drasalor.dashboard.configuration.configs.ConfigLogging;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;
import com.drasalor.dashboard.configuration.configs.PropertyEntry;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationChecker {

    @Autowired
    public ConfigSystem configSystem;

    @Autowired
    private ConfigDatabase configDatabase;

    @Autowired
    private ConfigLFS configLfs;

    @Autowired
    private ConfigDev configDev;

    @Autowired
    private ConfigLogging configLogging;

    /**
     * Shared startup state: it is read to skip the check after an earlier failure and written with
     * the outcome of this one.
     */
    @Autowired
    private ApplicationStatus appStatus;

    // ---------------------------------------------------------------------------------------------------------------------

    public boolean checkConfiguration() {
        Logger.APPLICATION.log("Check configuration");

        // there is some startup error already, do not process further
        if (appStatus.getStartupException() != null)
            return false;

        try {

            // logging facility must be initialized to be able to log further issues
            ConfigurationTools.initLogging(this.configLogging);

            // check mandatory properties and report any missing
            checkMandatoryProperties();

            // decrypt credentials
            decryptCredentials();

            // check password policy for database user
            checkPasswordPolicyForDB();

            // construct REST services url
            configSystem.setLwsRestURL(
                    configDatabase.getServiceUrl().substring(0, configDatabase.getServiceUrl().lastIndexOf("/services")) + "/rest");

            // remember configuration checked
            appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_CHECKED);

            Logger.APPLICATION.trace("Check configuration - finished");
            // Reached only when every step above returned without throwing.
            return true;
        } catch (Throwable t) {
            // remember fatal error
            appStatus.setStartupException(t);
            // The exception stays in appStatus, so a later call returns false at the first test
            // instead of repeating the checks.
            throw t;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private void checkMandatoryProperties() {
        // Each checkMandatoryProperty call throws at the first entry whose value is null, so at
        // most one missing property is reported per run. An empty string counts as present.
        Logger.APPLICATION.log("Check mandatory properties");

        // check system properties
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_TEMP_FILES_DIR);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_LINK_URL);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_CONFIG_SERVER_URL);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_LFS_CONFIG_NAME);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_REMOTE_DB_URL);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_MESSSAGE_BUS_URL);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_MAINTENANCE_URL);
        ConfigurationTools.checkMandatoryProperty(this.configSystem.PROPERTY_LAGO_URL);

        // check logging properties
        ConfigurationTools.checkMandatoryProperty(this.configLogging.PROPERTY_LOG_FILES_DIR);

        // check DB properties
        String dbPropertyPrefix = String.format("DbConfig[%s]", this.configSystem.getDbConfigName());
        // The prefix only names the property in the error text. A missing entry under a DB config
        // named X is reported as DbConfig[X].<name>.
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_CONNECTION_URL);
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_USERNAME);
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_PASSWORD);
        ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SERVICE_URL);

        // check LFS properties
        String lfsPropertyPrefix = String.format("LfsConfig[%s]", this.configSystem.getLfsConfigName());
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_NAME);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_URL);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_USERNAME);
        ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_PASSWORD);
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private void decryptCredentials() {
        // The decrypted values are discarded here. The calls serve to fail early, with the
        // property name in the message, when a stored value cannot be decrypted.
        Logger.APPLICATION.log("Check credentials");

        // decrypt development credentials
        if (this.configSystem.isDevMode()) {
            // Auto-login credentials are optional (mandatory=false), so blank values are skipped
            // and only filled ones must decrypt.
            tryDecryptProperty(null,this.configDev.PROPERTY_AUTO_LOGIN_USERNAME, false, this.configSystem.getPwCrypt());
            tryDecryptProperty(null,this.configDev.PROPERTY_AUTO_LOGIN_PASSWORD, false, this.configSystem.getPwCrypt());
        }

        // decrypt DB credentials
        String dbPropertyPrefix = String.format("DbConfig[%s]", this.configSystem.getDbConfigName());

        // With mandatory=true the value is passed to PwCrypt even when blank, so whether a blank
        // credential fails depends on what decrypt does with it.
        tryDecryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_USERNAME, true, this.configSystem.getPwCrypt());
        tryDecryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_PASSWORD, true, this.configSystem.getPwCrypt());
        tryDecryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SCHENMA_OWNER_USERNAME, true, this.configSystem.getPwCrypt());
        tryDecryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, true, this.configSystem.getPwCrypt());

        // decrypt LFS credentials
        String lfsPropertyPrefix = String.format("LfsConfig[%s]", this.configSystem.getLfsConfigName());
        tryDecryptProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_USERNAME, true, this.configSystem.getPwCrypt());
        tryDecryptProperty(lfsPropertyPrefix, this.configLfs.PROPERTY_PASSWORD, true, this.configSystem.getPwCrypt());
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private void checkPasswordPolicyForDB() {
        // The credentials are decrypted again because decryptCredentials kept no results. The
        // policy is applied first to the session user, then to the schema owner.
        Logger.APPLICATION.log("Checking the password policy for database user");
        try {
            String dbPropertyPrefix = String.format("DbConfig[%s]", this.configSystem.getDbConfigName());

            String userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_USERNAME,
                    this.configSystem.getPwCrypt());
            String password = ConfigurationTools.decryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SESSION_PASSWORD,
                    this.configSystem.getPwCrypt());
            CMHttpServlet.checkDatabasePasswordPolicy(userName, password);

            userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SCHENMA_OWNER_USERNAME,
                    this.configSystem.getPwCrypt());
            password = ConfigurationTools.decryptProperty(dbPropertyPrefix, this.configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD,
                    this.configSystem.getPwCrypt());
            CMHttpServlet.checkDatabasePasswordPolicy(userName, password);

        } catch (ComoException e) {
            // Only a ComoException is converted here. Its message is printed as a fatal banner and
            // rethrown unchecked, which checkConfiguration then records. Decryption failures
            // arrive as RuntimeException and pass through unchanged.
            ConfigurationTools.showFatalConfigurationError(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private static void tryDecryptProperty(String prefix, PropertyEntry propertyEntry, boolean mandatory, PwCrypt pwCrypt) {
        // Decrypt when a value is present, or always for mandatory entries. Only optional entries
        // with a null, empty or whitespace value are skipped.
        if (StringUtils.isNotBlank(propertyEntry.getValue()) || mandatory) {
            ConfigurationTools.decryptProperty(prefix, propertyEntry, pwCrypt);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------
}
