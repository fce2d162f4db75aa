/*
 * Reads and writes process registration rows in the epr table for the registration framework,
 * converting between its ProcessRegistrationData and the EprData row dataset through
 * ProcessRegistrationHelper. Every method takes its own cursor from the factory and closes it when
 * done, so no connection state is kept between calls. Liveness is judged against a 30-minute
 * window measured on the database server's clock. The session count ignores entries not updated
 * within that window, and the cleanup deletes alive entries older than it.
 */
package com.drasalor.lago.lfc.processregistration;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.IProcessRegistrationDataAccessor;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.model.datasets.EprData;
import com.drasalor.lago.model.datasets.EprKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation to access DBTables for the Process Registration
 */
public class LFCProcessRegistrationDataAccessor implements IProcessRegistrationDataAccessor
{
	/**
	 * Length of the liveness window. Multiplied out as 1000 * 60 * 30, it gives the 1,800,000 ms
	 * subtracted from the server time to get the cutoff.
	 */
	private static final int NECESSARY_UPDATE_MIN = 30; // minutes

	/** Database cursor factory */
	private final CMCursorFactory cursorFactory;

	// a session is only counted, if it was updated not longer ago than NECESSARY_UPDATE_MIN (30min.) 
	@JUnitSQL(params={":1s=COMO",":2d=DEFAULT"})
	private static String SQL_CMD_GET_NUMBER_CONCURRENT_SESSIONS = "SELECT COUNT(1) FROM epr WHERE " +
	"eprvf2c = :1 AND eprrfgs = "+ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value + " AND eprupdd > :2";
	
	// delete all alive process entries which were updated longer ago than NECESSARY_UPDATE_MIN (30min.)
	@JUnitSQL(params={":1d=DEFAULT"})
	private static String SQL_CMD_CLEAR_EPR = "DELETE FROM epr WHERE " +
	"eprupdd < :1 AND eprrfgs = "+ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value;


	public LFCProcessRegistrationDataAccessor(CMCursorFactory cursorFactory) 		
	{
		this.cursorFactory = cursorFactory;
	}
	
	@Override
	public Date getCurrentServerDate() throws ComoException 
	{
		// Opens a separate cursor just to read the server time. checkReachedMaxSessionsPerUser and
		// cleanProcessRegistry call this while they still hold their own cursor.
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			return sqlAccess.getCurrentDate();
		}
	}

	@Override
	public ProcessRegistrationData getData(int key) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// If getRow yields null for the key, toData passes the null through as the result.
			EprData eprData = (EprData) DataSetTools.getRow(sqlAccess, new EprKeyObj(key));
			return ProcessRegistrationHelper.toData(eprData);
		}
	}

	@Override
	public int insertData(ProcessRegistrationData data) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			EprData eprData = null;
			eprData = ProcessRegistrationHelper.toDataSet(data);
			
			// forcefully set key to 0 so that DataHandler determines key value automatically
			eprData.setEprkeyi(0);

			// After insRow the key is read back from the dataset, so the returned id is the value
			// insRow left there in place of the 0.
			DataHandler.insRow(eprData, sqlAccess, true);
			
			return eprData.getEprkeyi();
		}
	}

	@Override
	public void updateData(ProcessRegistrationData data) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			EprData eprData = null;
			eprData = ProcessRegistrationHelper.toDataSet(data);
			// Only the fields the helper copied are set; null text and date fields in data are
			// skipped, so the dataset keeps its own value for them.
			DataHandler.updRow(eprData, sqlAccess);
		}
	}
	
	@Override
	public ProcessRegistrationData[] getDataList(ApplicationId id) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			List<ProcessRegistrationData> list = new ArrayList<ProcessRegistrationData>();
			
			// Selects all rows of the given application id. With no matches the result is an empty
			// array, not null.
			Query<EprData> query = new Query<EprData>("SELECT %A FROM epr WHERE epraidi = :1", EprData.class, sqlAccess);
			query.bind(0, id.value);
			
			for (EprData eprData : query.list()) 
			{
				list.add(ProcessRegistrationHelper.toData(eprData));		
			}
		
			return list.toArray(new ProcessRegistrationData[list.size()]);
		}
		
	}

	@Override
	public void deleteData(int processId) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// A process id with no matching row affects no rows.
			sqlAccess.compile("DELETE FROM epr WHERE eprkeyi = :1");
			sqlAccess.bind(0, processId);
			sqlAccess.execute();
		}
	}
	
	@Override
	public boolean checkReachedMaxSessionsPerUser(String userName) throws ComoException 
	{
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			SafeGuard.notEmptyString(userName);

			// The name is uppercased before binding, so the comparison with eprvf2c only matches
			// rows stored in uppercase.
			userName = userName.toUpperCase();
			
			int allowedNumberOfSessions = 0;
			
			CentralConfigLoader ccLoader = new CentralConfigLoader(sqlAccess);
			String ccVal = ccLoader.getValue("LAGO",
	                                     "Security", "MaxSessionsPerUser");

			if (!StringTools.isEmpty(ccVal)) 
			{
				try
				{					
					// A value that is not an integer leaves the limit at 0, which the next step
					// treats as no limit.
					allowedNumberOfSessions = Integer.parseInt(ccVal);
				}
				catch (NumberFormatException ex)
				{	// ok do nothing
				}
			}
			
			if(allowedNumberOfSessions==0)
			{ // intentional limit has not been set --> ignore!
				// Example: with MaxSessionsPerUser unset, empty or 0, the limit becomes
				// Integer.MAX_VALUE, and any realistic count stays below it, so the result is
				// false.
				allowedNumberOfSessions=Integer.MAX_VALUE;
			}
			
			int count = 0;		

			Date dateOfLastUpdate = getCurrentServerDate();
			// The cutoff is the server time minus 30 minutes. A session last updated exactly at
			// the cutoff is not counted, because the SQL uses a strict greater-than.
			dateOfLastUpdate = new Date(dateOfLastUpdate.getTime() - 1000 * 60 * NECESSARY_UPDATE_MIN);
			
			sqlAccess.compile(SQL_CMD_GET_NUMBER_CONCURRENT_SESSIONS);
			sqlAccess.bind(0, userName);
			sqlAccess.bind(1, dateOfLastUpdate);
			sqlAccess.execute();

			// If no row is fetched, count stays 0. endSelect runs only after a successful fetch.
			if (sqlAccess.fetch())
			{
				count = sqlAccess.getLongValue(0);
				sqlAccess.endSelect();
			}

			// The limit counts as reached at equality. Example: with a limit of 3, three live
			// sessions return true and two return false.
			return count >= allowedNumberOfSessions;
		}
  }

	@Override
  public void cleanProcessRegistry() throws ComoException 
  {
		try (SQLAccess sqlAccess = cursorFactory.getCursor())
		{
			// Uses the same server-clock cutoff as the session count. Entries updated exactly at
			// the cutoff are neither counted there nor deleted here, since both comparisons are
			// strict.
			Date dateOfLastUpdate = getCurrentServerDate();
			dateOfLastUpdate = new Date(dateOfLastUpdate.getTime() - 1000 * 60 * NECESSARY_UPDATE_MIN);

			sqlAccess.compile(SQL_CMD_CLEAR_EPR);
			sqlAccess.bind(0, dateOfLastUpdate);
			sqlAccess.execute();
		}
  }

}
