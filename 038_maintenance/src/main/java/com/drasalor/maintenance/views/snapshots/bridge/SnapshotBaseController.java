/*
 * Builds the shared read-only form layout for viewing a snapshot: a general group of single-line
 * text units for identity, status, timing and size, then a configuration group and an events
 * group, each holding one growing text area. The constructor stores the data handler and then
 * creates the three groups in a fixed order, so every unit field is assigned before a subclass
 * constructor body runs and fills in values. Subclasses reach the units through the protected
 * fields and load data through the shared handler.
 */
package com.drasalor.maintenance.views.snapshots.bridge;

import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeTextAreaUnit;

public abstract class SnapshotBaseController extends NxLagoBridgeController<String> {

    protected NxBridgeInputTextUnit unitId;
    protected NxBridgeInputTextUnit unitName;
    protected NxBridgeInputTextUnit unitDescription;
    protected NxBridgeInputTextUnit unitStatus;
    protected NxBridgeInputTextUnit unitCreator;
    protected NxBridgeInputTextUnit unitStarted;
    protected NxBridgeInputTextUnit unitFinished;
    protected NxBridgeInputTextUnit unitDataFilename;
    protected NxBridgeInputTextUnit unitDataFilesize;
    protected NxBridgeInputTextUnit unitTotalFiles;
    protected NxBridgeInputTextUnit unitUnpackedFilesSize;

    protected NxBridgeTextAreaUnit unitConfiguration;
    protected NxBridgeTextAreaUnit unitEvents;

    /**
     * Final and set before the groups are built, so subclass initialisation that runs after
     * super() can already use it.
     */
    protected final ISnapshotDataHandler dataHandler;

    /**
     * Each create method ends with addGroup, so the three groups are added in the order called
     * here.
     */
    protected SnapshotBaseController(final ISnapshotDataHandler dataHandler) {
        this.dataHandler = dataHandler;
        createGroupBasic();
        createGroupConfiguration();
        createGroupEvents();
    }

    private void createGroupBasic() {
        // GROUP
        var group = new NxBridgeGroup(SnapshotUnitIds.GROUP_BASIC);
        // Only this group label comes from the shared string resources via getText; every other
        // label in this class is a literal English string.
        group.setLabel(getText(CommonStringsResId.CommonStrings_general));

        // UNIT ID
        unitId = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_ID);
        unitId.setLabel("Id");
        group.addUnit(unitId);

        // UNIT NAME
        unitName = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_NAME);
        unitName.setLabel("Name");
        group.addUnit(unitName);

        // UNIT DESCRIPTION
        unitDescription = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_DESCRIPTION);
        unitDescription.setLabel("Description");
        group.addUnit(unitDescription);

        // UNIT STATUS
        unitStatus = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_STATUS);
        unitStatus.setLabel("Status");
        group.addUnit(unitStatus);

        // UNIT CREATOR
        unitCreator = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_CREATOR);
        unitCreator.setLabel("Creator");
        group.addUnit(unitCreator);

        // UNIT STARTED
        unitStarted = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_STARTED);
        unitStarted.setLabel("Started");
        group.addUnit(unitStarted);

        // UNIT FINISHED
        unitFinished = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_FINISHED);
        unitFinished.setLabel("Finished");
        group.addUnit(unitFinished);

        // UNIT DATA FILENAME
        unitDataFilename = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_DATA_FILENAME);
        unitDataFilename.setLabel("Data filename");
        group.addUnit(unitDataFilename);

        // UNIT DATA FILESIZE
        unitDataFilesize = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_DATA_FILESIZE);
        unitDataFilesize.setLabel("Data filesize");
        group.addUnit(unitDataFilesize);

        // UNIT TOTAL FILES
        unitTotalFiles = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_TOTAL_FILES);
        unitTotalFiles.setLabel("Total files");
        group.addUnit(unitTotalFiles);

        // UNIT UNPACKED FILES SIZE
        unitUnpackedFilesSize = new NxBridgeInputTextUnit(SnapshotUnitIds.UNIT_UNPACKED_FILES_SIZE);
        unitUnpackedFilesSize.setLabel("Unpacked files size");
        group.addUnit(unitUnpackedFilesSize);

        // The group is registered only after all eleven units have been added to it.
        addGroup(group);
    }

    private void createGroupConfiguration() {
        // GROUP
        var group = new NxBridgeGroup(SnapshotUnitIds.GROUP_CONFIGURATION);
        group.setLabel("Configuration");
        // Both the group and its single unit are marked growing, so the text area can take extra
        // space, and the area is shown without a label of its own.
        group.setGrowing(true);

        // CONFIGURATION
        unitConfiguration = new NxBridgeTextAreaUnit(SnapshotUnitIds.UNIT_CONFIGURATION);
        unitConfiguration.setReadOnly(true);
        unitConfiguration.setWithoutLabel(true);
        unitConfiguration.setGrowing(true);
        group.addUnit(unitConfiguration);

        addGroup(group);
    }

    private void createGroupEvents() {
        // GROUP
        var group = new NxBridgeGroup(SnapshotUnitIds.GROUP_EVENTS);
        group.setLabel("Events");
        group.setGrowing(true);

        // EVENTS
        unitEvents = new NxBridgeTextAreaUnit(SnapshotUnitIds.UNIT_EVENTS);
        unitEvents.setReadOnly(true);
        unitEvents.setWithoutLabel(true);
        unitEvents.setGrowing(true);
        // Unlike the configuration area, the events area scrolls to its end, so the last of the
        // joined message lines is in view.
        unitEvents.setScrollToBottom(true);
        group.addUnit(unitEvents);

        addGroup(group);
    }

}
