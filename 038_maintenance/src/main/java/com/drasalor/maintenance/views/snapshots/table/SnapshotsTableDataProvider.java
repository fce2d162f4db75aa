/*
 * Loads all snapshot metadata for the table by building a MetadataHandler on the configured
 * maintenance temp files path at each call, the same location the single-snapshot loader reads.
 */
package com.drasalor.maintenance.views.snapshots.table;

import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;

import java.util.List;

public class SnapshotsTableDataProvider implements ISnapshotsTableDataProvider {

    @Override
    public List<MetadataEntry> preloadSnapshots() {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        return metadataHandler.getMetadataEntries();
    }

}
