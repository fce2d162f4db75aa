/*
 * Hosts the automat as a message-bus plugin: start reads its properties, builds an Automat with a
 * file-service client and context settings, and schedules it on one named background thread. stop
 * shuts the scheduler down and then stops the automat. Both methods are synchronized, so they
 * cannot overlap.
 */
package com.drasalor.lago.automat.plugin;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutomatPlugin implements ILagoMessageBusPlugin {

    /**
     * Interval is in seconds and timeout in minutes; each is used when its property is absent or
     * not a number.
     */
    private static final int DEFAULT_INTERVAL = 10; // 10 seconds
    private static final int DEFAULT_TIMEOUT = 15; // 15 minutes
    private static final String PROPERTY_TRANSFER_NAME = "transfer.Name";
    private static final String DEFAULT_TRANSFER_SERVER_CONFIG_SECTION = "TransferServer";

    /**
     * A single thread with a fixed delay means runs of the automat never overlap. The next run
     * starts only the given delay after the previous one ends.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamingThreadFactory("Automat", false));
    private Automat automat;

    public String getDisplayName() {
        return "Automat";
    }

    public String getPropertyPrefix() {
        return "automat";
    }

    public synchronized void start(LMBContext context, CMProperties properties) throws ComoException {
        String pName = properties.getProperty("Name");
        String pTypes = properties.getProperty("Types");
        String pInterval = properties.getProperty("Interval");
        String pTimeout = properties.getProperty("Timeout");

        if (pName == null || pName.length() == 0) {
            throw new ComoException("No automat name specified.", ErrorType.INVALID_ARGUMENT);
        }

        List<AutoJobTypeEnum> types = new ArrayList<AutoJobTypeEnum>();
        if (pTypes != null) {
            // Types are a comma-separated list of numeric codes. Tokens that do not parse become
            // -1, and any token that does not map to a job type is skipped. For example, "3, x"
            // keeps only the type for code 3, if that code exists.
            for (String token : pTypes.split(",")) {
                AutoJobTypeEnum type = AutoJobTypeEnum.getEnum(NumberTools.parseShort(token.trim(), (short)-1));
                if (type != null) {
                    types.add(type);
                }
            }
        }
        if (types.size() == 0) {
            throw new ComoException("No job types specified.", ErrorType.INVALID_ARGUMENT);
        }

        // Nothing here rejects zero or negative values: scheduleWithFixedDelay throws for a delay
        // that is not positive, and a negative timeout is passed on unchanged.
        int interval = NumberTools.parseInt(pInterval, DEFAULT_INTERVAL);
        int timeout = NumberTools.parseInt(pTimeout, DEFAULT_TIMEOUT);

        final LFSClient lfsClient = new LFSClient();
        lfsClient.setServlet(context.getSettings().getLfsSettings().getLfsUrl(), context.getSettings().getLfsSettings().getLfsUsername(),
                context.getSettings().getLfsSettings().getLfsPassword());

        // The transfer-server section name falls back to "TransferServer". The timeout is
        // converted from minutes to milliseconds, so the default 15 becomes 900000.
        this.automat = new Automat(context, lfsClient, types, pName,
                context.getConfiguration().getApplicationContext().getApplicationProperties().getProperty(PROPERTY_TRANSFER_NAME, DEFAULT_TRANSFER_SERVER_CONFIG_SECTION),
                context.getSettings().getMasterDataAccessor(), context.getSettings().getCentralConfig(),
                context.getSettings().getLocale(), timeout * 1000L * 60L,
                context.getConfiguration().getApplicationContext().getParam("TempFilesDir"), context.getPwCrypt());

        // The first run happens one interval after start, not immediately.
        executor.scheduleWithFixedDelay(automat, interval, interval, TimeUnit.SECONDS);

    }

    public synchronized void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        // Shutdown keeps further periodic runs from being scheduled but does not wait for a run
        // already in progress. The automat's own stop is called after that.
        executor.shutdown();
        if (this.automat != null) {
            this.automat.stop();
        }
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
    }
}
