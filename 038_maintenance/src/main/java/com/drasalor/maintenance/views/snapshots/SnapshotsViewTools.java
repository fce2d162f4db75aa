/*
 * Holds static helpers for the snapshots view. Most of them read the snapshot metadata kept under
 * the Lago maintenance temp files path. Each helper builds a new MetadataHandler and looks up the
 * entry by snapshot id. A missing entry is a normal case with a fixed outcome in each helper. The
 * class also formats file sizes and ISO instants for display, and marks snapshots left in progress
 * as failed.
 */
package com.drasalor.maintenance.views.snapshots;

import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SnapshotsViewTools {
    private SnapshotsViewTools() {
        // This is a helper class
    }

    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0 MB";
        }

        // 1048576 and 1073741824 are 2^20 and 2^30, so "MB" and "GB" here are binary units. For
        // example, 524288 bytes gives mb = 0.5 and the text "0.50 MB", while 2^30 bytes gives mb =
        // 1024 and the text "1.0 GB". String.format uses the default locale, so the decimal
        // separator can differ.
        double mb = size / 1048576.;
        double gb = size / 1073741824.;

        if (mb < 1) {
            return String.format("%.2f MB", mb);
        } else if (mb < 1000) {
            return String.format("%.1f MB", mb);
        } else {
            return String.format("%.1f GB", gb);
        }
    }

    /**
     * A snapshot with no metadata entry counts as deletable. Otherwise its status must be failed,
     * stopped or finished.
     */
    public static boolean mayDeleteSnapshot(String snapshotId) {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        MetadataEntry metadataEntry = metadataHandler.getEntry(snapshotId);
        if (metadataEntry == null) {
            return true;
        } else {
            return metadataEntry.getStatus().equals(TaskStatus.FAILED.value) ||
                    metadataEntry.getStatus().equals(TaskStatus.STOPPED.value) ||
                    metadataEntry.getStatus().equals(TaskStatus.FINISHED.value);
        }
    }

    /**
     * Unlike deletion, a missing entry means the snapshot cannot be stopped. Only the in-work
     * status allows it.
     */
    public static boolean mayStopSnapshot(String snapshotId) {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        MetadataEntry metadataEntry = metadataHandler.getEntry(snapshotId);
        if (metadataEntry == null) {
            return false;
        } else {
            return metadataEntry.getStatus().equals(TaskStatus.IN_WORK.value);
        }
    }

    public static void deleteSnapshot(String snapshotId) {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        MetadataEntry metadataEntry = metadataHandler.getEntry(snapshotId);
        // With no entry, or an entry whose working directory path is blank, nothing is deleted and
        // the metadata entry stays in place.
        if (metadataEntry == null || StringUtils.isBlank(metadataEntry.getSnapshotWorkingDirPath())) {
            return;
        }

        File workingDir = new File(metadataEntry.getSnapshotWorkingDirPath());
        if (workingDir.exists()) {
            FileTools.deleteDir(workingDir);
        }

        // The metadata entry is removed even when the working directory was already gone from
        // disk.
        metadataHandler.deleteEntry(snapshotId);
    }

    public static String getSnapshotFilePath(String snapshotId) {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        MetadataEntry metadataEntry = metadataHandler.getEntry(snapshotId);
        if (metadataEntry == null) {
            return null;
        } else {
            return metadataEntry.getSnapshotFullFilePath();
        }
    }

    public static String dateTimeToString(String isoDateTime) {
        if (StringUtils.isBlank(isoDateTime)) {
            return "";
        }

        // The input must be an ISO-8601 instant, or Instant.parse throws DateTimeParseException.
        // The result is shown in the system time zone, with month names in the Lago global locale.
        Instant instant = Instant.parse(isoDateTime);
        ZonedDateTime zonedDateTime = instant.atZone(ZoneId.systemDefault());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm:ss", LagoGlobalContext.getLocale());

        return zonedDateTime.format(formatter);
    }

    public static void fixUnfinishedSnapshots(String tempFilesPath) {
        if (tempFilesPath == null) {
            return;
        }
        MetadataHandler metadataHandler = new MetadataHandler(tempFilesPath);
        List<MetadataEntry> entries = metadataHandler.getMetadataEntries();
        for (MetadataEntry entry : entries) {
            // Each entry still marked as in work is changed to failed, given an explanatory
            // message, and written back through its own updateEntry call. Entries with any other
            // status are left as they are.
            if (entry.getStatus().equals(TaskStatus.IN_WORK.value)) {
                entry.setStatus(TaskStatus.FAILED.value);
                entry.getMessages().add("The snapshot was not finished properly.");
                metadataHandler.updateEntry(entry);
            }
        }
    }

}
