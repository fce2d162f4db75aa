/*
 * Runs the startup configuration check over the injected config beans once their values have been
 * loaded. It sets up logging, requires the mandatory properties, verifies that the credentials
 * decrypt, and applies the password policy to both database accounts. A failure is stored as the
 * startup exception in ApplicationStatus and rethrown, while success adds the CONFIG_CHECKED
 * status. If a startup exception is already present, such as one recorded while loading, the check
 * returns false and skips every step.
 */
package com.drasalor.lago.link.configuration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.servlet.CMHttpServlet;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.configuration.configs.LinkConfigDatabase;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigLogging;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.configuration.configs.PropertyEntry;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationChecker
{
  @Autowired
  public LinkConfigSystem configSystem;

  @Autowired
  private LinkConfigDatabase configDatabase;

  @Autowired
  private LinkConfigLFS configLfs;

  @Autowired
  private LinkConfigLogging configLogging;

  @Autowired
  private ApplicationStatus appStatus;

  /**
   * Returns true when all steps pass and false only when a startup exception was already recorded;
   * a failing step never returns false but throws.
   */
  public boolean checkConfiguration()
  {
    Logger.APPLICATION.log("Check configuration");
    if (appStatus.getStartupException() != null) return false;

    try
    {
      // Logging is set up first so that the fatal messages of the later steps go to the configured
      // printers; the later steps rely on the loader having already read their entries into the
      // config beans.
      ConfigurationTools.initLogging(configLogging);
      checkMandatoryProperties();
      decryptCredentials();
      checkPasswordPolicyForDB();
      appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_CHECKED);
      Logger.APPLICATION.trace("Check configuration - finished");
      return true;
    }
    catch (Throwable e)
    {
      // The failure is kept as the startup exception before it is rethrown, so code that reads
      // ApplicationStatus sees the cause even if the throw is caught.
      appStatus.setStartupException(e);
      throw e;
    }
  }


  /**
   * Only a null value counts as missing, so a property that is present but empty passes. Database
   * and LFS names are checked under their bracketed prefix: for example, prefix DbConfig[db1] with
   * name Url is reported as DbConfig[db1].Url. The schema-owner entries are not required here.
   */
  private void checkMandatoryProperties()
  {
    Logger.APPLICATION.log("Check mandatory properties");
    ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_LFS_CONFIG_NAME);
    ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_REMOTE_DB_URL);
    ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_MESSSAGE_BUS_URL);
    ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_MAINTENANCE_URL);
    ConfigurationTools.checkMandatoryProperty(configSystem.PROPERTY_LAGO_URL);

    ConfigurationTools.checkMandatoryProperty(configLogging.PROPERTY_LOG_FILES_DIR);

    String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_CONNECTION_URL);
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME);
    ConfigurationTools.checkMandatoryProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD);

    String lfsPropertyPrefix = String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
    ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_NAME);
    ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_URL);
    ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_USERNAME);
    ConfigurationTools.checkMandatoryProperty(lfsPropertyPrefix, configLfs.PROPERTY_PASSWORD);
  }

  /**
   * Decrypts each credential only to prove that it can be decrypted; the results are not kept, and
   * a value that fails stops startup with an error naming the property. The schema-owner entries
   * are passed with mandatory true, so they are decrypted even when blank.
   */
  private void decryptCredentials()
  {
    Logger.APPLICATION.log("Check credentials");
    String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME, true, configSystem.getPwCrypt());
    tryDecryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, true, configSystem.getPwCrypt());

    String lfsPropertyPrefix = String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
    tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_USERNAME, true, configSystem.getPwCrypt());
    tryDecryptProperty(lfsPropertyPrefix, configLfs.PROPERTY_PASSWORD, true, configSystem.getPwCrypt());
  }

  /**
   * Decrypts the session and schema-owner credentials again and passes each pair to the shared
   * policy check; a ComoException from it is shown as a fatal error and rethrown as a
   * RuntimeException that carries only its message.
   */
  private void checkPasswordPolicyForDB()
  {
    Logger.APPLICATION.log("Checking the password policy for database user");

    try
    {
      String dbPropertyPrefix = String.format("DbConfig[%s]", configSystem.getDbConfigName());
      String userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_USERNAME, configSystem.getPwCrypt());
      String password = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SESSION_PASSWORD, configSystem.getPwCrypt());
      CMHttpServlet.checkDatabasePasswordPolicy(userName, password);

      userName = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME, configSystem.getPwCrypt());
      password = ConfigurationTools.decryptProperty(dbPropertyPrefix, configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD, configSystem.getPwCrypt());
      CMHttpServlet.checkDatabasePasswordPolicy(userName, password);
    }
    catch (ComoException e)
    {
      ConfigurationTools.showFatalConfigurationError(e.getMessage());
      throw new RuntimeException(e.getMessage());
    }
  }


  /**
   * If required, decrypts secured property
   */
  private static void tryDecryptProperty(String prefix, PropertyEntry propertyEntry, boolean mandatory, PwCrypt pwCrypt)
  {
    // With mandatory true, as every call in this class passes, the entry is decrypted whatever its
    // value; with false, blank or null values are skipped.
    if (StringUtils.isNotBlank(propertyEntry.getValue()) || mandatory)
    {
      ConfigurationTools.decryptProperty(prefix, propertyEntry, pwCrypt);
    }
  }
}
