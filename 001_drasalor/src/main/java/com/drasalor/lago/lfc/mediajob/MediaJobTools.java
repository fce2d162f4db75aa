/*
 * Reads and writes media job rows in the mjb table through one SQLAccess, covering creation,
 * lookup, claiming by workers, resets and timestamp refreshes. orderJob reuses a waiting, running
 * or finished job for the same media, version and instruction, revives a stale one through reset,
 * or creates a new one. grab claims the oldest new job with a conditional update, so a job that
 * another caller already moved out of NEW is skipped. Touches run at once or, with bulk touch, are
 * gathered in TouchLater and written in batches, which then needs flushPendingMediaJobs at the
 * end.
 */
package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 
 * Class for managing media jobs.
 * 
 */
public class MediaJobTools
{
	private SQLAccess sqlAcc = null;
	/**
	 * Null unless bulk touch was requested; touch(MediaJobEntry) checks it to choose between
	 * batching and an immediate update.
	 */
	private TouchLater touchLater;

	public MediaJobTools( SQLAccess sqlAcc )
	{
		this( sqlAcc, false );
	}

	/**
	 * @param sqlAcc
	 * @param useBulkTouch
	 *            if true, touch calls will be collected in a list and after reaching a threshold passed to the db in a single statement. It's MANDATORY to call {@link #flushPendingMediaJobs()} at
	 *            the end. Note: This should be used as a private instance in the calling method, because the list is not synchronized, hence multi-threading is not supported.
	 */
	public MediaJobTools( SQLAccess sqlAcc, boolean useBulkTouch )
	{
		this.sqlAcc = sqlAcc;
		if( useBulkTouch )
		{
			touchLater = new TouchLater();
		}
	}

	private class TouchLater
	{
		/**
		 * Batch size for bulk touches, also used by get and reset as the largest number of keys in
		 * one IN list.
		 */
		static final int MAX_ENTRIES = 200;
		List<MjbKeyObj> touchList = new ArrayList<MjbKeyObj>();

		void add( MjbKeyObj key )
		{
			touchList.add( key );
			// Reaching 200 keys writes them at once, so the list holds at most 199 keys between
			// calls.
			if( touchList.size() >= MAX_ENTRIES )
			{
				flush();
			}
		}

		void flush()
		{
			try
			{
				if( (touchList != null) && (!touchList.isEmpty()) )
				{
					touch( touchList.toArray( new MjbKeyObj[touchList.size()] ) );
				}
			}
			catch( ComoException e )
			{
				// Database errors leave as unchecked exceptions, so add, flush and
				// flushPendingMediaJobs need no throws clause.
				throw new RuntimeException( "Problems with bulk update of media jobs.", e );
			}
			finally
			{
				// The list is cleared even after a failure, so a failed batch is dropped rather
				// than retried.
				if( (touchList != null) || (!touchList.isEmpty()) )
				{
					touchList.clear();
				}
			}
		}

	}

	/**
	 * Passes all collected touch calls to the db. Must be called at the end of processing when bulk touch is used. Subsequent touch calls start a new list.
	 */
	public void flushPendingMediaJobs()
	{
		if( touchLater != null )
			touchLater.flush();
	}

	public MjbKeyObj create( BldKeyObj mediaKey, String procInstr ) throws ComoException
	{
		MjbData data = new MjbData();
		data.setMjbbldkeyi( mediaKey.getBldkeyi() );
		data.setMjbinsc( procInstr );
		// New jobs start with status NEW, version -1, error code 0, empty error text, creation
		// time from the database clock and the default date as execution time.
		data.setMjbbvns( (short) -1 );
		data.setMjbstas( MediaJobStatusEnum.MJB_NEW.value );
		data.setMjberri( 0 );
		data.setMjbetxc( "" );
		data.setMjbcred( sqlAcc.getCurrentDate() );
		data.setMjbexed( CMDate.getDefaultDate() );
		DataHandler.insRow( data, sqlAcc, true );
		return data.createKeyObj();
	}

