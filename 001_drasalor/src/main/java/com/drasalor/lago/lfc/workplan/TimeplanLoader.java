package com.drasalor.lago.lfc.workplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.List;

/**
 * Runs read-only queries for timeplans (zpl) and status durations (std) on the SQLAccess given at
 * construction.
 */
public class TimeplanLoader
{
	private static final String SQL_GET_WORKPLAN_TIMEPLANS = "SELECT %A FROM zpl WHERE zplabpkeyi = :1 ORDER BY zplbezc"; 
	/**
	 * The join with sta exists to order the durations by stanums. The index hint only steers the
	 * query plan.
	 */
	private static final String SQL_GET_TIMEPLAN_DURATIONS = "SELECT /*+ INDEX(std pk_std) */ %A FROM std, sta WHERE stdzplkeyi = :1 AND stakeys = stdstakeys ORDER BY stanums";
	/**
	 * :2 receives the same timeplan key as :1. The subquery limits the count to wob rows of the
	 * workplan that owns that timeplan.
	 */
	private static final String SQL_COUNT_TIMEPLAN_USAGE = "SELECT COUNT(1) FROM wob WHERE wobzplkeyi = :1 AND wobabpkeyi = (SELECT zplabpkeyi FROM zpl WHERE zplkeyi = :2)";

	private SQLAccess sqlAcc;
	
	public TimeplanLoader(SQLAccess sqlAcc)
	{
		SafeGuard.notNull(sqlAcc);
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Returns all timeplans for the given workplan.
	 * 
	 * @param abpkey		The primary key Object of the workplan to receive the timeplans for
	 * @return				An array containing all ZplData sets for the given ABP object, properly sorted
	 * @throws ComoException
	 */
	@SuppressWarnings("unchecked")
	public ZplData[] getAll(final AbpKeyObj abpkey) throws ComoException
	{
		SafeGuard.notNull(abpkey);
		try
		{
			final Query<ZplData> query = new Query<ZplData>(SQL_GET_WORKPLAN_TIMEPLANS, ZplData.class, sqlAcc);
			// Bind indices are zero-based: index 0 fills :1.
			query.bind(0, abpkey.getAbpkeyi());
			final List<ZplData> list = query.list();
			return list.toArray(new ZplData[list.size()]);
		}
		catch(final Exception exc)
		{
			// Any failure, including binding and row mapping, becomes a ComoException carrying the
			// timeplan error type.
			throw new ComoException("Loading of time plans failed", ErrorType.CANNOT_LOAD_TIMEPLAN, exc);
		}
	}
	/** Returns an array containing all durations (as StdData objects) associated with the given ZplKeyObj,
	 *  properly sorted.
	 *
	 * @param timeplanKey		Defines the time plan to return the status durations for
	 * @return					An array containing all StdData objects for the given timeplan
	 * @throws ComoException
	 */
	@SuppressWarnings("unchecked")
	public StdData[] getDurations(final ZplKeyObj timeplanKey) throws ComoException
	{
		SafeGuard.notNull(timeplanKey);
		try
		{
			final Query<StdData> query = new Query<StdData>(SQL_GET_TIMEPLAN_DURATIONS, StdData.class, sqlAcc);
			query.bind(0, timeplanKey.getZplkeyi());
			final List<StdData> list = query.list();
			return list.toArray(new StdData[list.size()]);
		}
		catch(final Exception exc)
		{
			throw new ComoException("Loading of status durations failed", ErrorType.CANNOT_LOAD_STATUS_DURATION, exc);
		}
	}
	/**
	 * Returns how often the timeplan is used.
	 * 
	 * @param timeplanKey	The timeplan to get the usage number of
	 * @return				How often the timeplan is used
	 * @throws ComoException
	 */
	@SuppressWarnings("unchecked")
	public int getTimeplanUsageCount(final ZplKeyObj timeplanKey) throws ComoException
	{
		SafeGuard.notNull(timeplanKey);
		try
		{
			final Query<LongData> query = new Query<LongData>(SQL_COUNT_TIMEPLAN_USAGE, LongData.class, sqlAcc);
			query.bind(0, timeplanKey.getZplkeyi());
			// The second placeholder needs the timeplan key again for the subquery.
			query.bind(1, timeplanKey.getZplkeyi());
			final List<LongData> list = query.list();
			// COUNT(1) always returns exactly one row, so get(0) is present even when the timeplan
			// is unused (value 0).
			return list.get(0).getValue();
		}
		catch(final Exception exc)
		{
			throw new ComoException("Counting time plan usage failed", ErrorType.CANNOT_LOAD_TIMEPLAN, exc);
		}
	}
}
