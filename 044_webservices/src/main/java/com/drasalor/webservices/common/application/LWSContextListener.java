/*
 * Starts up and shuts down the web services application for the servlet container. On init it
 * reads the application properties file through LWSCommonConfigLoader and overlays values taken
 * from the application context: servlet parameters, the default data source, the LFS client, URLs
 * and credentials. It stores the result in the LWSServletInstance singleton. It then hands the
 * application and servlet contexts to that singleton and finally calls Initializer.prepare. Any
 * exception while loading the configuration is recorded as the singleton's fatal error rather than
 * propagated, and shutdown is delegated to Initializer.closing.
 */
package com.drasalor.webservices.common.application;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;
import com.drasalor.common.tools.servlet.CMServletContextListener;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.config.LWSCommonConfigLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class LWSContextListener extends CMServletContextListener {

    @Override
    public void destroyApplication() {
        Initializer.closing();
    }

    @Override
    public boolean isDefaultLogging() {
        return false;
    }

    @Override
    public void initApplication(CMApplicationContext applicationContext) throws IOException {

        // Loading comes first because the lines below read the common config that
        // loadConfiguration stores in the singleton.
        loadConfiguration(applicationContext);

        LWSServletInstance.getInstance().setAppContext(applicationContext);
        LWSServletInstance.getInstance().setServletContext(getServletContext());
        LWSServletInstance.getInstance().getCommonConfig().setConfigUrl(applicationContext.getConfigServerUrl());
        // Only the exact lowercase string "true" sets the flag here, unlike parseBoolean; "TRUE"
        // or "yes" leave it untouched, and nothing sets it to false.
        if ("true".equals(applicationContext.getParam("IgnoreCentralConfigServicesUrl"))) {
            LWSServletInstance.getInstance().getCommonConfig().setIgnoreCentralConfigServicesUrl(true);
        }

        // getRealPath("") is the file system path of the deployed web application; prepare runs
        // last so the config and both contexts are already in place.
        Initializer.prepare(getServletContext().getRealPath(""));
    }

    private void loadConfiguration(CMApplicationContext applicationContext) throws IOException {
        String fileName = applicationContext.getApplicationPropertiesFileName();
        try (InputStream inputStream = CMApplicationContext.getConfigFile(fileName)) {
            LWSCommonConfigLoader loader = new LWSCommonConfigLoader(new Initializer.InternalCreator());
            LWSCommonConfig config = loader.load(inputStream);

            // setLWSSettings overwrites its fields without checking what the loader read, so
            // servlet parameters decide the log directories and filter levels; the one exception
            // is the performance level.
            setLWSSettings(config, applicationContext);

            config.setLagoGenericUser(applicationContext.getLagoGenericUser());
            config.setLagoGenericPassword(applicationContext.getLagoGenericPassword());

            CMDataSourceConfiguration dsConfig = applicationContext.getDefaultDataSourceConfiguration();
            PwCrypt pwCrypt = applicationContext.getPwCrypt();
            // Only JDBC and remote database configurations are copied; for any other type the URL
            // and database credentials keep the loaded values. Credentials are stored in mangled
            // form via PwCrypt and are decrypted again in SQLAccessGetter.init.
            if (dsConfig instanceof JdbcDataSourceConfiguration jdbcConfig) {
                config.setConnectionUrl(jdbcConfig.getConnectionUrl());
                config.setQueryTimeout(jdbcConfig.getQueryTimeout());
                config.setConnectionTimeout(jdbcConfig.getConenctionTimeout());
                config.setConnectionLifeTime(jdbcConfig.getConnectionLifeTime());

                CMLoginToken dbUser = dsConfig.getLoginToken();
                if (dbUser != null) {
                    config.setDbGenericUser(dbUser.getMangledUsername(pwCrypt));
                    config.setDbGenericPassword(dbUser.getMangledPassword(pwCrypt));
                }

                CMLoginToken dbOwner = dsConfig.getSchemaOwner();
                if (dbOwner != null) {
                    config.setDbSchemaOwnerUser(dbOwner.getMangledUsername(pwCrypt));
                    config.setDbSchemaOwnerPassword(dbOwner.getMangledPassword(pwCrypt));
                }

            } else if (dsConfig instanceof RemoteDbDataSourceConfiguration remoteConfig) {
                config.setConnectionUrl(remoteConfig.getUrl());

                CMLoginToken dbUser = dsConfig.getLoginToken();
                if (dbUser != null) {
                    config.setDbGenericUser(dbUser.getMangledUsername(pwCrypt));
                    config.setDbGenericPassword(dbUser.getMangledPassword(pwCrypt));
                }

            }

            LfsClientConfiguration lfsConfig = applicationContext.getDefaultLfsClientConfiguration();
            if (lfsConfig != null) {
                config.setLfsConfigName(lfsConfig.getLfsName());
                config.setLfsUrl(lfsConfig.getLfsUrl());
            }

            // The link URL and CORS origins from the file take precedence; the context value is
            // only a fallback when the file value is null or empty, whereas the settings below are
            // always overwritten.
            if (StringTools.isEmpty(config.getLinkUrl())) {
                config.setLinkUrl(applicationContext.getLinkURL());
            }

            if (StringTools.isEmpty(config.getCorsAllowOrigins())) {
                config.setCorsAllowOrigins(applicationContext.getCorsAllowOrigins());
            }

            config.setLagoUrl(applicationContext.getLagoUrl());
            config.setMessageBusURL(applicationContext.getMessageBusUrl());

            config.setLagoGenericUserForConfigServer(applicationContext.getLagoGenericUserForConfigServer());
            config.setLagoGenericPasswordForConfigServer(applicationContext.getLagoGenericPasswordForConfigServer());

            // set secure services flag
            config.setSecureServices(applicationContext.isSecureServices());

            String name = applicationContext.getApplicationPropertiesFileName();
            // The properties file name is stored with the config so getConfigFileName can report
            // it later.
            LWSServletInstance.getInstance().setCommonConfig(name, config);

            // A configuration problem the loader recorded as text becomes a fatal error, so
            // validateConfiguration reports it the same way as an exception thrown during init.
            if (config.getFatalErrorInConfiguration() != null) {
                LWSServletInstance.getInstance().setFatalError(new RuntimeException(config.getFatalErrorInConfiguration()));
            }
        } catch (Exception e) {
            // Any exception, including failure to open the file, is kept instead of rethrown; if
            // it happens before setCommonConfig, the singleton still holds no config.
            LWSServletInstance.getInstance().setFatalError(e);
        }
    }

    private void setLWSSettings(LWSCommonConfig config, CMApplicationContext applicationContext) {
        config.setLogFilesDir(applicationContext.getParam("LogFilesDir"));
        config.setTempFilesDir(applicationContext.getParam("TempFilesDir"));
        config.setDebugApplicationLevel(parseDebugLevel(applicationContext.getParam("LogFilterApplication")));
        config.setDebugDatabaseLevel(parseDebugLevel(applicationContext.getParam("LogFilterDatabase")));
        config.setDebugFileLevel(parseDebugLevel(applicationContext.getParam("LogFilterFile")));
        config.setDebugHttpLevel(parseDebugLevel(applicationContext.getParam("LogFilterHttp")));
        config.setDebugServerLevel(parseDebugLevel(applicationContext.getParam("LogFilterServer")));

        config.setAdditionalOutputToConsole(parseBoolean(applicationContext.getParam("LogToConsole"), false));

        // Unlike the other filters, a missing performance parameter does not force OFF; the loaded
        // level is kept.
        if (applicationContext.getParam("LogFilterPerformance") != null) {
            config.setDebugPerformanceLevel(parseDebugLevel(applicationContext.getParam("LogFilterPerformance")));
        }
    }

    /**
     * Matches the upper-cased parameter against the Debug.Level constant names, so "off" gives
     * OFF; a null value gives OFF silently, while an unknown name is logged with its exception and
     * also gives OFF.
     */
    private Debug.Level parseDebugLevel(String filterParamValue) {
        if (filterParamValue == null) {
            return Debug.Level.OFF;
        } else {
            try {
                return Debug.Level.valueOf(filterParamValue.toUpperCase());
            } catch (IllegalArgumentException e) {
                Logger.APPLICATION.error(
                        "Error parsing debug level: " + filterParamValue + ". " + "Assuming " + Debug.Level.OFF, e);
                return Debug.Level.OFF;
            }
        }
    }

    /**
     * Null or empty returns the default; otherwise "true", "on" and "yes" in any case give true
     * and everything else, such as "1", gives false.
     */
    private boolean parseBoolean(String initParamValue, boolean defaultValue) {
        if ((initParamValue == null) || initParamValue.isEmpty()) {
            return defaultValue;
        }

        return "true".equalsIgnoreCase(initParamValue) || "on".equalsIgnoreCase(initParamValue)
                || "yes".equalsIgnoreCase(initParamValue);
    }

    @Override
    public List<String> getServletPrefix() {
        return Arrays.asList("LagoWebServices", "LAGOWEBSERVICES");
    }

    @Override
    public ApplicationId getApplicationId() {

        return ApplicationId.WEB_SERVICES;
    }
}
