/*
 * Starts and stops one message bus instance; both methods lock on the core, and a running flag
 * turns repeated calls into no-ops. Start checks the configuration and builds the shared
 * LMBContext. It then registers a keep-alive process, sets up the web service and LFS URLs, the
 * time zone and a memory watchdog, and loads plug-ins. Next it builds the LagoContext from a
 * database cursor, then runs each enabled plug-in on a worker pool and records its HTTP service
 * and process IDs in the context maps. Stop undoes this in turn and ends by disconnecting the data
 * source.
 */
package com.drasalor.lago.messagebus.core;

import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.memorywatchdog.MemoryWatchdog;
import com.drasalor.lago.lfc.processregistration.ProcessKeepAlive;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.messagebus.config.LMBSettings;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.service.IHttpServiceHandler;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Lago Message Bus core class. Handles startup and shutdown of all services,
 * workers and plug-ins.
 *
 *
 */
public class LMBCore {

    private ExecutorService timer;
    private ScheduledExecutorService scheduler;
    private LMBContext context;
    private ProcessKeepAlive process;
    /**
     * Set only at the end of a successful start and cleared at the end of stop. An early return or
     * exception in start leaves it false, so start can be called again.
     */
    private boolean running;

    private CMCustomer customer;

    private MemoryWatchdog memoryWatchdog;

    private static final String GLOBAL_LMB_TEMP_DIR_TEMPLATE = "globalLMBTempDir";

    /**
     * Any non-null value passes, so an empty name still counts as set; for null the message is
     * logged and false returned.
     */
    private static boolean isSet(Object string, String message) {
	if (string != null) {
	    return true;
	}
	Logger.SERVER.error(message);
	return false;
    }

    private boolean isPropertiesSound(LMBConfiguration lmbConfig) {
        // Uses &= rather than returning early, so every missing setting is logged in one pass.
        boolean sound = true;
        sound &= isSet(lmbConfig.getName(), "LagoMessageBus name not set.");
        sound &= isSet(lmbConfig.getLfsClientConfiguration(), "LagoFS configuration not set.");
        return sound;
    }