	public void insert( MjbData data ) throws ComoException
	{
		DataHandler.insRow( data, sqlAcc, true );
	}

	public void update( MjbData data ) throws ComoException
	{
		DataHandler.updRow( data, sqlAcc );
	}

	public void delete( MjbKeyObj key ) throws ComoException
	{
		DataHandler.delRow( key, sqlAcc );
	}

	public MjbData[] get( MjbKeyObj[] keys ) throws ComoException
	{
		List<MjbData> result = new ArrayList<MjbData>();
		int i = 0;
		// Keys go in chunks of at most 200 per IN list: 450 keys run three queries with 200, 200
		// and 50 keys, and an empty array runs none and returns an empty array.
		while( i < keys.length )
		{

			StringBuilder sqlBuf = new StringBuilder();
			for( int keyCounter = 0; i < keys.length && keyCounter < TouchLater.MAX_ENTRIES; keyCounter++ )
			{
				if( sqlBuf.length() > 0 )
				{
					sqlBuf.append( "," );
				}
				sqlBuf.append( keys[i++].getMjbkeyi() );
			}
			sqlBuf.insert( 0, "SELECT %A FROM %T WHERE mjbkeyi IN (" );
			sqlBuf.append( ")" );
			sqlAcc.compile( sqlBuf.toString() );
			List<MjbData> list = new Query<MjbData>( sqlBuf.toString(), MjbData.class, sqlAcc ).list();
			result.addAll( list );
		}
		MjbData[] data = new MjbData[result.size()];
		return result.toArray( data );
	}

	// doubles single quotes so the value can be embedded in a SQL string literal
	private static String escapeSqlLiteral( String value )
	{
		return value != null ? value.replace( "'", "''" ) : null;
	}

	@Deprecated
	public MjbKeyObj find( BldKeyObj mediaKey, String procInstr ) throws ComoException
	{
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.insert( 0, "SELECT mjbkeyi FROM %T WHERE" );
		sqlBuf.append( " mjbbldkeyi = " );
		sqlBuf.append( mediaKey.getBldkeyi() );
		sqlBuf.append( " AND mjbinsc = '" );
		sqlBuf.append( escapeSqlLiteral( procInstr ) );
		sqlBuf.append( "'" );
		List<MjbKeyObj> list = new Query<MjbKeyObj>( sqlBuf.toString(), MjbKeyObj.class, sqlAcc ).list();
		// Only the first matching key is returned, or null if there is none.
		return list.size() > 0 ? list.get( 0 ) : null;

	}

	public MjbKeyObj[] findMatchingJobs( BldKeyObj mediaKey, String procInstr ) throws ComoException
	{
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.insert( 0, "SELECT mjbkeyi FROM %T WHERE" );
		sqlBuf.append( " mjbbldkeyi = " );
		sqlBuf.append( mediaKey.getBldkeyi() );
		sqlBuf.append( " AND mjbinsc = '" );
		sqlBuf.append( escapeSqlLiteral( procInstr ) );
		sqlBuf.append( "'" );
		List<MjbKeyObj> list = new Query<MjbKeyObj>( sqlBuf.toString(), MjbKeyObj.class, sqlAcc ).list();

		// No match gives null, not an empty array, so callers must check for null.
		if( list.size() > 0 )
		{
			MjbKeyObj[] result = new MjbKeyObj[list.size()];
			return list.toArray( result );
		}
		else
		{
			return null;
		}
	}

	public MjbKeyObj grab() throws ComoException
	{
		return grab( null );
	}

