/*
 * Holds the start-up inputs of one bus instance: the application context, the data source
 * settings, the default LFS client settings and a function that finds LFS client settings by name.
 * The name, plugin watch interval and servlet home are read from the application context on each
 * call, not cached, so they follow whatever that context returns at the time.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.servlet.CMApplicationContext;

import java.util.function.Function;

/**
 * This class gathers all available configuration data in one place.
 *
 */
public class LMBConfiguration {
    private final CMApplicationContext appCtx;
    private final CMDataSourceConfiguration dsConfiguration;
    private final LfsClientConfiguration lfsConfiguration;
    private final Function<String, LfsClientConfiguration> lfsClientConfigByNameProvider;

    public LMBConfiguration(CMApplicationContext appCtx, CMDataSourceConfiguration dsConfiguration, LfsClientConfiguration lfsConfiguration, Function<String, LfsClientConfiguration> lfsClientConfigByNameProvider) {
	this.appCtx = appCtx;
	this.dsConfiguration = dsConfiguration;
	this.lfsConfiguration = lfsConfiguration;
	this.lfsClientConfigByNameProvider = lfsClientConfigByNameProvider;
    }

    public String getName() {
	return appCtx.getParam("Name");
    }

    public int getPluginWatchInterval() {
	// Parsed on every call. LMBCore.start schedules the plug-in watcher only when this is above
	// zero, and treats it as minutes.
	return NumberTools.parseInt(appCtx.getParam("PluginWatchInterval"));
    }

    public CMDataSourceConfiguration getDataSourceConfiguration() {
	return dsConfiguration;
    }

    public LfsClientConfiguration getLfsClientConfiguration() {
	return lfsConfiguration;
    }

    public LfsClientConfiguration getLfsClientConfigurationByLfsName(String lfsName) {
	// The lookup is left to the function passed to the constructor; its result, null included, is
	// returned as is.
	LfsClientConfiguration configByName = lfsClientConfigByNameProvider.apply(lfsName);
	return configByName;
    }

    public String getServletHome() {
	return appCtx.getServletHome();
    }

    public CMApplicationContext getApplicationContext() {
	return appCtx;
    }
}
