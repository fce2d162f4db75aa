/*
 * Tests at startup whether a database connection can be opened with the configured settings and
 * records the outcome in the shared ApplicationStatus. A success clears any stored startup
 * exception, including one left by ConfigurationChecker. A failure stores an exception and prints
 * the fatal error block, but returns false instead of throwing.
 */
package com.drasalor.maintenance.core.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.maintenance.ApplicationStatus;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionChecker {

  @Autowired
  public LMConfigDatabase dbConfiguration;
  @Autowired
  private ApplicationStatus appStatus;

  public boolean checkDatabaseConnection() {
    return check(() -> checkDatabaseConnectionImpl(), "database");
  }

  /**
   * Turns every outcome of func into a boolean. A true result clears the startup exception, false
   * stores a RuntimeException carrying the failure message, and an exception thrown by func is
   * stored itself.
   */
  private boolean check(final Callable<Boolean> func, final String moduleName) {
    try {

      Logger.APPLICATION.trace(String.format("Check %s connection... ", moduleName));

      if (func.call()) {

        Logger.APPLICATION.log(String.format("Connection to %s - ok", moduleName));
        appStatus.setStartupException(null);
        return true;
      } else {
        final String message = String.format("Connection to %s - failed", moduleName);
        appStatus.setStartupException(new RuntimeException(message));
        Logger.APPLICATION.error(message);
        ConfigurationTools.showFatalConfigurationError(message);
        return false;
      }
    } catch (final Exception e) {
      final String message = String.format("Connection to %s - failed", moduleName);
      appStatus.setStartupException(e);
      Logger.APPLICATION.error(message);
      ConfigurationTools.showFatalConfigurationError(message);
      return false;
    }
  }

  /**
   * Opens and closes one cursor to prove the connection works, then disconnects in finally whether
   * or not that succeeded. A null data source counts as failure, and an exception from getCursor
   * propagates to check.
   */
  private boolean checkDatabaseConnectionImpl() throws Exception {
    final CMDataSource ds = LMDataSource.createDataSource(dbConfiguration);
    if (ds != null) {
      final DataSourceAwareCursorFactory factory = new DataSourceAwareCursorFactory(ds);
      try (SQLAccess sqlAccess = factory.getCursor()) {
        return true;
      } finally {
        ds.disconnect();
      }
    }
    return false;
  }
}