	public MjbKeyObj grab( Set<MjbKeyObj> blackList ) throws ComoException
	{
		// Claims run on a separate cursor so the update can execute while the selector is still
		// fetching; the finally block closes that cursor.
		SQLAccess updater = sqlAcc.getDb().getCursor();
		SQLAccess selector = sqlAcc;
		String formatRestriction = "";
		String listOfFormats = null;
		// With special formats configured, jobs are limited to media whose bid file type is in
		// that list when special formats are handled here, and to all other types otherwise; with
		// no special formats there is no restriction.
		if( !SpecialImageFormats.getSpecialFormats().isEmpty() )
		{
			listOfFormats = "(";
			for( FormatDetector.Format fmt : SpecialImageFormats.getSpecialFormats() )
			{
				if( listOfFormats.length() > 1 )
					listOfFormats += ",";
				listOfFormats += "'" + fmt.uiName + "'";
			}
			listOfFormats += ")";
			if( SpecialImageFormats.isHandleSpecialFormats() )
				formatRestriction = " AND EXISTS ( SELECT 1 FROM bld JOIN bid ON bidkeyi = bldbidkeyi WHERE bldkeyi = mjbbldkeyi AND bidftyc IN " + listOfFormats + " )";
			else
				formatRestriction = " AND EXISTS ( SELECT 1 FROM bld JOIN bid ON bidkeyi = bldbidkeyi WHERE bldkeyi = mjbbldkeyi AND bidftyc NOT IN " + listOfFormats + " )";
		}
		int grabbed = 0;
		Date now = sqlAcc.getCurrentDate();
		try
		{
			// Candidates are new jobs, oldest creation time first.
			selector.compile( "SELECT mjbkeyi FROM mjb WHERE mjbstas = :1" + formatRestriction + " ORDER BY mjbcred" );
			selector.bind( 0, MediaJobStatusEnum.MJB_NEW.value );

			// The update matches only while the row is still NEW, so a job another caller claimed
			// first gives count 0 and the loop tries the next candidate. Index n fills placeholder
			// :n+1 here, so index 3 sets the start time :4.
			updater.compile( "UPDATE mjb SET mjbstas = :1, mjbsttd = :4 WHERE mjbkeyi = :3 AND mjbstas = :2" );
			updater.bind( 0, MediaJobStatusEnum.MJB_INWORK.value );
			updater.bind( 1, MediaJobStatusEnum.MJB_NEW.value );
			updater.bind( 3, now );

			selector.execute();
			while( selector.fetch() )
			{
				grabbed = selector.getLongValue( 0 );
				// Blacklisted keys are skipped without an update attempt.
				if( blackList != null && blackList.contains( new MjbKeyObj( grabbed ) ) )
				{
					grabbed = 0;
					continue;
				}
				updater.bind( 2, grabbed );
				updater.execute();
				// A count above zero means this call owns the job; the open select is ended before
				// the loop is left.
				if( updater.getCount() > 0 )
				{
					selector.endSelect();
					break;
				}
				grabbed = 0;
			}
		}
		finally
		{
			updater.close();
		}
		// Null when there were no candidates or every candidate was blacklisted or already
		// claimed.
		return grabbed != 0 ? new MjbKeyObj( grabbed ) : null;
	}

	public MjbData[] getFailed() throws ComoException
	{
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.insert( 0, "SELECT %A FROM %T WHERE" );
		sqlBuf.append( " mjbstas = " );
		sqlBuf.append( MediaJobStatusEnum.MJB_FAILED.value );
		sqlBuf.append( " ORDER BY mjbexed" );
		List<MjbData> list = new Query<MjbData>( sqlBuf.toString(), MjbData.class, sqlAcc ).list();
		MjbData[] data = new MjbData[list.size()];
		return list.toArray( data );
	}

	public MjbData[] getPending() throws ComoException
	{
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.insert( 0, "SELECT %A FROM %T WHERE" );
		sqlBuf.append( " mjbstas = " );
		sqlBuf.append( MediaJobStatusEnum.MJB_NEW.value );
		sqlBuf.append( " ORDER BY mjbcred" );
		List<MjbData> list = new Query<MjbData>( sqlBuf.toString(), MjbData.class, sqlAcc ).list();
		MjbData[] data = new MjbData[list.size()];
		return list.toArray( data );
	}

