/*
 * Reads the database version for a session id through a statement opened per call.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.lago.lfc.DataSource.LagoVersionLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;

public class DBVersionMgr
{
	private DBVersionMgr()
	{
		super();
	}

	/**
	 * Get the data base version
	 * @param sid
	 */
	public static LagoVersion getDbVersion(final String sid) throws ComoException
	{
		// try-with-resources closes the statement even when loading the version throws.
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) 
		{
			return LagoVersionLoader.load(sqlAcc);
		}
	}
}
