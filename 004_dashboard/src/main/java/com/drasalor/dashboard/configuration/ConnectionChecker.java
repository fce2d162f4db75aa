/*
 * Tests at startup whether the configured database can be reached and records the outcome in
 * ApplicationStatus. checkDatabaseConnection passes the actual test to check. check turns a true
 * result into a cleared startup exception and returns true. A false result or any exception
 * becomes a stored failure plus a fatal-error banner, and check then returns false.
 */
package com.drasalor.dashboard.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.dashboard.ApplicationStatus;
import com.drasalor.dashboard.configuration.configs.ConfigDatabase;
import com.drasalor.dashboard.configuration.configs.ConfigSystem;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionChecker {

    @Autowired
    public ConfigSystem configSystem;

    @Autowired
    public ConfigDatabase dbConfiguration;

    @Autowired
    private ApplicationStatus appStatus;

    // ---------------------------------------------------------------------------------------------------------------------

    public boolean checkDatabaseConnection() {
        return check(() -> checkDatabaseConnectionImpl(), "database");
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private boolean check(final Callable<Boolean> func, final String moduleName) {
        try {
            Logger.APPLICATION.trace(String.format("Check %s connection... ", moduleName));

            if (func.call()) {
                Logger.APPLICATION.log(String.format("Connection to %s - ok", moduleName));

                // no error
                appStatus.setStartupException(null);
                return true;
            } else {
                String message = String.format("Connection to %s - failed", moduleName);

                // startup exception must be set to some non-null value
                appStatus.setStartupException(new RuntimeException(message));

                Logger.APPLICATION.error(message);
                ConfigurationTools.showFatalConfigurationError(message);
            }
        } catch (Exception e) {
            String message = String.format("Connection to %s - failed", moduleName);

            // remember the exception
            appStatus.setStartupException(e);

            Logger.APPLICATION.error(message);
            ConfigurationTools.showFatalConfigurationError(message);
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------------------------------

    private boolean checkDatabaseConnectionImpl() throws Exception {
        // A null data source counts as a failed connection and skips the cursor test.
        CMDataSource ds = DashboardDataSource.createDataSource(this.dbConfiguration, this.configSystem.getPwCrypt());
        if (ds != null) {
            DataSourceAwareCursorFactory factory = new DataSourceAwareCursorFactory(ds);
            try {
                // Obtaining a cursor is the whole test; it is closed unused by try-with-resources.
                try(SQLAccess sqlAccess = factory.getCursor();) {
                    return true;
                }
            }
            finally {
                // The data source is disconnected whether the cursor could be opened or not.
                ds.disconnect();
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------------------------------
}
