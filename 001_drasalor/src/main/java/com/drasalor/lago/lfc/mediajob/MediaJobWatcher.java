/*
 * Polls the media jobs behind a set of MediaJobInfo entries about once per second. It stops when
 * all are DONE or FAILED, when the watcher is cancelled, when the thread is interrupted, or after
 * five minutes with no job finishing. Each poll attaches the latest job data to every info that
 * shares the job's key. The infos whose jobs are still open are returned.
 */
package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * Use this class to watch the progress of a list of media job assignments and return a subset of unfinished media job assignments after a certain time span.
 * 
 */
public class MediaJobWatcher
{
	private static final long IDLE_MILLIS = 1000; // one second idle time after each run
	private static final long MAX_STALE_MILLIS = 300000L; // give up after 5 minutes without any media job finishing
	/**
	 * Cleared by cancel and set back to true when waitFor ends, so the watcher can be used again
	 * after a cancel.
	 */
	private final AtomicBoolean running;
	private final IMediaJobDataHandler handler;
	private final ICMProgressMonitor monitor;

	public MediaJobWatcher( IMediaJobDataHandler handler )
	{
		this( handler, null );
	}

	public MediaJobWatcher( IMediaJobDataHandler handler, ICMProgressMonitor monitor )
	{
		this.handler = handler;
		this.monitor = monitor;
		this.running = new AtomicBoolean( true );
	}

	public void cancel()
	{
		this.running.set( false );
	}

	/**
	 * @param mediaJobInfos
	 * @throws ComoException
	 * @return list of {@link MediaJobInfo} objects which are not finished
	 */
	public List<MediaJobInfo> waitFor( Collection<MediaJobInfo> mediaJobInfos ) throws ComoException
	{
		if( mediaJobInfos.isEmpty() )
			return Collections.emptyList();

		final ListMap<MjbKeyObj, MediaJobInfo> lookUp = new ListMap<MjbKeyObj, MediaJobInfo>();
		for( MediaJobInfo info : mediaJobInfos )
		{
			// Only job entries with a key are watched, so original and preview entries and entries
			// without a key are never returned as unfinished.
			if( (!info.isOriginal() && !info.isPreview()) && (info.getMediaJobKey() != null) )
			{
				lookUp.add( info.getMediaJobKey(), info );
			}
		}

		final Set<MjbKeyObj> keys = new HashSet<MjbKeyObj>( lookUp.keySet() );

		if( monitor != null )
		{
			monitor.beginTask( "Waiting for asset jobs ..." );
			monitor.setItemCount( keys.size() );
		}

		// Milliseconds since the last job finished: each sleep adds 1000 and each finished job
		// sets it back to 0, so about 300 polls without progress end the loop.
		long stale = 0;
		while( running.get() && keys.size() > 0 && stale < MAX_STALE_MILLIS )
		{

			final MjbData[] jobs = handler.getMediaJobsNotNew( keys.toArray( new MjbKeyObj[keys.size()] ) );

			int worked = 0;
			for( MjbData job : jobs )
			{
				final MjbKeyObj jobKey = job.createKeyObj();
				if( (job.getMjbstas() == MediaJobStatusEnum.MJB_DONE.value) || (job.getMjbstas() == MediaJobStatusEnum.MJB_FAILED.value) )
				{
					keys.remove( jobKey );
					worked++;
					stale = 0;
				}

				// Job data reaches the infos on every poll, for jobs still in work as well as
				// finished ones.
				for( MediaJobInfo info : lookUp.get( jobKey ) )
				{
					info.setMediaJob( job );
				}
			}
			if( monitor != null )
				monitor.worked( worked );

			if( keys.isEmpty() )
				break;

			try
			{
				Thread.sleep( IDLE_MILLIS );
				stale += IDLE_MILLIS;
			}
			catch( InterruptedException e )
			{
				break;
			}
		}

		if( monitor != null )
			monitor.endTask();
		running.set( true );

		// transfer results
		lookUp.keySet().retainAll( keys );
		// lookUp is narrowed to the keys still open, and each of those keys adds all its infos to
		// the result.
		final List<MediaJobInfo> unfinished = new ArrayList<MediaJobInfo>();
		for( MjbKeyObj jobKey : lookUp.keySet() )
		{
			unfinished.addAll( lookUp.get( jobKey ) );
		}
		return unfinished;
	}
}