	public MjbData[] getInWork() throws ComoException
	{
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.insert( 0, "SELECT %A FROM %T WHERE" );
		sqlBuf.append( " mjbstas = " );
		sqlBuf.append( MediaJobStatusEnum.MJB_INWORK.value );
		sqlBuf.append( " ORDER BY mjbcred" );
		List<MjbData> list = new Query<MjbData>( sqlBuf.toString(), MjbData.class, sqlAcc ).list();
		MjbData[] data = new MjbData[list.size()];
		return list.toArray( data );
	}

	public void reset( MjbKeyObj[] keys ) throws ComoException
	{
		// Jobs go back to NEW with version -1, no error code or text, the default execution date
		// and the current time as creation date, so grab sees them as fresh jobs; keys go in
		// chunks of 200 as in get.
		String sql1 = "UPDATE mjb SET mjbstas = " + MediaJobStatusEnum.MJB_NEW.value + ", mjbbvns = -1, mjberri = 0, mjbetxc = '', mjbexed = :1, mjbcred = :2 WHERE mjbkeyi IN (";
		int i = 0;
		while( i < keys.length )
		{
			StringBuilder sqlBuf = new StringBuilder();
			for( int keyCounter = 0; i < keys.length && keyCounter < TouchLater.MAX_ENTRIES; keyCounter++ )
			{
				if( sqlBuf.length() > 0 )
				{
					sqlBuf.append( "," );
				}
				sqlBuf.append( keys[i++].getMjbkeyi() );
			}
			sqlBuf.insert( 0, sql1 );
			sqlBuf.append( ")" );

			Date now = sqlAcc.getCurrentDate();
			sqlAcc.compile( sqlBuf.toString() );
			sqlAcc.bind( 0, CMDate.getDefaultDate() );
			sqlAcc.bind( 1, now );
			sqlAcc.execute();
		}
	}

	public void touch( MjbKeyObj[] keys ) throws ComoException
	{
		// An empty array is rejected; all keys go into one IN list, and the bulk path keeps that
		// list at most 200 long.
		SafeGuard.notEmptyArray( keys );
		StringBuilder buf = new StringBuilder( "UPDATE mjb SET mjbcred = :1 WHERE mjbkeyi IN (" );
		for( int i = 0; i < keys.length; i++ )
		{
			if( i > 0 )
				buf.append( ',' );
			buf.append( keys[i].getMjbkeyi() );
		}
		buf.append( ')' );

		// Only mjbcred is set to the database time; status and version stay as they are.
		final Date now = sqlAcc.getCurrentDate();
		sqlAcc.compile( buf.toString() );
		sqlAcc.bind( 0, now );
		sqlAcc.execute();
	}

	private static boolean isVersionMatch( int imageVersion, MediaJobEntry job )
	{
		// a negative version matches any image version
		return (imageVersion < 0) || (imageVersion == job.version);
	}

	/**
	 * A job can be reused if it is NEW or INWORK in any version, or DONE in the requested version;
	 * with a negative image version any DONE job qualifies.
	 */
	private static boolean isJobCompatible( int imageVersion, MediaJobEntry job )
	{
		return isInWork( job ) || isDoneInVersion( imageVersion, job );
	}

	private static boolean isInWork( MediaJobEntry job )
	{
		return (job.status == MediaJobStatusEnum.MJB_INWORK.value) || (job.status == MediaJobStatusEnum.MJB_NEW.value);
	}

	private static boolean isDone( MediaJobEntry job )
	{
		return (job.status == MediaJobStatusEnum.MJB_DONE.value);
	}

	private static boolean isDoneInVersion( int imageVersion, MediaJobEntry job )
	{
		return isDone( job ) && isVersionMatch( imageVersion, job );
	}

	/**
	 * Row snapshot of key, binary version and status, used only by orderJob to choose a job.
	 */
	private static class MediaJobEntry
	{
		public final int key;
		public final short version;
		public final short status;

		public MediaJobEntry( int key, short version, short status )
		{
			this.key = key;
			this.version = version;
			this.status = status;
		}
	}

