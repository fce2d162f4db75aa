/*
 * Fills the configuration beans from the LagoApplications.properties source once Spring has
 * injected its dependencies. It finds the property source that LinkPropertySourceFactory built,
 * keeps its pair, and hashes the whole property set. It then copies each known entry into its
 * PropertyEntry, marking CONFIG_LOADED and then CONFIG_PARSED in ApplicationStatus. Failures are
 * stored as the startup exception rather than thrown, so startup goes on and the configuration
 * check, which stops when such an exception is present, reports them. System and logging names sit
 * under the Link prefix, and database and LFS names under bracketed config-name prefixes.
 */
package com.drasalor.lago.link.configuration;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.security.HashTools;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.SpringBootWebApplication;
import com.drasalor.lago.link.configuration.configs.LinkConfigDatabase;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigLogging;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.configuration.configs.PropertyEntry;

import jakarta.annotation.PostConstruct;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource(value = "classpath:LagoApplications.properties", factory = LinkPropertySourceFactory.class)
@ConfigurationProperties
class LinkConfigurationLoader
{
  public static final String PROPERTY_PREFIX = "Link";

  @Autowired
  private Environment env;

  @Autowired
  private ApplicationStatus appStatus;

  /**
   * The left side is "error" when loading failed, with the Throwable on the right; otherwise the
   * right side holds the Properties that readProperty searches.
   */
  private ImmutablePair<String, Object> completeConfig;

  @Autowired
  private LinkConfigSystem configSystem;

  @Autowired
  private LinkConfigLogging configLogging;

  @Autowired
  private LinkConfigDatabase configDatabase;

  @Autowired
  private LinkConfigLFS configLfs;

  @PostConstruct
  public void loadConfiguration()
  {
    try
    {
      printStartDecoration();

      completeConfig = loadConfigurationImpl();
      // Both early returns skip parsing and leave every entry unset, and CONFIG_LOADED is not
      // added.
      if (completeConfig == null)
      {
        RuntimeException exception = new RuntimeException("Missing required configuration in LagoApplications.properties file");
        appStatus.setStartupException(exception);
        return;
      }
      else if (completeConfig.getLeft().equals("error"))
      {
        appStatus.setStartupException((Throwable) completeConfig.getRight());
        return;
      }

      Debug.println("Load configuration");
      // CONFIG_LOADED is recorded before parsing. The hash built next covers the string form of
      // the whole property set, so changing any property, even one never read below, changes it.
      appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_LOADED);

      // create config. hash
      configSystem.setConfigurationHash(HashTools.makeHash(completeConfig.getRight().toString()));

      Debug.println("Parse configuration");
      readProperty(configSystem.PROPERTY_LFS_CONFIG_NAME);
      readProperty(configSystem.PROPERTY_SECURE_LFS);
      // Entries read with a null prefix are looked up by their bare name, without Link.
      readProperty(null, configSystem.PROPERTY_STATUS_PAGE);
      readProperty(configSystem.PROPERTY_ENABLE_CRUD_API);
      readProperty(configSystem.PROPERTY_DATABASE_TIMEZONE);
      readProperty(null, configSystem.PROPERTY_PRIVATEKEY);
      readProperty(null, configSystem.PROPERTY_PUBLICKEY);
      readProperty(null, configSystem.PROPERTY_SSO_URL);
      readProperty(null, configSystem.PROPERTY_LINK_URL);
      readProperty(null, configSystem.PROPERTY_REMOTE_DB_URL);
      readProperty(null, configSystem.PROPERTY_MESSSAGE_BUS_URL);
      readProperty(null, configSystem.PROPERTY_MAINTENANCE_URL);
      readProperty(null, configSystem.PROPERTY_LAGO_URL);

      readProperty(configLogging.PROPERTY_LOG_FILES_DIR);
      readProperty(configLogging.PROPERTY_LOG_FILTER_APPLICATION);
      readProperty(configLogging.PROPERTY_LOG_FILTER_DATABASE);
      readProperty(configLogging.PROPERTY_LOG_FILTER_FILE);
      readProperty(configLogging.PROPERTY_LOG_FILTER_HTTP);
      readProperty(configLogging.PROPERTY_LOG_FILTER_PERFORMANCE);
      readProperty(configLogging.PROPERTY_LOG_FILTER_SERVER);
      readProperty(configLogging.PROPERTY_LOG_TO_CONSOLE);
      readProperty(configLogging.PROPERTY_LOG);

      // LFS entries use the LFS config name in their prefix, so they are read after the system
      // entries, among them PROPERTY_LFS_CONFIG_NAME.
      readLfsProperty(configLfs.PROPERTY_NAME);
      readLfsProperty(configLfs.PROPERTY_URL);
      readLfsProperty(configLfs.PROPERTY_USERNAME);
      readLfsProperty(configLfs.PROPERTY_PASSWORD);

      // Database entries are prefixed with DbConfig[name] taken from
      // configDatabase.getConfigName(); a missing property leaves its entry null.
      readDbProperty(configDatabase.PROPERTY_CONNECTION_URL);
      readDbProperty(configDatabase.PROPERTY_SESSION_USERNAME);
      readDbProperty(configDatabase.PROPERTY_SESSION_PASSWORD);
      readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_USERNAME);
      readDbProperty(configDatabase.PROPERTY_SCHEMA_OWNER_PASSWORD);
      readDbProperty(configDatabase.PROPERTY_QUERY_TIMEOUT);
      readDbProperty(configDatabase.PROPERTY_CONNECTION_LIFE_TIME);
      readDbProperty(configDatabase.PROPERTY_SERVICE_URL);

      appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.CONFIG_PARSED);
    }
    catch (Exception e)
    {
      // Any exception, including a ClassCastException from an unexpected source, is stored rather
      // than thrown.
      appStatus.setStartupException(e);
    }
  }

  private void readProperty(PropertyEntry entry)
  {
    readProperty(PROPERTY_PREFIX, entry);
  }

  /**
   * Scans every property name for the first one that equals the full name or continues it with '.'
   * or ' '. With full name Link.Log, both Link.Log and Link.Log.x match, but Link.LogToConsole
   * does not. Properties gives no fixed enumeration order, so when several names match, which one
   * wins is not fixed. No match sets the entry to null, which the mandatory check reports.
   */
  private void readProperty(String prefix, PropertyEntry entry)
  {
    String finalPropertyName = entry.getName();
    if (prefix != null) finalPropertyName = String.format("%s.%s", prefix, finalPropertyName);

    String value = null;
    // The cast holds only because loadConfiguration returns early for the error pair.
    Properties props = (Properties) completeConfig.getRight();
	  Enumeration<?> e = props.propertyNames();

    while (e.hasMoreElements())
    {
      String name = (String) e.nextElement();
      if (name.startsWith(finalPropertyName))
      {
        boolean doIt = false;
        if (name.length() > finalPropertyName.length())
        {
          char nextCharAfterName = name.charAt(finalPropertyName.length());
          if (nextCharAfterName == '.' || nextCharAfterName == ' ') doIt = true;
        }
        else
        {
          doIt = true;
        }

        if (doIt)
        {
          value = props.getProperty(name);
          break;
        }
      }
    }

    entry.setValue(value);
  }

  private void readDbProperty(PropertyEntry entry)
  {
    String prefix = String.format("DbConfig[%s]", configDatabase.getConfigName());
    readProperty(prefix, entry);
  }

  private void readLfsProperty(PropertyEntry entry)
  {
    String prefix = String.format("LfsConfig[%s]", configSystem.getLfsConfigName());
    readProperty(prefix, entry);
  }

  private void printStartDecoration()
  {
    // The banner and version go straight to standard output, whatever the Debug printers are set
    // to.
    System.out.println("");
    System.out.println("");
    System.out.println("LL                             LL      iii         kk\nLL        aa aa  gggggg  oooo  LL          nn nnn  kk  kk\nLL       aa aaa gg   gg oo  oo LL      iii nnn  nn kkkkk\nLL      aa  aaa ggggggg oo  oo LL      iii nn   nn kk kk\nLLLLLLL  aaa aa      gg  oooo  LLLLLLL iii nn   nn kk  kk\n                 ggggg" + String.format("                                 (v%s)", SpringBootWebApplication.getFullVersionNumber()));
    System.out.println("");
  }

  private ImmutablePair<String, Object> loadConfigurationImpl()
  {
    // Assumes the injected Environment is an AbstractEnvironment; the sources are scanned in order
    // and the first PairPropertySource named "property" wins.
    Iterator<?> it = ((AbstractEnvironment) env).getPropertySources().iterator();

    while (it.hasNext())
    {
      org.springframework.core.env.PropertySource propertySource = (org.springframework.core.env.PropertySource) it.next();
      if (propertySource instanceof LinkPropertySourceFactory.PairPropertySource pps && propertySource.getName().equals("property"))
      {
        return (ImmutablePair) pps.getSource();
      }
    }

    // Null tells loadConfiguration that the required source is absent.
    return null;
  }
}
