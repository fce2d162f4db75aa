/*
 * Removes full-text index entries that no longer match existing data, and records each run as an
 * indexing-statistics row. First it erases entries whose language key is absent from the lan
 * table. Then it visits seven object types in a fixed order: where indexing of a type is enabled
 * it erases only the entries of missing objects, and where it is disabled it erases every entry of
 * that type. It finishes with a word list cleanup. All steps share the caller's SQLAccess and one
 * TextIndexEraser, and each step adds its counts to a single IndexingStatistics object.
 */
package com.drasalor.lago.lfc.indexing.consistency;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.text.TextIndexEraser;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Checks the consistency of the index, if there are some indexed words pointing to non existing objects, they are removed.
 */
public class TextConsistencyChecker implements IConsistencyChecker
{
	/**
	 * Erases the index.
	 */
	private final TextIndexEraser indexEraser;
	
	
	/**
	 * Constructor
	 */
	public TextConsistencyChecker()
	{
		// Created once and reused by every step of every run of this checker.
		indexEraser = new TextIndexEraser();
	}
	
	
	@Override
	public void performConsistencyCheck( final Date lastRundate, final SQLAccess sqlAcc ) throws ComoException
	{
		// Start and end times come from the database clock through sqlAcc, not from the local JVM.
		Date currentDate = sqlAcc.getCurrentDate();
		Logger.APPLICATION.info( this.getClass().getSimpleName() + " started at " + currentDate );
		Logger.APPLICATION.info( "Last run: " + lastRundate );
		
		final IndexingStatistics statistics = new IndexingStatistics( currentDate, IndexingJobTypeEnum.FULLTEXT_CONSISTENCY_CHECK );
		// The statistics row is inserted before the try block, so the update in the finally block
		// always has a row to write to; if this insert fails, the exception leaves the method
		// without that update.
		DataHandler.insRow( statistics.getStatistics(), sqlAcc, true );
		
		try
		{
			// The central configuration is read once here and decides, for each object type below,
			// whether only inconsistent entries or all entries are erased.
			final IAccessor centralConfigAccessor =
				LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc ).getGlobalCentralConfigAccessor();
			
			// languages
			Logger.APPLICATION.info( "Peforming consistency check for languages..." );
			// Languages are checked first, so entries of removed languages are already gone when
			// the per-type checks run.
			performLanguageConsistencyCheck( statistics, sqlAcc );
			
			// articles
			Logger.APPLICATION.info( "Peforming consistency check for articles..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_ART,
				IndexedSearchConfigUtils.isArticleIndexingEnabledCC( centralConfigAccessor ) );
			
			// properties
			Logger.APPLICATION.info( "Peforming consistency check for properties..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_AFL,
				IndexedSearchConfigUtils.isPropertyIndexingEnabledCC( centralConfigAccessor ) );
			
			// prices
			Logger.APPLICATION.info( "Peforming consistency check for prices..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_PRS,
				IndexedSearchConfigUtils.isPriceIndexingEnabledCC( centralConfigAccessor ) );
			
			// elements
			Logger.APPLICATION.info( "Peforming consistency check for elements..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_PRO,
				IndexedSearchConfigUtils.isElementIndexingEnabledCC( centralConfigAccessor ) );
			
			// components
			Logger.APPLICATION.info( "Peforming consistency check for components..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_KOM,
				IndexedSearchConfigUtils.isComponentIndexingEnabledCC( centralConfigAccessor ) );
			
			// assets
			Logger.APPLICATION.info( "Peforming consistency check for assets..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_BLD,
				IndexedSearchConfigUtils.isAssetIndexingEnabledCC( centralConfigAccessor ) );
			
			// project archive
			Logger.APPLICATION.info( "Peforming consistency check for variants..." );
			performObjectConsistencyCheck( statistics, sqlAcc, LagoDbObjType.DBOBJTYPE_KAV,
				IndexedSearchConfigUtils.isProjectArchiveEnabledCC( centralConfigAccessor ) );
			
			// wordlist
			Logger.APPLICATION.info( "Peforming consistency check for indexed words..." );
			// The word list cleanup runs after all erasing steps, so it sees the index as those
			// steps left it.
			indexEraser.performWordlistCleanup( sqlAcc );
			
			// set status
			statistics.setTerminationStatus( ( short ) 0, "" );
		}
		catch ( final Throwable e )
		{
			// Any Throwable, including errors, sets status 1 with its message and is rethrown
			// wrapped as an interrupted ComoException; the finally block still records the end
			// date.
			Logger.APPLICATION.error( this.getClass().getSimpleName() + " interrupted with error: " + e.getMessage(), e );
			statistics.setTerminationStatus( (short) 1, "Performing consistency check error: " + e.getMessage() );
			throw new ComoException( ErrorType.INTERRUPTED_EXCEPTION, e );
		}
		finally
		{
			currentDate = sqlAcc.getCurrentDate();
			statistics.setEndDate( currentDate );
			// Writes the end date and termination status to the row inserted at the start, on
			// success and on failure alike.
			DataHandler.updRow( statistics.getStatistics(), sqlAcc );
			
			// The newWordCount counter holds the summed counts returned by the eraser calls, which
			// is why it is logged as delWordCount.
			Logger.APPLICATION.info( this.getClass().getSimpleName() + " stats: [ " +
				"delWordCount = " + statistics.getNewWordCount() + ", " +
				"processedObjectCount = " + statistics.getProcessedObjectCount() + " ]" );
			Logger.APPLICATION.info( this.getClass().getSimpleName() + " finished at " + currentDate );
		}
	}
	
	/**
	 * Erases the index entries of inconsistent objects of the given type, or all its entries if indexing is disabled for it.
	 * 
	 * @param statistics - The statistics.
	 * @param sqlAcc - The access provider.
	 * @param dbObjType - type of lago object.
	 * @param isObjectTypeIndexingEnabled - If the lago object type is indexing enabled.
	 */
	private void performObjectConsistencyCheck( final IndexingStatistics statistics, final SQLAccess sqlAcc,
		final LagoDbObjType dbObjType, boolean isObjectTypeIndexingEnabled ) throws ComoException
	{
		// Example: with article indexing enabled, only entries pointing to articles that no longer
		// exist are erased; with it disabled, every article entry is erased.
		if ( isObjectTypeIndexingEnabled )
		{
			statistics.incNewWordCount( indexEraser.performInconsistentObjectErasing( dbObjType, sqlAcc ) );
		}
		else
		{
			statistics.incNewWordCount( indexEraser.performErasing( dbObjType, sqlAcc ) );
		}
	}
	
	/**
	 * performs consistency check for language.
	 * 
	 * @param statistics - The statistics.
	 * @param sqlAcc - The access provider.
	 */
	private void performLanguageConsistencyCheck( final IndexingStatistics statistics, final SQLAccess sqlAcc ) throws ComoException
	{
		// Keys are collected into a list first and the select is ended in the finally block before
		// any erasing, so the shared sqlAcc is free for the statements the eraser runs.
		final List< LanKeyObj > lanKeysToRemove = new ArrayList< LanKeyObj >();
		
		try
		{
			sqlAcc.compile( DataHandler.parseSQL( new IswData(),
				"SELECT DISTINCT iswlankeyi FROM %T WHERE iswlankeyi NOT IN ( SELECT lankeyi FROM lan )", null, null, false ) );
			sqlAcc.execute();
			while ( sqlAcc.fetch() )
			{
				final int lanKey = sqlAcc.getLongValue( 0 );
				lanKeysToRemove.add( new LanKeyObj( lanKey ) );
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
		
		for ( LanKeyObj lanKeyObj : lanKeysToRemove )
		{
			// Each removed language counts as one processed object; this is the only place in this
			// checker that raises that count.
			statistics.incProcessedObjectCount();
			Logger.APPLICATION.info(
				this.getClass().getSimpleName() + " removing language with key " + lanKeyObj.getLankeyi() );
			statistics.incNewWordCount( indexEraser.performLanguageErasing( lanKeyObj, sqlAcc ) );
		}
	}
	
	/**
	 * Empty, so calling it has no effect and the checker can still be used afterwards.
	 */
	@Override
	public void dispose()
	{
	}
}
