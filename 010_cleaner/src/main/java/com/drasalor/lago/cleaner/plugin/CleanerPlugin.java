package com.drasalor.lago.cleaner.plugin;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.cleaner.Cleaner;
import com.drasalor.lago.cleaner.CleanerSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

public class CleanerPlugin implements ILagoMessageBusPlugin {

    // Cleaner
    private Cleaner cleaner;
    // Scheduler
    private ScheduleExecutor executor;

    /**
     * Gets the display name for the plugin.
     *
     * @return The display name.
     */
    @Override
    public String getDisplayName() {
        return "Cleaner";
    }

    /**
     * Gets the PropertyPrefix.
     *
     * @return The property prefix.
     */
    @Override
    public String getPropertyPrefix() {
        return "cleaner";
    }

    /**
     * Plugin entry point and init.
     *
     * @param context The LagoMessageBusContext.
     * @param properties Properties for this plugin.
     * @throws ComoException If an error occurred.
     */
    @Override
    public void start(LMBContext context, CMProperties properties) throws ComoException {
        // Load the Settings
        String value = properties.getProperty("Tables", "");
        // An empty Tables value gives empty settings. The cleaner is still scheduled but cleans
        // nothing.
        CleanerSettings settings = CleanerSettings.valueOf(value);
        executor = new ScheduleExecutor(getDisplayName());
        cleaner = new Cleaner(context, settings);
        // Run the cleaner on schedule.
        Schedule schedule = new Schedule();
        // This default applies only when the Schedule property is absent.
        schedule.add(properties.getProperty("Schedule", "1-5 23:00"));
        // With no schedule entries, the cleaner is never run.
        if (!schedule.isEmpty()) {
            executor.schedule(cleaner, schedule);
        }
    }

    /**
     * Plugin shutdown.
     *
     * @throws ComoException If an error occurred.
     */
    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        if (null != executor) {
            // The executor must be shut down before cleaner.stop() clears the context.
            executor.shutdown();
            executor = null;
        }
        if (cleaner != null) {
            cleaner.stop();
        }
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
    }
}
