package com.drasalor.common.tools.database;

import java.util.Date;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * The database server's time, read once and then advanced with the local clock.
 */
public class DbServerDate {

	private long offset;
	private boolean read;

	public Date getTime(SQLAccess sqlAcc) throws ComoException {
		if (!read) {
			offset = sqlAcc.getCurrentDate().getTime() - System.currentTimeMillis();
			read = true;
		}
		return new Date(System.currentTimeMillis() + offset);
	}
}
