/*
 * Runs the startup configuration check in a fixed order: logging setup, presence of required
 * properties, in-place decryption of stored credentials, and a database password policy check. It
 * then marks the application status as CONFIG_CHECKED. Each step reports problems through
 * ConfigurationTools, which prints a fatal error block and throws ComoRuntimeException.
 * checkConfiguration stores any such throwable as the startup exception before rethrowing it, so a
 * later call returns false at once instead of running again. Decryption has to come before the
 * policy check, because the policy check reads the credentials back through the same config beans.
 */
package com.drasalor.maintenance.core.configuration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDev;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLogging;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.core.configuration.configs.PropertyEntry;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationChecker {

  @Autowired
  public LMConfigSystem configSystem;
  @Autowired
  private LMConfigDatabase configDatabase;
  @Autowired
  private LMConfigLFS configLfs;
  @Autowired
  private LMConfigDev configDev;
  @Autowired
  private ApplicationStatus appStatus;
  @Autowired
  private LMConfigLogging configLogging;

  /**
   * Initialization of the LM components (Config, Logging, etc)
   */
  public boolean checkConfiguration() {
    Logger.APPLICATION.log("Check configuration");

    // ConnectionChecker also writes this field, and a success there clears it. A stored failure
    // short-circuits the check, and nothing is retried here.
    if (appStatus.getStartupException() != null) {
      return false;
    }

    try {

      // Init logging
      ConfigurationTools.initLogging(configLogging);

      // Check mandatory properties
      checkMandatoryProperties();

      // Decrypt all credentials
      decryptCredentials();

      // Checking password policy
      checkPasswordPolicyForDB();

      // change application status
      appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_CHECKED);

      Logger.APPLICATION.trace("Check configuration - finished");
      return true;
    } catch (Throwable e) {
      // Catching Throwable records errors as well as exceptions. Rethrowing keeps the failure
      // visible to the caller, while the stored value makes later calls return false.
      appStatus.setStartupException(e);
      throw e;
    }
  }

  /**
   * Only a null value counts as missing. Database entries are reported with a prefix, so with
   * config name main and entry name url the message names DbConfig[main].url.
   */
  private void checkMandatoryProperties() {
    Logger.APPLICATION.log("Check mandatory properties");

    // general settings
    ConfigurationTools.checkMandatoryProperty(configSystem.propertyLinkUrl);
    ConfigurationTools.checkMandatoryProperty(configSystem.propertyConfigServerUrl);

    // db settings
    final String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_CONNECTION_URL);
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME);
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD);
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SERVICE_URL);
  }

  /**
   * Overwrites each listed entry's value with its decrypted form, so code that reads these entries
   * afterwards sees the decrypted values.
   */
  private void decryptCredentials() {
    Logger.APPLICATION.log("Check credentials");

    // general DevMode settings
    if (configSystem.isDevMode()) {
      tryDecryptProperty(null, configDev.PROPERTY_AUTO_LOGIN_USERNAME, false, configSystem.getPwCrypt());
      tryDecryptProperty(null, configDev.PROPERTY_AUTO_LOGIN_PASSWORD, false, configSystem.getPwCrypt());
    }

    // general Lagoas settings
    tryDecryptProperty(null, configSystem.propertyLagoasUsername, false, configSystem.getPwCrypt());
    tryDecryptProperty(null, configSystem.propertyLagoasPassword, false, configSystem.getPwCrypt());

    // db settings
    final String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());
    // Mandatory entries go to decryption even when blank, so a blank or null value reaches
    // decryptProperty and its fatal error path. The schema owner pair was not checked as mandatory
    // above, so this is where a missing value shows up.
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, true, configSystem.getPwCrypt());

    // The LFS pair is decrypted only when an LFS config name is set; its errors then name
    // LfsConfig[<name>].<entry>.
    if (StringUtils.isNotBlank(configSystem.getLfsConfigName())) {
      final String lfsPropertyPrefix = String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
      tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_USERNAME, true, configSystem.getPwCrypt());
      tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_PASSWORD, true, configSystem.getPwCrypt());
    }
  }

  /**
   * Skips the check when the connection URL contains "LagoRemoteDB". Otherwise both the session
   * user and the schema owner must pass. The first ComoException becomes a fatal error block plus
   * a ComoRuntimeException, which checkConfiguration then stores.
   */
  private void checkPasswordPolicyForDB() {
    Logger.APPLICATION.log("Checking the password policy for database user");
    if (configDatabase.getConnectionURL().contains("LagoRemoteDB")) {
      return;
    }
    try {

      CMHttpServlet.checkDatabasePasswordPolicy(configDatabase.getSessionUsername(), configDatabase.getSessionPassword());

      CMHttpServlet.checkDatabasePasswordPolicy(configDatabase.getSchemaOwnerUsername(), configDatabase.getSchemaOwnerPassword());

    } catch (ComoException e) {

      ConfigurationTools.showFatalConfigurationError(e.getMessage());
      throw new ComoRuntimeException(e.getMessage());

    }
  }

  /**
   * Decrypts when the value is non-blank or the entry is mandatory. For example, a blank optional
   * username stays blank, while a blank mandatory one is passed to PwCrypt.
   */
  private static void tryDecryptProperty(final String prefix, final PropertyEntry propertyEntry, final boolean mandatory, final PwCrypt pwCrypt) {
    if (StringUtils.isNotBlank(propertyEntry.getValue()) || mandatory) {
      propertyEntry.setValue(ConfigurationTools.decryptProperty(prefix, propertyEntry, pwCrypt));
    }
  }

}
