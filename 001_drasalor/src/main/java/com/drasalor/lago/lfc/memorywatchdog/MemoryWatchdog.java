/*
 * Polls JVM heap usage every minute on a daemon timer and emails each configured recipient when
 * usage reaches a percentage threshold. start launches the timer only when the threshold is
 * positive and at least one address is configured. Each tick runs checkNow, which computes usage,
 * maps it through calculateAlertLevel to a level in 10-point steps above the threshold, and
 * suppresses repeats. Suppression uses two maps: one marks levels already sent during the current
 * stretch above the threshold and is cleared when usage drops below it, the other keeps the last
 * send time per level. start, stop and checkNow are synchronized on the instance, so the timer
 * thread and callers share this state consistently.
 */
package com.drasalor.lago.lfc.memorywatchdog;

import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.memorywatchdog.config.MemoryWatchdogConfig;
import com.drasalor.lago.lfc.memorywatchdog.config.MemoryWatchdogConfigLoader;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class MemoryWatchdog {

    private static final Duration CHECK_INTERVAL = Duration.ofMinutes(1);
    private static final Duration REPEAT_NOTIFICATION_INTERVAL = Duration.ofHours(1);

    private final MemoryWatchdogEmailNotifier emailNotifier;
    private final MemoryWatchdogConfig config;
    private final String applicationName;

    private Timer timer;
    private boolean started = false;
    private boolean currentlyBelowThreshold = true;

    /**
     * Keyed by alert level, this holds TRUE for levels already alerted since usage last rose to
     * the threshold, and handleBelowThreshold empties it.
     */
    private final Map<Integer, Boolean> sentInCurrentAboveCycle = new HashMap<>();
    /**
     * Keyed by alert level and never cleared, so the one-hour repeat limit still applies when
     * usage dips below the threshold and climbs back to the same level.
     */
    private final Map<Integer, Instant> lastSentByAlertLevel = new HashMap<>();

    /**
     * Fails fast with IllegalStateException if the web-service client factory is not initialized;
     * the config is read once here and kept for the instance's lifetime.
     */
    public MemoryWatchdog(IAccessor accessor, EmailClient emailClient, String applicationName) {
        SafeGuard.notNull(accessor, "Central config accessor missing");
        SafeGuard.notNull(applicationName, "Application name missing");
        boolean isInitialized = WebServiceClientFactory.getDefault().isInitialized();
        if (!isInitialized) {
            throw new IllegalStateException("Cannot initialize MemoryWatchdog: WebServiceClientFactory is not initialized.");
        }
        MemoryWatchdogConfigLoader configLoader = new MemoryWatchdogConfigLoader(accessor);
        this.applicationName = applicationName;
        this.emailNotifier = new MemoryWatchdogEmailNotifier(emailClient, applicationName);
        this.config = configLoader.loadConfig();
    }

    public synchronized void start() {

        // ---- Check if already started ----
        if (started) {
            Logger.APPLICATION.trace("Memory watchdog already started.");
            return;
        }

        // ---- Check configuration ----
        if (!isEnabled()) {
            Logger.APPLICATION.trace("Memory watchdog is disabled for application \"%s\" (threshold=%d, emails configured=%d)."
                    .formatted(applicationName, config.getMemoryUsageThresholdPercent(), config.getMemoryAlertEmails().size()));
            return;
        }

        started = true;

        // ---- Create timer ----
        timer = new Timer("MemoryWatchdogTimer", true);

        // A delay of 0 makes the first check run at once, then once per minute; the daemon flag
        // keeps the timer thread from holding the JVM open.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                try {
                    checkNow();
                } catch (Exception e) {  // NOSONAR catching everything keeps the timer running
                    Logger.APPLICATION.error("Memory watchdog execution failed: " + e.getMessage(), e);
                }
            }
        }, 0, CHECK_INTERVAL.toMillis());

        Logger.APPLICATION.trace("Memory watchdog started for application \"%s\" with a threshold of %d%%."
                .formatted(applicationName, config.getMemoryUsageThresholdPercent()));
    }

    /**
     * Cancels the timer and clears started, so a later start creates a new Timer, because a
     * cancelled Timer cannot be rescheduled.
     */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        started = false;
        Logger.APPLICATION.trace("Memory watchdog stopped for application \"%s\"."
                .formatted(applicationName));
    }

    private synchronized void checkNow() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long used = rt.totalMemory() - rt.freeMemory();
        // Guards the division below against a zero or negative maximum.
        if (max <= 0) {
            return;
        }
        // Example: 768 MB used of 1024 MB gives 75.0, which rounds to 75.
        int usage = (int) Math.round((used * 100.0) / max);
        int minAlertThreshold = config.getMemoryUsageThresholdPercent();
        if (usage < minAlertThreshold) {
            handleBelowThreshold();
            return;
        }
        if (currentlyBelowThreshold) {
            // Rising edge: the above-threshold cycle starts here
            currentlyBelowThreshold = false;
        }
        int alertLevel = calculateAlertLevel(usage, minAlertThreshold);
        // Each level alerts at most once per above-threshold cycle, so staying at the same level
        // sends no further mail.
        if (wasSentInCurrentAboveCycle(alertLevel)) {
            return;
        }
        Instant now = Instant.now();
        Instant last = lastSentByAlertLevel.get(alertLevel);
        // Even in a new cycle, a level is not re-sent until one hour has passed since its last
        // alert.
        if (last != null && Duration.between(last, now).compareTo(REPEAT_NOTIFICATION_INTERVAL) < 0) {
            return;
        }
        sendAlert(alertLevel, usage, used, max, now);
    }

    private boolean isEnabled() {
        return config.getMemoryUsageThresholdPercent() > 0 && !config.getMemoryAlertEmails().isEmpty();
    }

    private void handleBelowThreshold() {
        currentlyBelowThreshold = true;
        sentInCurrentAboveCycle.clear();
    }

    private boolean wasSentInCurrentAboveCycle(int alertLevel) {
        return Boolean.TRUE.equals(sentInCurrentAboveCycle.get(alertLevel));
    }

    private void markSent(int alertLevel, Instant timestamp) {
        sentInCurrentAboveCycle.put(alertLevel, Boolean.TRUE);
        lastSentByAlertLevel.put(alertLevel, timestamp);
    }

    private void sendAlert(int alertLevel, int usage, long usedBytes, long maxBytes, Instant now) {

        long usedMb = usedBytes / (1024 * 1024);
        long maxMb = maxBytes / (1024 * 1024);

        Logger.APPLICATION.log("Memory alert triggered for application \"%s\": usage=%d%% (threshold level=%d%%, used=%d MB, max=%d MB, recipients=%d)."
                .formatted(applicationName, usage, alertLevel, usedMb, maxMb, config.getMemoryAlertEmails().size()));

        for (EmailAddress email : config.getMemoryAlertEmails()) {
            try {
                emailNotifier.sendMail(email, alertLevel, usage, usedMb, maxMb);
            } catch (Exception e) {
                Logger.APPLICATION.error("Failed to send memory alert to "
                        + Email.maskEmail(email) + ": " + e.getMessage(), e);
            }
        }
        // Marked after the loop even if some recipients failed, so a failing address does not
        // trigger a resend every minute.
        markSent(alertLevel, now);
    }

    /**
     * Levels step in tens from the threshold, not from zero. Example: with threshold 75, usage
     * 75–84 gives 75, and 92 gives 75 + (17/10)*10 = 85. Exactly 100 always gives 100, and usage
     * below the threshold gives -1.
     */
    public static int calculateAlertLevel(int usage, int threshold) {
        if (usage < threshold) {
            return -1;
        }
        if (usage == 100) {
            return 100;
        }
        return threshold + (((usage - threshold) / 10) * 10);
    }
}
