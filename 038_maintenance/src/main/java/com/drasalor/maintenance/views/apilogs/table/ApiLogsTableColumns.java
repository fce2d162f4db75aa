/*
 * Column descriptors for the API log table, each with an internal id, a header title and a width.
 * The table controller adds them in its own order, placing URL before Status. Status uses the
 * custom column type, and IP sets no width.
 */
package com.drasalor.maintenance.views.apilogs.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class ApiLogsTableColumns {

	public final static NxTableColumnDesc Key =  NxTableColumnDescBuilder.create("Key")
			.title("Key")
			.width(50)
			.build();

	/**
	 * The id here is "creationDate" while the header reads "Date".
	 */
	public final static NxTableColumnDesc CreationDate = NxTableColumnDescBuilder.create("creationDate")
			.title("Date")
			.width(160)
			.build();

	public final static NxTableColumnDesc Duration = NxTableColumnDescBuilder.create("Duration")
			.title("Duration")
			.width(100)
			.build();

	public final static NxTableColumnDesc User = NxTableColumnDescBuilder.create("User")
			.title("User")
			.width(160)
			.build();

	public final static NxTableColumnDesc Command = NxTableColumnDescBuilder.create("Command")
			.title("Command")
			.width(80)
			.build();

	public final static NxTableColumnDesc Status = NxTableColumnDescBuilder.create("Status")
			.title("Status")
			.width(80)
			.type(NxTableColumnTypeEnum.CUSTOM)
			.build();

	public final static NxTableColumnDesc URL = NxTableColumnDescBuilder.create("URL")
			.title("URL")
			.width(160)
			.build();

	/**
	 * The table controller fills these cells with the request body cut to at most 100 characters.
	 */
	public final static NxTableColumnDesc RequestBody = NxTableColumnDescBuilder.create("RequestBody")
			.title("Request")
			.width(200)
			.build();

	public final static NxTableColumnDesc IP = NxTableColumnDescBuilder.create("IP")
			.title("IP")
			.build();

}