    public synchronized void start(LMBConfiguration lmbConfig) throws ComoException {
	if (running) {
	    return;
	}

	Logger.SERVER.log("### Starting LagoMessageBus ###");

	if (!isPropertiesSound(lmbConfig)) {
	    Logger.SERVER.error("Properties unsound, start omitted.");
	    return;
	}

	// Set up context
	context = new LMBContext(lmbConfig);
	LMBSettings settings = context.getSettings();

	// Register process
	process = new ProcessKeepAlive(context);
	process.register(ApplicationId.LMB_CORE, settings.getConfiguration().getName(), settings.getConfiguration().getName(), null);

	// check for available web service
	if (!WebServiceClientFactory.isDefaultServiceUrlInitialized()) {
	    String serviceUrl = context.getConfiguration().getApplicationContext().getGlobalWebServiceUrl();
	    WebServiceClientFactory.init(serviceUrl);
	}
	WebServiceClientFactory wsf = WebServiceClientFactory.getDefault();
	if (wsf.isInitialized()) {
	    Logger.SERVER.log("WebService URL: " + wsf.getServiceUrl());
	} else {
	    Logger.SERVER.error("No WebService URL defined.");
	}

	// check lago-fs availability
	String lfsUrl = settings.getLfsSettings().getLfsUrl();
	// An unusable LFS URL is only logged; start carries on.
	if ((lfsUrl.length() == 0) || lfsUrl.equalsIgnoreCase("http://")) {
		Logger.SERVER.error(
		    "LagoFS configuration name not valid: "
		    + context.getConfiguration().getLfsClientConfiguration().getLfsName());
	} else {
	    Logger.SERVER.log("LagoFS URL: " + lfsUrl);
	}

	// set default time zone
	String aCompanyTimeZone = settings.getCentralConfig().getValue("LAGO", "Admin", "CompanyTimeZone");
	// An empty value leaves the JVM default alone. TimeZone.getTimeZone returns GMT for an unknown
	// ID, and setDefault changes the zone for the whole JVM.
	if (!StringTools.isEmpty(aCompanyTimeZone)) {
	    TimeZone tz = TimeZone.getTimeZone(aCompanyTimeZone);
	    Logger.SERVER.log("Setting time zone to " + tz.getDisplayName(Locale.US));

	    TimeZone.setDefault(tz);
	}

	memoryWatchdog = new MemoryWatchdog(context.getSettings().getMasterDataAccessor().getGlobalCentralConfigAccessor(), new EmailClient(), "LagoMessageBus");
	memoryWatchdog.start();

	// collection of available services
	LMBCoreMaintenance mSrv = new LMBCoreMaintenance(this, context);
	// The maintenance service is added first, so a plug-in that claims its ID "maintenance" is
	// rejected as ambiguous in the loop below.
	context.services = new HashMap<>();
	context.services.put(mSrv.getServiceId(), mSrv);

	// load all plugins
	Logger.SERVER.log("Loading plug-ins.");
	context.plugins = PluginLoader.loadPlugins(context);
	for (ILagoMessageBusPlugin plugin : context.plugins) {
	    Logger.SERVER.log("Plug-in '" + plugin.getDisplayName() + "' loaded.");
	}

	// get customer installation details and set up the LagoContext
	try (SQLAccess sqlAcc = context.getCursor()) {
		// try-with-resources closes the cursor when the block ends. Only IOException, as thrown
		// when creating temp directories, is wrapped; ComoExceptions pass straight up.
		customer = sqlAcc.getDb().getCustomer();

		RightsDataProvider rightsDataProvider = new RightsDataProvider(context);
		// Each start creates two new temp directories, one prefixed with the LFS user name and one
		// with the fixed template. Each getLfsClient call builds a new client, so three separate
		// clients are made here.
		MasterAccessor masterAccessor = new MasterAccessor(context.getSettings().getLocale(), new RightsChecker(rightsDataProvider), context.getSettings().getMasterDataAccessor(),
		    context.getLfsClient().getLfsUser(), "", Files.createTempDirectory(context.getLfsClient().getLfsUser()).toFile().getAbsolutePath(),
		    context.getLfsClient(), Files.createTempDirectory(GLOBAL_LMB_TEMP_DIR_TEMPLATE).toFile().getAbsolutePath(), OS.UNKNOWN, "", context.getPwCrypt());
		// The rights provider and the master accessor refer to each other, so the provider is
		// built first and given the accessor afterwards.
		rightsDataProvider.setMasterAccessor(masterAccessor);
		LagoContextContainer container = new LagoContextContainer();
		container.setMasterAccessor(masterAccessor);
		container.setExtendableSession(new ExtendableSession());
		container.setCursorFactory(context);
		container.setLagoUrl(context.getConfiguration().getApplicationContext().getLagoUrl());
		container.setLagoMessageBusUrl(context.getConfiguration().getApplicationContext().getMessageBusUrl());
		LagoContext.setComplete(container);
	} catch (IOException ioe) {
		Logger.SERVER.error("could not create LagoContext");
		throw new ComoException(ErrorType.IO_EXCEPTION, ioe);
	}

	timer = Executors.newCachedThreadPool(new NamingThreadFactory("Plug-in Worker", true));
	for (LMBPluginProxy plugin : context.plugins) {
	    if (!plugin.isEnabled()) {
		// plugin is not enabled
		continue;
	    }

	    // run plug-in!
	    timer.submit(plugin);

	    // The plug-in is submitted before its IDs are checked, so one with a missing or duplicate
	    // ID still runs; continue only skips its registration. A failed service-ID check also
	    // skips the process registration for that plug-in.
	    if (plugin.isHttpService()) {
		// register HTTP service
		String srvId = plugin.getServiceId();
		if (srvId == null) {
		    Logger.SERVER.error("HTTP service '" + plugin.getDisplayName() + "' has no valid ID.");
		    continue;
		}
		// The first plug-in to claim an ID keeps it; later ones with the same ID are logged and
		// left out of the map.
		if (context.services.containsKey(srvId)) {
		    Logger.SERVER.error("HTTP service '" + plugin.getDisplayName() + "' has ambiguous ID.");
		    continue;
		}
		context.services.put(srvId, plugin);
	    }

	    if (plugin.isProcess()) {
		// register plug-in process
		String processId = plugin.getProcessId();
		if (processId == null) {
		    Logger.SERVER.error("Process '" + plugin.getDisplayName() + "' has no valid ID.");
		    continue;
		}
		if (context.processes.containsKey(processId)) {
		    Logger.SERVER.error("Process '" + plugin.getDisplayName() + "' has ambiguous ID.");
		    continue;
		}
		context.processes.put(processId, plugin);
	    }
	}// plugin loop

	// One thread runs both the keep-alive task (at once, then every 300 seconds) and the optional
	// watcher, so a long run of one delays the other.
	scheduler = Executors.newSingleThreadScheduledExecutor(new NamingThreadFactory("Scheduler", false));

	// Invoke the keep-alive process
	scheduler.scheduleAtFixedRate(process, 0, 300, TimeUnit.SECONDS);

	// Invoke the plug-in watcher
	int pwi = context.getConfiguration().getPluginWatchInterval();
	// Example: an interval of 5 runs the watcher first after 5 minutes and then every 5 minutes;
	// zero or less means no watcher.
	if (pwi > 0) {
	    Runnable watcher = new PluginWatcher(context);
	    scheduler.scheduleAtFixedRate(watcher, pwi, pwi, TimeUnit.MINUTES);
	}

	running = true;
	Logger.SERVER.log("### LagoMessageBus '" + context.getConfiguration().getName() + "' started ###");
    }

