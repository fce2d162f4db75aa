/*
 * Describes the updates table's columns. Each one is built once as a static constant with an id, a
 * header title and a width. The table controller adds them in declaration order and fills row
 * values keyed by these same constants.
 */
package com.drasalor.maintenance.views.sysupdates.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class SysUpdatesTableColumns {

    /**
     * Pending entries show "---" here instead of a number, because their keys are not positive.
     */
    public static final NxTableColumnDesc Key =
            NxTableColumnDescBuilder.create("Key").
                    title("Key")
                    .width(50)
                    .build();

    public static final NxTableColumnDesc Title =
            NxTableColumnDescBuilder.create("title").
                    title("Title")
                    .width(130)
                    .build();

    public static final NxTableColumnDesc Info =
            NxTableColumnDescBuilder.create("info").
                    title("Info")
                    .width(350)
                    .build();

    public static final NxTableColumnDesc Version =
            NxTableColumnDescBuilder.create("version").
                    title("Version")
                    .width(80)
                    .build();

    /**
     * Status is the only CUSTOM-typed column. It holds enum names, with stored AVAILABLE entries
     * shown as UPDATED.
     */
    public static final NxTableColumnDesc Status =
            NxTableColumnDescBuilder.create("status").
                    title("Status")
                    .type(NxTableColumnTypeEnum.CUSTOM)
                    .width(100)
                    .build();

    public static final NxTableColumnDesc User =
            NxTableColumnDescBuilder.create("user").
                    title("User")
                    .width(100)
                    .build();

    /**
     * The header reads "Date" while the id stays creationDate. Cells hold the formatted date-time
     * of the entry's dbudlad.
     */
    public static final NxTableColumnDesc CreationDate =
            NxTableColumnDescBuilder.create("creationDate").
                    title("Date")
                    .width(180)
                    .build();
}
