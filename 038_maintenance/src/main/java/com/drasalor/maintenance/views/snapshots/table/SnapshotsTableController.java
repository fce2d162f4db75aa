/*
 * Drives a paged snapshot table: preloadImpl caches every metadata entry from the provider and
 * reports the row count, and getPageImpl slices that cache into pages of 100 rows. Running
 * snapshots also show elapsed time in their status cell. The isReady checks search the same cache
 * for the first selected row, so they rely on a preload having run.
 */
package com.drasalor.maintenance.views.snapshots.table;

import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewTools;
import com.drasalor.netix.component.table.core.data.NxTableRow;

import java.time.Instant;
import java.util.List;

public class SnapshotsTableController extends NxLagoTableController<MetadataEntry> {

    private final ISnapshotsTableDataProvider dataProvider;
    /**
     * Filled by preloadImpl and shared by paging and the selection checks; null until the first
     * preload.
     */
    private List<MetadataEntry> snapshots;

    private static final int ROWS_PER_PAGE = 100;

    public SnapshotsTableController(final ISnapshotsTableDataProvider dataProvider) {
        this.dataProvider = dataProvider;
        init();
    }

    protected void init() {
        addColumn(SnapshotsTableColumns.Name);
        addColumn(SnapshotsTableColumns.Creator);
        addColumn(SnapshotsTableColumns.Status);
        addColumn(SnapshotsTableColumns.Finished);
        addColumn(SnapshotsTableColumns.FileSize);
        setRowsPerPage(ROWS_PER_PAGE);
    }

    @Override
    protected void preloadImpl() {
        snapshots = dataProvider.preloadSnapshots();
        setRowsNumber(snapshots.size());
    }

    @Override
    protected List<NxTableRow<MetadataEntry>> getPageImpl(int page) {
        // Page 0 covers indices 0 to 99 and page 1 covers 100 to 199; the end is clamped to the
        // list size, so 250 entries give 50 rows on page 2.
        int firstIndex = page * ROWS_PER_PAGE;
        List<MetadataEntry> tempSnapshots = snapshots.subList(firstIndex, Math.min(firstIndex + ROWS_PER_PAGE, snapshots.size()));
        return tempSnapshots.stream().map(this::createRow).toList();
    }

    private NxTableRow<MetadataEntry> createRow(final MetadataEntry snapshot) {
        // Rows are keyed by snapshot id, which the selection checks below match against.
        var row = new NxTableRow<MetadataEntry>(snapshot.getSnapshotId());
        row.setData(snapshot);
        row.addValue(SnapshotsTableColumns.Name, snapshot.getConfiguration().getConfigName());
        row.addValue(SnapshotsTableColumns.Creator, snapshot.getConfiguration().getCreatedBy());
        row.addValue(SnapshotsTableColumns.Finished, SnapshotsViewTools.dateTimeToString(snapshot.getFinishedDate()));
        row.addValue(SnapshotsTableColumns.FileSize, SnapshotsViewTools.formatFileSize(snapshot.getSnapshotFileSize()));

        TaskStatus status = TaskStatus.getEnum(snapshot.getStatus());
        String statusLabel = status.label;

        if (status == TaskStatus.IN_WORK) {
            // Example of formatted working time:
            // 4d 21h 23m 30s
            Instant instant = Instant.parse(snapshot.getStartedDate());
            // Elapsed time runs from the parsed start instant to the last update time in epoch
            // milliseconds, not to the current time.
            long workingMilliseconds = snapshot.getLastTimeUpdated() - instant.toEpochMilli();
            statusLabel += " (" + formatWorkingTime(workingMilliseconds) + ")";
        }

        row.addValue(SnapshotsTableColumns.Status, statusLabel);
        return row;
    }

    public static String formatWorkingTime(long workingMilliseconds) {
        // Seconds are truncated and rounded down to a multiple of five: 425,012,345 ms gives
        // 425,010 s, which splits into 4 days, 22 h, 3 m and 30 s and prints as 4d 22h 3m 30s.
        long totalSeconds = workingMilliseconds / 1_000 / 5 * 5;
        // Anything under five seconds, including negative durations, prints as 0s.
        if (totalSeconds < 5) return "0s";

        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("d ");
        // Once a larger unit appears, every smaller one is printed even when zero, e.g. 1d 0h 0m
        // 5s; 90,000 ms prints as 1m 30s.
        if (days > 0 || hours > 0) sb.append(hours).append("h ");
        if (days > 0 || hours > 0 || minutes > 0) sb.append(minutes).append("m ");
        sb.append(seconds).append("s");
        return sb.toString().trim();
    }

    public boolean isReadyForDownload() {
        if (getSelectedRowIds().isEmpty()) return false;

        // Only the first selected row is checked; downloading requires a FINISHED status.
        String snapshotId = getSelectedRowIds().get(0);
        MetadataEntry metadataEntry = snapshots.stream().filter(snapshot -> snapshot.getSnapshotId().equals(snapshotId)).findFirst().orElse(null);
        return metadataEntry != null && metadataEntry.getStatus().equals(TaskStatus.FINISHED.value);
    }

    public boolean isReadyToDelete() {
        if (getSelectedRowIds().isEmpty()) return false;

        String snapshotId = getSelectedRowIds().get(0);
        MetadataEntry metadataEntry = snapshots.stream().filter(snapshot -> snapshot.getSnapshotId().equals(snapshotId)).findFirst().orElse(null);
        // Deletion is allowed only for a finished, failed or stopped snapshot.
        return metadataEntry != null && (metadataEntry.getStatus().equals(TaskStatus.FAILED.value)
                || metadataEntry.getStatus().equals(TaskStatus.STOPPED.value)
                || metadataEntry.getStatus().equals(TaskStatus.FINISHED.value)
        );
    }

    public boolean isReadyToStop() {
        if (getSelectedRowIds().isEmpty()) return false;

        String snapshotId = getSelectedRowIds().get(0);
        MetadataEntry metadataEntry = snapshots.stream().filter(snapshot -> snapshot.getSnapshotId().equals(snapshotId)).findFirst().orElse(null);
        return metadataEntry != null && metadataEntry.getStatus().equals(TaskStatus.IN_WORK.value);
    }

}