	/**
	 * Refreshes the creation time of a reused job, batched when bulk touch is on, and returns its
	 * key.
	 */
	private MjbKeyObj touch( MediaJobEntry job ) throws ComoException
	{
		MjbKeyObj key = new MjbKeyObj( job.key );
		if( touchLater != null )
		{
			touchLater.add( key );
		}
		else
		{
			touch( new MjbKeyObj[] { key } );
		}
		return key;
	}

	/**
	 * Reuses an existing row by resetting it to NEW instead of inserting a new one.
	 */
	private MjbKeyObj revive( MediaJobEntry job ) throws ComoException
	{
		MjbKeyObj key = new MjbKeyObj( job.key );
		reset( new MjbKeyObj[] { key } );
		return key;
	}

	public MjbKeyObj orderJob( BldKeyObj imageKey, int imageVersion, String instruction ) throws ComoException
	{
		if( imageKey == null )
			throw new IllegalArgumentException( "Asset key must not be null." );
		if( instruction == null || instruction.isEmpty() )
			throw new IllegalArgumentException( "Asset job instruction must not be empty." );

		// Rows with the requested version or a negative version are fetched, so finished jobs and
		// jobs not yet processed for this media and instruction are both candidates.
		sqlAcc.compile( "SELECT mjbkeyi, mjbbvns, mjbstas FROM mjb WHERE mjbbldkeyi = :1 AND ( mjbbvns = :2 OR mjbbvns < 0 ) AND mjbinsc = :3" );
		sqlAcc.bind( 0, imageKey.getBldkeyi() );
		sqlAcc.bind( 1, imageVersion );
		sqlAcc.bind( 2, instruction );
		sqlAcc.execute();

		List<MediaJobEntry> jobs = new ArrayList<MediaJobEntry>();
		while( sqlAcc.fetch() )
		{
			MediaJobEntry job = new MediaJobEntry( sqlAcc.getLongValue( 0 ), sqlAcc.getShortValue( 1 ), sqlAcc.getShortValue( 2 ) );
			// The first compatible row wins and the rest of the select is dropped; a DONE job is
			// also touched, and if that fails the error is only printed and the key is still
			// returned.
			if( isJobCompatible( imageVersion, job ) )
			{
				sqlAcc.endSelect();
				if( isDone( job ) )
				{
					try
					{
						touch( job );
					}
					catch( Throwable t )
					{
						System.err.println( t );
					}
				}
				return new MjbKeyObj( job.key );
			}
			jobs.add( job );
		}

		// With no compatible row, a job in the requested version is revived first, then one with a
		// negative version, and only then is a new job created. For version 3 with rows (10,
		// version 3, FAILED) and (11, version -1, DONE), row 11 is not compatible because -1
		// differs from 3, so row 10 is revived.
		for( MediaJobEntry job : jobs )
		{
			if( isVersionMatch( imageVersion, job ) )
				return revive( job );
		}

		for( MediaJobEntry job : jobs )
		{
			if( job.version < 0 )
				return revive( job );
		}

		return create( imageKey, instruction );
	}

	public MjbKeyObj[] getMediaJobs( BldKeyObj[] mediaKeys ) throws ComoException
	{
		// SqlTools.getInClauses splits the keys into one or more IN clauses, and the keys of every
		// job for those media are gathered from all of them.
		String[] inClauses = SqlTools.getInClauses( mediaKeys, new SqlTools.DataSetKeyDescriptor( BldKeyObj.class ) );

		List<MjbKeyObj> list = new ArrayList<MjbKeyObj>();
		for( String inClause : inClauses )
		{
			Query<MjbKeyObj> query = new Query<MjbKeyObj>( "SELECT %A FROM mjb WHERE mjbbldkeyi IN " + inClause, MjbKeyObj.class, sqlAcc );
			list.addAll( query.list() );
		}
		return list.toArray( new MjbKeyObj[list.size()] );
	}
}
