/*
 * Loads one snapshot's metadata by building a MetadataHandler on the configured maintenance temp
 * files path at each call and fetching the entry for the given id.
 */
package com.drasalor.maintenance.views.snapshots.bridge;

import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;

public class SnapshotDataHandler implements ISnapshotDataHandler {

    @Override
    public MetadataEntry loadMetadata(String snapshotId) {
        MetadataHandler metadataHandler = new MetadataHandler(LagoGlobalContext.getConfigSystem().getLagoMaintenanceTempFilesPath());
        return metadataHandler.getEntry(snapshotId);
    }

}
