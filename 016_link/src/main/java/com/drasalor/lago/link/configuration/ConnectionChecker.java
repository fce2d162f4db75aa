/*
 * Probes the database and the LFS server with the configured, decrypted credentials and reports
 * the result through ApplicationStatus. Both public checks run their probe through one wrapper.
 * The wrapper logs, sets or clears the startup exception, prints the fatal banner on failure, and
 * returns a boolean instead of throwing.
 */
package com.drasalor.lago.link.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.link.ApplicationStatus;
import com.drasalor.lago.link.configuration.configs.LinkConfigDatabase;
import com.drasalor.lago.link.configuration.configs.LinkConfigLFS;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionChecker
{
  @Autowired
  public LinkConfigDatabase dbConfiguration;

  @Autowired
  public LinkConfigLFS lfsConfiguration;

  @Autowired
  private ApplicationStatus appStatus;

  @Autowired
  private LinkConfigSystem linkConfigSystem;

  public boolean checkDatabaseConnection()
  {
    return check(() -> checkDatabaseConnectionImpl(), "database");
  }

  public boolean checkLFSConnection()
  {
    return check(() -> checkLFSConnectionImpl(), "LFS");
  }

  /**
   * A successful probe clears any stored startup exception, including one recorded earlier by
   * another step. On a false result, the message of an exception the probe stored is reused;
   * otherwise the generic "Connection to X - failed" text is used. An exception thrown by the
   * probe is stored as it is.
   */
  private boolean check(final Callable<Boolean> func, final String moduleName)
  {
    try
    {
      Logger.APPLICATION.trace(String.format("Check %s connection... ", moduleName));

      if (func.call())
      {
        Logger.APPLICATION.log(String.format("Connection to %s - ok", moduleName));
        appStatus.setStartupException(null);
        return true;
      }

      String message;
      if (appStatus.getStartupException() == null)
        message = String.format("Connection to %s - failed", moduleName);
      else
        message = appStatus.getStartupException().getMessage();

      appStatus.setStartupException(new RuntimeException(message));
      Logger.APPLICATION.error(message);
      ConfigurationTools.showFatalConfigurationError(message);
      return false;
    }
    catch (Exception e)
    {
      String message = String.format("Connection to %s - failed", moduleName);
      appStatus.setStartupException(e);
      Logger.APPLICATION.error(message);
      ConfigurationTools.showFatalConfigurationError(message);
      return false;
    }
  }

  private boolean checkDatabaseConnectionImpl() throws Exception
  {
    // A null data source gives false with no stored message, so the wrapper falls back to its
    // generic text.
    CMDataSource ds = LinkDataSource.createDataSource(dbConfiguration, linkConfigSystem.getPwCrypt());
    if (ds != null)
    {
      DataSourceAwareCursorFactory factory = new DataSourceAwareCursorFactory(ds);

      // Opening and closing one cursor is the whole test; the try-with-resources closes it at
      // once.
      try (SQLAccess sqlAccess = factory.getCursor())
      {
        return true;
      }
      catch (Throwable e)
      {
        String userName = CMLoginToken.decrypt(dbConfiguration.getSessionUsername(), CMLoginToken.What.USERNAME, linkConfigSystem.getPwCrypt());

        // The message shows the URL and the decrypted user name but masks the password.
        String message = String.format("Connection to %s [%s, *********] - failed", dbConfiguration.getConnectionURL(), userName);
        appStatus.setStartupException(new RuntimeException(message));
      }
      finally
      {
        // Runs on both outcomes, so the data source is released whether or not the cursor opened.
        ds.disconnect();
      }
    }

    return false;
  }

  private boolean checkLFSConnectionImpl() throws Exception
  {
    LFSClient client = new LFSClient();
    CMLoginToken token = new CMLoginToken(CMLoginToken.decrypt(lfsConfiguration.getUsername(), CMLoginToken.What.USERNAME, linkConfigSystem.getPwCrypt()),
        CMLoginToken.decrypt(lfsConfiguration.getPassword(), CMLoginToken.What.PASSWORD, linkConfigSystem.getPwCrypt()));

    client.setServlet(lfsConfiguration.getUrl(), token.getPlainUsername(), token.getPlainPassword());
    int errorCode = client.exist(1, FileTypes.TYPE_APP.name(), false, null);

    // Only negative codes fail the probe: -1 gives false, while 0 or 4 give true.
    if (errorCode != 4 && errorCode < 0) return false;

    return true;
  }

}
