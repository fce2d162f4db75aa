/*
 * Copies the archivable index entries of a project catalog's variants into new entries keyed to
 * the variant itself, and records the run as an indexing-statistics row. Entries are loaded in
 * chunks through a ProjectIndexDataCollector and rewritten in place. They are then inserted
 * through a ProjectArchiveTextIndexDataProvider, which wraps the one SQLAccess used throughout and
 * skips any copy that already exists.
 */
package com.drasalor.lago.lfc.indexing.modificators;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.indexing.IndexingRequest;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.collectors.ProjectIndexDataCollector;
import com.drasalor.lago.lfc.indexing.utils.IozFlags;
import com.drasalor.lago.lfc.tools.ChunkDataSetLoader;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IozKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.IndexingJobTypeEnum;
import com.drasalor.lago.model.enums.IozTypeEnum;

import java.util.Date;
import java.util.List;

/**
 * Copies project archive article words from catalog to variant.
 */
public class ProjectArchiveTextIndexModificator implements ITextIndexModificator
{
	/**
	 * The project key.
	 */
	private final KatKeyObj katKey;
	
	/**
	 * The data provider.
	 */
	private final ProjectArchiveTextIndexDataProvider dataProvider;
	
	
	/**
	 * Constructor
	 * 
	 * @param sqlAcc - The SQL access provider.
	 * @param katKey - The project key.
	 */
	public ProjectArchiveTextIndexModificator( final SQLAccess sqlAcc, final KatKeyObj katKey )
	{
		// Both arguments are checked here, so modificate can rely on them being present.
		SafeGuard.notNull( sqlAcc, "The sql access must not be null!" );
		SafeGuard.notNull( katKey, "The project key must not be null!" );
		
		this.katKey = katKey;
		this.dataProvider = new ProjectArchiveTextIndexDataProvider( sqlAcc );
	}
	
	
	@Override
	public void modificate() throws ComoException
	{
		Date currentDate = dataProvider.getCurrentDate();
		Logger.APPLICATION.info( this.getClass().getSimpleName() + " started for project [" + katKey + "] at " + currentDate );
		
		final IndexingStatistics statistics =
			new IndexingStatistics( currentDate, IndexingJobTypeEnum.FULLTEXT_PROJECT_ARCHIVE_MODIFICATION );
		// Inserted without an existence check and before the try block, so the finally block can
		// always update this row.
		dataProvider.insert( statistics.getStatistics() );
		
		try
		{
			final ProjectIndexDataCollector dataCollector = new ProjectIndexDataCollector( katKey );
			final ChunkDataSetLoader< IozKeyObj, IozData > chunkDataSetLoader =
				dataCollector.getChunkDataSetLoader( new IndexingRequest( false ), dataProvider.getSqlAcces() );
			while ( chunkDataSetLoader.hasNext() )
			{
				final List< IozData > nextChunk = chunkDataSetLoader.next();
				for ( IozData data : nextChunk )
				{
					// catalog archive flag ?
					if ( IozFlags.ARCHIVEABLE.isSet( data.getIozflgi() ) )
					{
						// variant IOZKEYS.IOZOBJKEYI <- catalog IOZKEYS.IOZVARKEYI
						data.setIozobjkeyi( data.getIozvarkeyi() );
						// variant IOZKEYS.IOZVARKEYI = 0
						data.setIozvarkeyi( 0 );
						// variant IOZKEYS.IOZOBJKEY2I = 0
						data.setIozobjkey2i( 0 );
						// variant IOZKEYS.IOZTYPS = catalog variant
						data.setIoztyps( IozTypeEnum.CATALOG_VARIANT.value );
						// remove archive tag flag from additional info
						data.setIozflgi( IozFlags.ARCHIVEABLE.removeFlag( data.getIozflgi() ) );
						
						// Example: an entry with iozvarkeyi 42 becomes one with iozobjkeyi 42,
						// iozvarkeyi 0 and iozobjkey2i 0. The existence check looks up a clone of
						// this rewritten row, so a second run over the same project adds no
						// duplicate.
						dataProvider.insert( data, true );
						// Counted after every insert call, even when the existence check skipped
						// the insert.
						statistics.incNewWordCount();
					}
					// Every loaded entry counts as processed, whether it is archivable or not.
					statistics.incProcessedObjectCount();
				}
			}
			
			// set status
			statistics.setTerminationStatus( ( short ) 0, "project [" + katKey + "]" );
		}
		catch ( final Throwable e )
		{
			// Any Throwable sets status 1 with its message and is rethrown wrapped as an
			// interrupted ComoException.
			Logger.APPLICATION.error( this.getClass().getSimpleName() + " interrupted for project [" + katKey + "] with error: " + e.getMessage() );
			statistics.setTerminationStatus( (short) 1, "Performing project [" + katKey + "] archive error: " + e.getMessage() );
			throw new ComoException( ErrorType.INTERRUPTED_EXCEPTION, e );
		}
		finally
		{
			currentDate = dataProvider.getCurrentDate();
			statistics.setEndDate( currentDate );
			// Writes the end date and status to the row inserted at the start, on success and
			// failure alike; the copy count is logged under the name delWordCount.
			dataProvider.update( statistics.getStatistics() );
			
			Logger.APPLICATION.info( this.getClass().getSimpleName() + " stats for project [" + katKey + "]: [ " +
				"delWordCount = " + statistics.getNewWordCount() + ", " +
				"processedObjectCount = " + statistics.getProcessedObjectCount() + " ]" );
			Logger.APPLICATION.info( this.getClass().getSimpleName() + " finished for project [" + katKey + "] at " + currentDate );
		}
	}
}
