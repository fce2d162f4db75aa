package com.drasalor.maintenance.views.lagomodules.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

/**
 * Descriptions of the table columns for the Lago modules table
 */
public class LagoModulesTableColumns {
    /**
     * Name
     */
    public static final NxTableColumnDesc Name = NxTableColumnDescBuilder.create("Name")
            .title("Name")
            .width(200)
            .build();

    /**
     * Status
     */
    public static final NxTableColumnDesc Status = NxTableColumnDescBuilder.create("Status")
            .title("Status")
            .width(250)
            .type(NxTableColumnTypeEnum.CUSTOM)
            .build();

    /**
     * Version
     */
    public static final NxTableColumnDesc Version = NxTableColumnDescBuilder.create("Version")
            .title("Version")
            .width(80)
            .build();

    /**
     * Build Date
     */
    public static final NxTableColumnDesc BuildDate = NxTableColumnDescBuilder.create("BuildDate")
            .title("BuildDate")
            .width(150)
            .build();

    /**
     * Works From Start
     */
    public static final NxTableColumnDesc WorkTime = NxTableColumnDescBuilder.create("WorkTime")
            .title("WorkTime")
            .width(200)
            .build();
}
