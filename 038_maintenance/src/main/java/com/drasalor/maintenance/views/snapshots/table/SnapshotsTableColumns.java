/*
 * Defines the five snapshot table columns as shared constants, each with a key identical to its
 * title and a fixed width; the controller adds them and keys row values by these same objects. The
 * private constructor keeps the holder from being instantiated.
 */
package com.drasalor.maintenance.views.snapshots.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;

public class SnapshotsTableColumns {

    private SnapshotsTableColumns() {
    }

    public static final NxTableColumnDesc Name = NxTableColumnDescBuilder.create("Name").title("Name").width(200).build();
    public static final NxTableColumnDesc Creator = NxTableColumnDescBuilder.create("Creator").title("Creator").width(80).build();
    public static final NxTableColumnDesc Status = NxTableColumnDescBuilder.create("Status").title("Status").width(200).build();
    public static final NxTableColumnDesc Finished = NxTableColumnDescBuilder.create("Finished").title("Finished").width(180).build();
    public static final NxTableColumnDesc FileSize = NxTableColumnDescBuilder.create("FileSize").title("FileSize").width(180).build();
}
