/*
 * Shows one snapshot's metadata in the inherited form and keeps it read-only. The constructor sets
 * the read-only state, stores the id and then calls init, which loads the entry through the shared
 * data handler and copies each field into its unit, formatting dates and sizes through
 * SnapshotsViewTools.
 */
package com.drasalor.maintenance.views.snapshots.bridge;

import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.views.snapshots.SnapshotsViewTools;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeState;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class SnapshotEditController extends SnapshotBaseController {

    private final String snapshotId;

    public SnapshotEditController(final ISnapshotDataHandler dataHandler, final String snapshotId) {
        super(dataHandler);
        this.setState(NxBridgeState.READ_ONLY);

        this.snapshotId = snapshotId;
        init();
    }

    protected void init() {
        // With no id, every unit is left empty.
        if (snapshotId == null) return;

        MetadataEntry snapshot = dataHandler.loadMetadata(snapshotId);
        // Messages are joined one per line into the events area; without messages that area stays
        // empty.
        if (snapshot.getMessages() != null)
            unitEvents.setValue(String.join("\n", snapshot.getMessages()));

        unitId.setValue(snapshot.getSnapshotId());
        unitName.setValue(snapshot.getConfiguration().getConfigName());
        unitDescription.setValue(snapshot.getConfiguration().getConfigDescription());
        // The stored status is mapped to a TaskStatus constant and shown by its label rather than
        // its raw value.
        unitStatus.setValue(TaskStatus.getEnum(snapshot.getStatus()).label);
        unitCreator.setValue(snapshot.getConfiguration().getCreatedBy());
        unitStarted.setValue(SnapshotsViewTools.dateTimeToString(snapshot.getStartedDate()));
        unitFinished.setValue(SnapshotsViewTools.dateTimeToString(snapshot.getFinishedDate()));
        unitDataFilename.setValue(snapshot.getSnapshotFullFilePath());
        unitDataFilesize.setValue(SnapshotsViewTools.formatFileSize(snapshot.getSnapshotFileSize()));
        unitTotalFiles.setValue(Long.toString(snapshot.getTotalFiles()));
        unitUnpackedFilesSize.setValue(SnapshotsViewTools.formatFileSize(snapshot.getTotalUnpackedFilesSizeInBytes()));

        try {
            var objectMapper = new ObjectMapper();
            // Serialises the configuration object as indented JSON; if serialisation throws, the
            // configuration area is left unset.
            objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
            unitConfiguration.setValue(objectMapper.writeValueAsString(snapshot.getConfiguration()));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected String saveChangesImpl() {
        return null;
    }

}
