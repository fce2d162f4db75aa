/*
 * Probes the database and the LFS at startup, using credentials from the configuration beans that
 * are decrypted with ConfigSystem's PwCrypt. Both public checks run through check, which logs the
 * outcome and records it in the shared ApplicationStatus startup exception. It clears that
 * exception on success and prints a fatal banner on failure. The probe methods may store a
 * detailed failure message in the status themselves, and check then reuses it. The database probe
 * returns after one attempt, while the LFS probe blocks and retries every 10 seconds until the LFS
 * answers.
 */
package com.drasalor.lago.assetprocessor.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.util.DataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigDatabase;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLFS;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks, is connection established to the database and LFS
 */
@Component
public class ConnectionChecker
{
    /**
     * System specific configuration parameters.
     */
    @Autowired
    private ConfigSystem configSystem;

    /**
     * Database specific configuration parameters.
     */
    @Autowired
    public ConfigDatabase dbConfiguration;

    /**
     * LFS specific configuration parameters.
     */
    @Autowired
    public ConfigLFS lfsConfiguration;

    /**
     * Application status holding the startup exception.
     */
    @Autowired
    private ApplicationStatus appStatus;

    /**
     * Checking that the database connection is established.<br>
     *
     * @return true - connected<br>
     * false - not connected
     */
    public boolean checkDatabaseConnection()
    {
        return check(() -> checkDatabaseConnectionImpl(), "database");
    }

    /**
     * Checking that the LFS is reachable.<br>
     * Waits endless until it connects to the LFS
     *
     * @return true - connected<br>
     * false - not connected
     */
    public boolean checkLFSConnection()
    {
        return check(() -> checkLFSConnectionImpl(), "LFS");
    }

    /**
     * There are three outcomes: true clears the status, false reports the message already stored
     * (or a generic one), and an exception is stored as it is.
     */
    private boolean check(final Callable<Boolean> func, final String moduleName)
    {
        try
        {
            Logger.APPLICATION.trace(String.format("Check %s connection... ", moduleName));

            if (func.call())
            {
                Logger.APPLICATION.log(String.format("Connection to %s - ok", moduleName));
                // Clearing also drops the retry message that the LFS loop stores while it waits.
                appStatus.setStartupException(null);
                return true;
            }
            else
            {
                String message;
                // A probe that failed with detail, such as the database URL and user, has already
                // stored it, so that message is reused for the log and the banner.
                if (appStatus.getStartupException() == null)
                {
                    message = String.format("Connection to %s - failed", moduleName);
                } else {
                    message = appStatus.getStartupException().getMessage();
                }
                // The status is replaced by a new RuntimeException carrying only the message,
                // without the earlier exception's stack.
                appStatus.setStartupException(new RuntimeException(message));
                Logger.APPLICATION.error(message);
                ConfigurationTools.showFatalConfigurationError(message);
                return false;
            }
        }
        catch (Exception e)
        {
            String message = String.format("Connection to %s - failed", moduleName);
            // The real exception is kept here, so its cause stays available to readers of the
            // status.
            appStatus.setStartupException(e);
            Logger.APPLICATION.error(message);
            ConfigurationTools.showFatalConfigurationError(message);
            return false;
        }
    }

    private boolean checkDatabaseConnectionImpl() throws Exception
    {
        // A null data source returns false without detail, so check falls back to the generic
        // message.
        CMDataSource ds = AssertProcessorDataSource.createDataSource(dbConfiguration, configSystem.getPwCrypt());
        if (ds != null)
        {
            DataSourceAwareCursorFactory factory = new DataSourceAwareCursorFactory(ds);

            // The cursor is opened only to prove that a connection can be made, and
            // try-with-resources closes it at once.
            try (SQLAccess sqlAccess = factory.getCursor())
            {
                return true;
            }
            catch (Throwable e)
            {
                // The username is decrypted for the message, while the password is shown as
                // asterisks.
                String userName = CMLoginToken.decrypt(dbConfiguration.getSessionUsername(), CMLoginToken.What.USERNAME, configSystem.getPwCrypt());
                String message = String.format("Connection to %s [%s, *********] - failed", dbConfiguration.getConnectionURL(), userName);
                appStatus.setStartupException(new RuntimeException(message));
                return false;
            }
            finally
            {
                // This runs after both the success return and the failure path, so the probe data
                // source never stays connected.
                ds.disconnect();
            }
        }
        return false;
    }

    private boolean checkLFSConnectionImpl() throws Exception
    {
        // The delay between LFS attempts is fixed, and 10 seconds becomes 10000 ms in the sleep
        // below.
        int retryInSeconds = 10;

        do
        {
            LFSClient client = new LFSClient();
            // This is a one-element out-parameter for exist, and its contents are not read
            // afterwards.
            int[] versionNo = new int[1];
            // Credentials are decrypted again on every attempt, directly from the LFS
            // configuration values.
            CMLoginToken token = new CMLoginToken(CMLoginToken.decrypt(lfsConfiguration.getUsername(), CMLoginToken.What.USERNAME, configSystem.getPwCrypt()), CMLoginToken.decrypt(lfsConfiguration.getPassword(), CMLoginToken.What.PASSWORD, configSystem.getPwCrypt()));
            client.setServlet(lfsConfiguration.getUrl(), token.getPlainUsername(), token.getPlainPassword());
            // The existence query serves only as a probe: only its error code is examined.
            int errorCode = client.exist(1, FileTypes.TYPE_USERAVATAR.name, false, versionNo);

            // Error codes 0 and 4 show that the LFS answered; any other code is treated as a timeout
            if (errorCode == 4 || errorCode == 0)
            {
                return true;
            }
            else
            {
                String message = String.format("Not possible to connect to %s (timeout error). Retry in %d seconds...", "LFS", retryInSeconds);
                // The status holds the retry message while the loop waits, so it reflects the
                // current waiting state.
                appStatus.setStartupException(new RuntimeException(message));
                Logger.APPLICATION.error(message);
                try
                {
                    Thread.sleep(retryInSeconds * 1000);
                }
                catch (InterruptedException e)
                {
                    // Interruption ends the loop with a RuntimeException, which check catches and
                    // reports as a failed LFS connection.
                    throw new RuntimeException(e);
                }
            }
        }
        while (true);
    }
}
