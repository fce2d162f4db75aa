/*
 * Column descriptors for the transfer-jobs table, held as shared static constants. Each id matches
 * its field name. Only Actions is configured beyond the id: a 70-wide, frozen icon-button column
 * titled "Actions". The other seven columns take the builder's defaults.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.transferjobs.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class TransferJobsTableColumns {

    /**
     * Frozen, so this column stays fixed while the other columns scroll.
     */
    public static final NxTableColumnDesc Actions =
            NxTableColumnDescBuilder.create("Actions")
                    .title("Actions")
                    .type(NxTableColumnTypeEnum.ICON_BUTTON)
                    .width(70)
                    .frozen()
                    .build();

    /**
     * Built with the id only, so title, type and width come from the builder's defaults.
     */
    public static final NxTableColumnDesc Key =
            NxTableColumnDescBuilder.create("Key").build();

    public static final NxTableColumnDesc JobType =
            NxTableColumnDescBuilder.create("JobType").build();

    public static final NxTableColumnDesc Configuration =
            NxTableColumnDescBuilder.create("Configuration").build();

    public static final NxTableColumnDesc Status =
            NxTableColumnDescBuilder.create("Status").build();

    public static final NxTableColumnDesc Project =
            NxTableColumnDescBuilder.create("Project").build();

    public static final NxTableColumnDesc PageFrom =
            NxTableColumnDescBuilder.create("PageFrom").build();

    public static final NxTableColumnDesc PageTo =
            NxTableColumnDescBuilder.create("PageTo").build();

}