    public synchronized void stop() {
	if (!running) {
	    return;
	}
    String name = context.getConfiguration().getName();
	Logger.SERVER
		.log("### Shutting down LagoMessageBus '" + name + "' ###");

	if (memoryWatchdog != null) {
		Logger.SERVER.log("Stopping memory watchdog...");
		memoryWatchdog.stop();
	}

	// stop plug-ins asynchronously...
	final ExecutorService shutdownService = Executors.newCachedThreadPool(new NamingThreadFactory("Shutdown", false));

	// Each plug-in stops in its own task, so one slow plug-in does not hold up the others. The
	// wait below allows 30 seconds in total, and stop continues whether or not they have finished.
	for (LMBPluginProxy plugin : context.plugins) {
	    shutdownService.execute(() -> {
		plugin.stop();
		Logger.SERVER.log("Plug-in stopped: " + plugin.getDisplayName());
	    });
	}
	shutdownService.shutdown();
	try {
	    shutdownService.awaitTermination(30, TimeUnit.SECONDS);
	} catch (InterruptedException e) {
	    Logger.SERVER.error("Timeout while waiting for plug-ins to shut down.");
	}

	// shutdownNow interrupts plug-in tasks still running, and stop does not wait for them to end.
	timer.shutdownNow();
	timer = null;

	// Shutting down the scheduler stops further runs of the keep-alive and watcher tasks.
	scheduler.shutdown();
	scheduler = null;

	if (process != null) {
	    process.unregister();
	    process = null;
	}
	// The data source is disconnected last. Once context is cleared, getPluginInfo and
	// getHttpService need a new start, since both read through it.
	context.getDataSource().disconnect();
	context = null;
	running = false;
	Logger.SERVER.log("### LagoMessageBus '" + name + "' shut down ###");
    }

    public List<LMBPluginInfo> getPluginInfo() {
	List<LMBPluginInfo> infos = new ArrayList<>();
	for (LMBPluginProxy proxy : context.plugins) {
	    // A disabled plug-in is still listed when isDefaultVisible accepts the customer read
	    // during start. The list is sorted by LMBPluginInfo's natural order.
	    if (proxy.isEnabled() || proxy.isDefaultVisible(customer)) {
		infos.add(new LMBPluginInfo(proxy));
	    }
	}
	Collections.sort(infos);
	return infos;
    }

    public IHttpServiceHandler getHttpService(String serviceId) {
	return context.services.get(serviceId);
    }

}
