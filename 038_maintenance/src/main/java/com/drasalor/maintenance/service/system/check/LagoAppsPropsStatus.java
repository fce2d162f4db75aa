/*
 * Builds and caches the list of health messages for the LAGO application properties, and warns
 * when the properties file has changed since it was first seen. The first getHealthStatus call
 * records the file's modification time as a baseline, and each call compares the current time
 * against it. The cached list is rebuilt only when it is empty or a recheck is requested, using
 * the properties checker plus a database grants check. The file-change warning is added to a copy,
 * so the cache never holds it.
 */
package com.drasalor.maintenance.service.system.check;

import com.drasalor.common.appsconfig.LagoAppPropsChecker;
import com.drasalor.common.appsconfig.LagoAppPropsCheckerDataProvider;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.maintenance.core.configuration.LMDataSource;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDev;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.netix.component.common.core.NxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class LagoAppsPropsStatus {

    @Autowired
    private LMConfigSystem configSystem;
    @Autowired
    private LMConfigDev configDev;
    @Autowired
    private LMConfigDatabase configDatabase;

    /**
     * Holds the cached messages. It is null until the first getHealthStatus call, and it is
     * returned directly to callers when no file change is seen.
     */
    private List<String> lastHealthStatus;
    /**
     * Baseline modification time in epoch milliseconds. A value of 0 means it is not yet read or
     * could not be read, so the baseline read is tried again on the next call.
     */
    private long initialConfigFileTimestamp = 0;

    public List<String> getHealthStatus(@RequestParam boolean recheck) {
        getInitialConfigFileTimestamp();
        // When the dev skip flag is set, check() is not run, but the grants check below still runs
        // and its message is still added.
        if (lastHealthStatus == null || recheck) {
            LagoAppPropsChecker checker = new LagoAppPropsChecker(configSystem.getAllLagoAppProperties(), new LagoAppPropsCheckerDataProvider());
            if (!configDev.isSkipHealthCheck()) {
                checker.check();
            }
            lastHealthStatus = checker.getCheckErrorMessages();

            String missingGrantsMessage = checkMissingGrants();
            if (missingGrantsMessage != null) {
                // Added in place to the checker's list, which then becomes the cache.
                lastHealthStatus.add(missingGrantsMessage);
            }
        }
        long currentTimestamp = getConfigFileTimestamp();
        // Example: with a baseline of 1000 and a current value of 2000, callers get a copy with
        // the restart warning at index 0, formatted from 2000 ms. The cached list itself is left
        // unchanged.
        if (currentTimestamp != initialConfigFileTimestamp) {
            List<String> tempHealthStatus = new ArrayList<>(lastHealthStatus);
            tempHealthStatus.add(0, String.format("The LagoApplications.properties file was modified on %s, but LagoMaintenance (and possibly other LAGO applications) were not restarted. \n" +
                    "Please note that all applications will rely on data prior to the latest modification. \n" +
                    "It is highly recommended to restart all LAGO applications.",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTimestamp))));
            return tempHealthStatus;
        } else {
            return lastHealthStatus;
        }
    }

    /**
     * Opens a schema-owner connection and asks which grants the session user lacks on the owner's
     * objects. Returns null when none are missing; otherwise it returns one line per grant. A
     * connection failure surfaces as NxException and a query failure as ComoRuntimeException, and
     * both propagate out of getHealthStatus.
     */
    private String checkMissingGrants() {
        CMDb cmDb;
        try {
            cmDb = LMDataSource.createSchemaOwnerDatabaseConnection(configDatabase);
        } catch (Exception e) {
            throw new NxException("Failed to create schema owner DB connection", e);
        }
        // Try-with-resources closes the cursor on every path, including the early null return.
        try (SQLAccess sqlAccess = cmDb.getCursor()) {
            ListMap<String, String> missingGrants = SQLScriptTools.getMissingGrants(sqlAccess, configDatabase.getSchemaOwnerUsername(), configDatabase.getSessionUsername());
            if (missingGrants == null || missingGrants.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Missing grants for the database user:");
            // Each key of the ListMap produces one "- grant on value" line, using the value
            // returned by get for that key.
            for (String grant: missingGrants.keySet()) {
                sb.append("\n- ").append(grant).append(" on ").append(missingGrants.get(grant));
            }
            return sb.toString();
        } catch (ComoException e) {
            throw new ComoRuntimeException("Error to load the request body archive file. " + ExceptionUtils.getRootCauseMessage(e), e);
        }
    }

    /**
     * Records the baseline only while it is still 0, so later file changes never move it.
     */
    public void getInitialConfigFileTimestamp() {
        if (initialConfigFileTimestamp == 0) {
            initialConfigFileTimestamp = getConfigFileTimestamp();
        }
    }

    /**
     * Reads the last-modified time, in epoch milliseconds, of the file at the configured path. An
     * IOException is logged and yields 0.
     */
    public long getConfigFileTimestamp() {
        Path filePath = Paths.get(configSystem.getLagoAppsPropsFilePath());
        try {
            BasicFileAttributes attributes = Files.readAttributes(filePath, BasicFileAttributes.class);
            return attributes.lastModifiedTime().toMillis();
        } catch (IOException e) {
            Logger.APPLICATION.error("Can't load the LagoApplications.properties last modification date", e);
            return 0;
        }
    }
}
