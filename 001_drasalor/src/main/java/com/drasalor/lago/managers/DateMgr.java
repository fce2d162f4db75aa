package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

import java.util.Date;

public class DateMgr
{
	private DateMgr()
	{
		super();
	}

	/**
	 * Gets the current date from database
	 * 
	 * @param sid
	 * @return
	 * @throws ComoException
	 */
	public static Date getCurrentDbDate(final String sid) throws ComoException
	{
		// The date is read from the database, not the local clock. The statement is closed
		// afterwards, also on failure.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			return sqlAcc.getCurrentDate();
		}
	}
}
