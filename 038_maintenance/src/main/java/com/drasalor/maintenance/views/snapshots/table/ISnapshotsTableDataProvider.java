/*
 * Supplies the full list of snapshot metadata entries for the table.
 */
package com.drasalor.maintenance.views.snapshots.table;

import com.drasalor.maintenance.service.replicator.common.MetadataEntry;

import java.util.List;

public interface ISnapshotsTableDataProvider {

    List<MetadataEntry> preloadSnapshots();

}
