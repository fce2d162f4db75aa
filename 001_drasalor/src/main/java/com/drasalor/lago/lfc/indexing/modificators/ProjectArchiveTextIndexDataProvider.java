package com.drasalor.lago.lfc.indexing.modificators;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.Date;

/**
 * Inserts and updates index parts. 
 */
public class ProjectArchiveTextIndexDataProvider
{
	/**
	 * The sql access provider
	 */
	private final SQLAccess sqlAcc;
	
	
	/**
	 * sqlAcc is not checked here; callers must pass a non-null access.
	 */
	public ProjectArchiveTextIndexDataProvider( final SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}
	
	
	/**
	 * Returns the current date.
	 * 
	 * @return The current date.
	 * @throws ComoException In case of error.
	 */
	public Date getCurrentDate() throws ComoException
	{
		return sqlAcc.getCurrentDate();
	}
	
	/**
	 * Inserts the word.
	 * 
	 * @param dataSet The word to insert.
	 * @throws ComoException In case of error.
	 */
	public void insert( final DataSet dataSet ) throws ComoException
	{
		insert( dataSet, false );
	}
	
	/**
	 * Inserts the word.
	 * 
	 * @param dataSet The word to insert.
	 * @param existanceCheck If true then it checks the existence of the entry.
	 * @throws ComoException In case of error.
	 */
	public void insert( final DataSet dataSet, final boolean existanceCheck ) throws ComoException
	{
		// With the check, an existing entry is skipped silently. The lookup runs on a clone, so
		// anything selRow loads never reaches the dataSet that is inserted.
		if ( existanceCheck )
		{
			// insert only if the entry doesn't exist yet
			if ( !DataHandler.selRow( ( DataSet ) dataSet.clone(), sqlAcc ) )
			{
				DataHandler.insRow( dataSet, sqlAcc, false);
			}
		}
		else
		{
			// Without the check, a duplicate entry goes straight to insRow.
			DataHandler.insRow( dataSet, sqlAcc, true );
		}
	}
	
	/**
	 * Update the word.
	 * 
	 * @param dataSet The word to update.
	 * @throws ComoException In case of error.
	 */
	public void update( final DataSet dataSet ) throws ComoException
	{
		DataHandler.updRow( dataSet, sqlAcc );
	}
	
	/**
	 * Returns the SQL access provider.
	 * 
	 * @return The SQL access provider.
	 */
	public SQLAccess getSqlAcces()
	{
		return sqlAcc;
	}
}
