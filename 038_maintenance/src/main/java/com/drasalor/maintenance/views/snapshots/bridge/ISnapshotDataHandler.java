/*
 * Looks up one snapshot's metadata entry by its id.
 */
package com.drasalor.maintenance.views.snapshots.bridge;

import com.drasalor.maintenance.service.replicator.common.MetadataEntry;

interface ISnapshotDataHandler {

    MetadataEntry loadMetadata(String snapshotId);

}
