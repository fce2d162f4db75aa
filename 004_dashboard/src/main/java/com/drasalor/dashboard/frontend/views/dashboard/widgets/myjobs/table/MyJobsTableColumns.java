/*
 * Declares the column descriptors that the controller uses both when registering columns and when
 * filling rows, so each value lands in the column with the same descriptor instance.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class MyJobsTableColumns {

	/**
	 * This column holds each row's button list as a JSON string, and it is the only column with an
	 * explicit type and frozen position.
	 */
	public static final NxTableColumnDesc Actions = NxTableColumnDescBuilder.create("Actions")
			.title("Actions")
			.type(NxTableColumnTypeEnum.ICON_BUTTON)
			.width(140)
			.frozen()
			.build();

	/**
	 * Key and WorkingPages get fixed widths of 80 and 60. The others use builder defaults, and the
	 * controller adds them together with a resource id.
	 */
	public static final NxTableColumnDesc Key = NxTableColumnDescBuilder.create("Key")
			.width(80)
			.build();

	public static final NxTableColumnDesc Title = NxTableColumnDescBuilder.create("Title")
			.build();

	public static final NxTableColumnDesc Project = NxTableColumnDescBuilder.create("Project")
			.build();

	public static final NxTableColumnDesc StartDate = NxTableColumnDescBuilder.create("StartDate")
			.build();

	public static final NxTableColumnDesc DueDate = NxTableColumnDescBuilder.create("DueDate")
			.build();

	public static final NxTableColumnDesc Status = NxTableColumnDescBuilder.create("Status")
			.build();

	public static final NxTableColumnDesc WorkingPages = NxTableColumnDescBuilder.create("WorkingPages")
			.width(60)
			.build();
}
