/*
 * Runs the transfer server's dispatch loop, one tick per call to dispatch, under the object lock.
 * Each tick opens a database cursor, applies cancel requests, stops failed or canceled queues,
 * removes finished queues, loads new jobs into initialized queues, and hands the next job of each
 * eligible queue to a fixed-size scheduled thread pool. The running list is the state kept between
 * ticks. The cursor and the current log entry exist only between enter and leave. stop shuts the
 * pool down, cancels or reverts every queue and clears the list, and toString prints the retained
 * tick log.
 */
package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.ZipArchiveReader;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher
{
    /**
     * 24 * 60 * 60 / 10 gives 8640 entries; leave drops the oldest ones beyond this.
     */
    private static final int MAX_LOG_LIST_SIZE = (int)(24L * 60 * 60 / 10); // number of entries for 24h if called every 10s.
    /**
     * Core and maximum size are both maxConcurrentJobs, so at most that many runners execute at
     * once; further submissions wait in the pool's queue.
     */
    private final ScheduledThreadPoolExecutor scheduler;
    private final TSContext context;
    /**
     * Queues the dispatcher currently owns; tryStartPendingJobs sorts it in place, addNewJobs
     * appends to it, removeDoneJobs and stop shrink it.
     */
    private final List<RunningJobQueue> running;
    private final JobCompatibility jobCompatibility;
    private final JobQueueTransactions jobQueueTransactions;
    private final JobFinder jobFinder;
    /**
     * Opened by enter and closed and nulled by leave, so every private method that queries the
     * database may only run inside dispatch or stop.
     */
    private SQLAccess sqlAcc;

    // run information
    private final LinkedList<LogEntry> logList;
    /**
     * Replaced at every enter, so it describes the tick in progress or the last one; getLastTick
     * reads its time.
     */
    private LogEntry tickLogEntry;
    
    public Dispatcher( TSContext context )
    {
        // creates the real job executing scheduler with the specified number of concurrent threads.
        int maxConcurrentJobs;
        try {
            maxConcurrentJobs = context.getSettings().getMaxConcurrentJobs();
            // A zero or negative setting, or one that cannot be read, falls back to a single
            // worker thread instead of failing construction.
            if( maxConcurrentJobs < 1 ) {
                Logger.APPLICATION.error( "Concurrent job limit invalid, using 1." );
                maxConcurrentJobs = 1;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error( "Unable to read concurrent job limit, using 1." );
            maxConcurrentJobs = 1;
        }        
        ScheduledThreadPoolExecutor pooling = new ScheduledThreadPoolExecutor( maxConcurrentJobs, new NamingThreadFactory("JobRunner", false));
        pooling.setMaximumPoolSize( maxConcurrentJobs );
        scheduler = pooling;
        this.context = context;
        this.running = new ArrayList<RunningJobQueue>();

        // The compatibility rules, queue transactions and job lookup are built once and reused by
        // every tick.
        jobCompatibility = new JobCompatibility( context.getSettings() );
        jobQueueTransactions = new JobQueueTransactions(context);
        jobFinder = new JobFinder( context );
        logList = new LinkedList<>();
    }
    
    /**
     * Must be paired with leave in a finally block, which both public entry points do.
     */
    private void enter() throws ComoException
    {
        sqlAcc = context.getCursor();
        // init new log entry
        tickLogEntry = new LogEntry();
    }
    
    /**
     * Time is read from the database rather than the local clock, so it is compared with planned
     * start dates on the same clock that stored them.
     */
    private long getCurrentTime() throws ComoException
    {
        return sqlAcc.getCurrentDate().getTime();
    }
    
    private void leave()
    {
        // Runs even when a tick step threw, so the cursor is always released and the partial tick
        // is still logged.
        if( sqlAcc != null ) { sqlAcc.close(); }
        sqlAcc = null;
        logList.add( tickLogEntry );
        
        // LinkedList.remove takes the head, which is the oldest entry.
        while( logList.size() > MAX_LOG_LIST_SIZE ) {
            logList.remove(); 
        }
    }

    /**
     * The order matters: cancel flags are read before queues are checked for cancellation,
     * finished queues leave before new ones are added, and new queues can start in the same tick.
     * interval is the tick period in milliseconds.
     */
    public synchronized void dispatch( long interval ) throws ComoException
    {
        enter();
        try {
            cancelJobs();
            stopFailedQueues();
            removeDoneJobs();
            addNewJobs( interval );
            tryStartPendingJobs( interval );
        } finally {
            leave();
        }
    }
    
    private void cancelJobs() throws ComoException
    {
        // Every job held in a queue is recorded here, including already canceled ones, so the
        // second pass does not treat them as forgotten.
        IntArray jobKeys = new IntArray();
        // Compiled once and rebound per job in the loop below.
        sqlAcc.compile( "SELECT tsjcafs FROM tsj WHERE tsjkeyi = :1" );
        
        for( RunningJobQueue queue : running ) {
            for( RunningJob runningJob : queue.getAllJobs() ) {
                TransferServerJob job = runningJob.getJob();
                jobKeys.add( job.getKey() );
                if( job.isCanceled() ) {
                    continue;
                }
                sqlAcc.bind( 0, job.getKey() );
                sqlAcc.execute();
                if( sqlAcc.fetch() ) {
                    // A nonzero tsjcafs value sets the job's cancel flag; endSelect is only needed
                    // after a row was fetched.
                    if( sqlAcc.getShortValue( 0 ) != 0 ) {
                        job.setCanceled( true );
                    }
                    sqlAcc.endSelect();
                } else {
                    // job disappeared
                    job.setCanceled( true );
                }
            }
        }
        
        // Second pass: rows in CANCELLING for this server name that no queue here holds have no
        // runner to finish them, so their status is set to CANCELED directly.
        IntArray forgottenJobs = new IntArray();
        sqlAcc.compile( "SELECT tsjkeyi FROM tsj WHERE tsjstas = :1 AND tsjjdnc = :2" );
        sqlAcc.bind( 0, TransferServerJobStatusEnum.CANCELLING.value );
        sqlAcc.bind( 1, this.context.getSettings().getServerName() );
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            int nJobKey = sqlAcc.getLongValue( 0 );
            if( !jobKeys.contains( nJobKey )) {
                forgottenJobs.add( nJobKey );
            }
        }
        if( forgottenJobs.size() > 0 ) {
            int numJobs = 0;
            // getInClauses may split the keys into several IN lists; the affected row counts are
            // summed. The status guard leaves a row alone if its status changed after the select.
            for( String inClause : SqlTools.getInClauses( forgottenJobs ) ) {
                sqlAcc.compile( "UPDATE tsj SET tsjstas = :1 WHERE tsjstas = :2 AND tsjkeyi IN " + inClause );
                sqlAcc.bind( 0, TransferServerJobStatusEnum.CANCELED.value );
                sqlAcc.bind( 1, TransferServerJobStatusEnum.CANCELLING.value );
                sqlAcc.execute();
                numJobs += sqlAcc.getCount();
            }
            Logger.SERVER.log( "Lost+Found jobs cancelled: " + numJobs );
        }
    }
    
    /**
     * Stoppt fehlerhafte oder abgebrochene Queues.
     */
    private void stopFailedQueues()
    {
        for( RunningJobQueue queue : running ) {
            if( queue.isFailed() || queue.isCanceled() ) {
                // A null list means the stopped runners are not collected. The queue stays in
                // running until removeDoneJobs finds it done.
                stop( null, queue );
            }
        }
    }

    /**
     * Sets the status of the specified job to "Not ready" and adjusts some specific fields to be consistent.
     * @param tsjRow the job to reset
     * @return true if the job is ready now, false otherwise
     * @throws ComoException if fetching data from the DB fails.
     */
    private boolean resetRestarted( TsjData tsjRow ) throws ComoException
    {
        // Changes are made on the job wrapper and copied back into the row before it is written.
        TransferServerJob job = new TransferServerJob( tsjRow );
        
        // Reason text appended to the failure message when the restart fails.
        String what = "";
        boolean bSuccess = false;
        // For import jobs the transfer file is extracted from the job archive into a new unique
        // directory under the temporary directory; other job types need no file work and always
        // succeed.
        if( job.isImport() ) {
            UntData config = new UntData();
            config.setUntkeyi( job.getConfigKey().getUntkeyi() );
            // The import configuration row must still exist; if selRow finds nothing, the restart
            // fails with that reason.
            bSuccess = DataHandler.selRow( config, sqlAcc );
            if( bSuccess ) {
                bSuccess = false;
                try {
                    File workingDirectory = FileTools.createUniqueDirectory( job.getOriginalFile(), "", context.getSettings().getStorageSettings().getTemporaryDirectory() );
                    File target = new File( workingDirectory, job.getOriginalFile() );
                    File zipData = new File( job.getArchiveFile() );
                    ZipArchiveReader zip = new ZipArchiveReader( zipData );
                    zip.extract( job.getOriginalFile(), target );
                    zip.close();
                    // Success is judged by the extracted file being present, not by the extraction
                    // call returning normally.
                    bSuccess = target.exists();
                    if( bSuccess ) {
                        // The archive and the log archive are deleted only after a successful
                        // extraction; a failed delete is logged but does not fail the restart.
                        if( !zipData.delete() ) {
                            Logger.SERVER.error( "Deleting job ID=" + job.getKey() + " archive failed." );
                        }
                        File zipLog = new File( job.getJobLogFile() );
                        if( zipLog.exists() && !zipLog.delete() ) {
                            Logger.SERVER.error( "Deleting job ID=" + job.getKey() + " log archive failed." );
                        };
                        // The job now points at the extracted file, and its archive and log
                        // references are cleared.
                        job.setTransferFile( target.getAbsolutePath() );
                        job.setJobLogFile( null );
                        job.setArchiveFile( null );
                    } else {
                        what = " Transfer file not found in job archive.";
                    }
                } catch (IOException e) {
                    Logger.SERVER.error( "Extracting a job archive failed.", e );
                    // An I/O error leaves bSuccess false, so the row is marked FAILED below.
                    what = " Job archive could not be accessed.";
                }
            } else {
                what = " Import configuration not found.";
            }
        } else {
            bSuccess = true;
        }
        
        // modify job
        if( bSuccess ) {
            // reset tick relevant states
            job.setJobStatus( TransferServerJobStatusEnum.NOT_READY );
            job.setCanceled( false );
            // reset run state
            job.setFinishDate( CMDate.getDefaultDate() );
            job.setStartDate( CMDate.getDefaultDate() );
            job.setErrorCount( 0 );
            job.setErrorMessage( "" );
            job.setWarningCount( 0 );
            job.setJobMessage( "" );
            job.setPlannedStartDate( new Date(getCurrentTime()) );
            // Copies the changed job into tsjRow, so the element in the caller's list reflects the
            // reset.
            tsjRow.assign( job.createTsjData() );
        } else {
            tsjRow.setTsjmsgc( "Job restart failed." + what );
            tsjRow.setTsjstas( TransferServerJobStatusEnum.FAILED.value );
        }
        // The row is written in both outcomes, either reset to NOT_READY or set to FAILED with a
        // message.
        DataHandler.updRow( tsjRow, sqlAcc );
        return bSuccess;
    }

    private List<RunningJobQueue> getQueues( long interval ) throws ComoException
    {
        // JobFinder uses and closes its own cursor, separate from sqlAcc.
        List<TsjData> jobs = jobFinder.getJobs();
        
        // remove jobs that are already running.
        Map<TsjKeyObj,TsjData> jobMap = new HashMap<>();
        // Iterates a copy because matching rows are removed from jobs inside the loop.
        for( TsjData job : new ArrayList<>( jobs ) ) {
            switch( TransferServerJobStatusEnum.getEnum( job.getTsjstas() ) ) {
                // There is no break here: RESTARTING falls through to NOT_READY's break, so the
                // row is still put into jobMap, and it is dropped from jobs only when the reset
                // failed.
                case RESTARTING:
                    // will be reset to NOT_READY for further processing
                    if( !resetRestarted(job) ) {
                        jobs.remove( job );
                    }
                case NOT_READY: break;
                default: // disabled, marked, etc.
                    jobs.remove( job );
                    continue;
            }
            jobMap.put( job.createKeyObj(), job );
        }
        // Rows whose key matches a job already held by a running queue are removed, so no job is
        // queued twice.
        for( RunningJobQueue queue : running ) {
            for( RunningJob runningJob : queue.getAllJobs() ) {
                TsjData job = jobMap.get( runningJob.getJob().createTsjKey() );
                if( job != null ) {
                    jobs.remove(  job );
                }
            }
        }
        // within two ticks
        long reasonableDelay = interval * 2;
        List<RunningJobQueue> queues = new ArrayList<RunningJobQueue>();
        for( RunningJobQueue queue : RunningJobQueue.build( jobs ) ) {
            long delay = queue.getPlannedStart().getTime() - getCurrentTime();
            if( delay < reasonableDelay ) {
                queues.add(  queue );
            }
        }
        return queues;
    }

    private List<RunningJobQueue> getInitializedJobs( long interval ) throws ComoException
    {
        List<RunningJobQueue> queues = new ArrayList<>(); 
        // Queues whose initialize call returns false are left out of this tick's result.
        for( RunningJobQueue queue : getQueues( interval ) )
        {
            if( jobQueueTransactions.initialize( queue ) ) {
                queues.add( queue );
                queue.setStatus( JobQueueStatus.INITIALIZED );
                Logger.SERVER.log( "Job queue added, " + queue );
            }
        }
        return queues;
    }

    /**
     * Fetches from the database all new and open jobs and inserts them into the dispatcher queues to be dealt with later. 
     */
    private void addNewJobs( long interval ) throws ComoException
    {
        List<RunningJobQueue> newRunning = getInitializedJobs( interval );
        // The new queues are counted and described in this tick's log before they join running.
        tickLogEntry.newJobs += newRunning.size();
        for( RunningJobQueue job : newRunning ) {
            String message = String.format( "%s queued.", job );
            tickLogEntry.jobInfoList.add( message );
        }
        running.addAll( newRunning );
    }

    /**
     * A queue that failed to be marked ready is done right away, so it is removed at the start of
     * the next tick.
     */
    private static boolean isDone( RunningJobQueue queue ) {
        // A MARK_FAILED queue is done at once. Any other queue is done only when no job is left
        // and the current job is absent, has no runner, or its runner has finished.
        return (queue.getStatus() == JobQueueStatus.MARK_FAILED) || (!queue.hasNext() && ((queue.currentJob() == null) || (queue.currentJob().getRunner() == null) ||  queue.currentJob().getRunner().isDone()));
    }
    
    /** Entfernt beendete Jobs aus der State-Verwaltung.
     */
    private void removeDoneJobs() throws ComoException 
    {
        // Finished queues are collected first and removed after the loop, because removing from
        // running while iterating it would throw ConcurrentModificationException.
        List<RunningJobQueue> done = new ArrayList<>();
        
        for( RunningJobQueue queue : running ) {
            if( isDone( queue ) ) {
                done.add( queue );
                queue.setStatus( JobQueueStatus.FINISHED );
                // Teardown can disable the job's task when it ended with errors, so it needs the
                // open cursor.
                tearDownQueue( queue );
                String message = String.format( "%s done and removed from queue.", queue );
                tickLogEntry.jobInfoList.add( message );
            }
        }
        
        running.removeAll( done );
        tickLogEntry.doneJobs += done.size();
    }
    
    /**
     * For example, with an interval of 10000, now 100000 and planned 105000: now is not yet
     * reached, but 110000 is, so it returns true, and startNextJob later schedules the runner with
     * a 5000 ms delay.
     */
    private boolean isSubmitNow( RunningJobQueue candidate, long interval ) throws ComoException
    {
        long tickMillis = getCurrentTime();
        long plannedMillis = candidate.getPlannedStart().getTime();
        if( tickMillis >= plannedMillis ) {
            // start now
            return true;
        }
        // start before next tick
        tickMillis += interval;
        return tickMillis >= plannedMillis;
    }
    
    private void tryStartPendingJobs( long interval ) throws ComoException 
    {
        // Queues are handled in their natural order, so earlier queues get scheduled first and
        // later ones are then checked against them as opponents.
        Collections.sort( running );
        
        nextQueue:
        for( RunningJobQueue candidate : running ) {
            
            // A canceled but not yet started queue is submitted at once, skipping the time,
            // compatibility and ready checks.
            if( candidate.isCanceled() && (candidate.getStatus() == JobQueueStatus.INITIALIZED)) {
                // make sure job is marked as canceled / failed later.
                startNextJob( candidate, false );
                continue nextQueue;
            }
            if( !candidate.hasNext() ) { continue nextQueue; }
            // skip while the current job of the queue is still running
            if( (candidate.currentJob() != null) && (candidate.currentJob().getRunner() != null) && !candidate.currentJob().getRunner().isDone() ) { continue nextQueue; }
            if( !isSubmitNow( candidate, interval ) ) { continue nextQueue; }
            
            boolean may = true;
            // A candidate is checked only against queues already scheduled; one incompatible
            // opponent is enough to hold it back for this tick.
            for( RunningJobQueue opponent : running ) {
                if( opponent == candidate ) { continue; }
                if( !opponent.isScheduled() ) { continue; }
                // opponent has been scheduled
                if( !jobCompatibility.mayRunConcurrently( candidate, opponent ) ) {
                    may = false;
                    break;
                }
            }
            
            // Because of short-circuit evaluation, markReady is only attempted for queues that
            // passed the compatibility check.
            if( !may || !mayStart(candidate) ) {
                // checked at every tick;
                // MARK_FAILED queues are removed in removeDoneJobs.
                continue nextQueue;
            }
            startNextJob( candidate, true );
        }
        // Recorded after starting, as the queue count reported in the log line.
        tickLogEntry.queueSize = running.size();
    }

    private boolean mayStart( RunningJobQueue queue )
    {
        boolean mayStart = true;
        // A queue is marked ready in the database at most once. A queue already in MARK_FAILED
        // yields true here, but removeDoneJobs removes such queues earlier in each tick.
        if( !queue.isScheduled() && (queue.getStatus() != JobQueueStatus.MARKED_READY) && (queue.getStatus() != JobQueueStatus.MARK_FAILED) ) {
            if( jobQueueTransactions.markReady( queue ) ) {
                queue.setStatus( JobQueueStatus.MARKED_READY );
            } else {
                queue.setStatus( JobQueueStatus.MARK_FAILED );
                Logger.SERVER.log( "Job queue " + queue + " could not be marked as ready and will be removed from the dispatcher." );
                mayStart = false;
            }
        }
        return mayStart;
    }
    
    private void startNextJob( RunningJobQueue queue, boolean withDelay ) throws ComoException 
    {
        // skip job if runner not initialized
        RunningJob runningJob = null;
        // Advances past jobs without a runner, logging each skipped one, until a job with a runner
        // is found or the queue has no more jobs; if none is found, nothing is submitted.
        while( ((runningJob == null) || (runningJob.getRunner() == null)) && queue.hasNext() ) {
            if( (runningJob != null) && (runningJob.getRunner() == null) ) {
                Logger.SERVER.error( "Unknow job " + runningJob + " omitted." );
            }
            runningJob = queue.next();
        }
        if( (runningJob == null) || (runningJob.getRunner() == null) ) { return; }
        
        // The delay comes from the job's own planned start, not from the queue's start. Without
        // withDelay a job with a future start is still submitted immediately.
        long delayMillis = runningJob.getJob().getPlannedStartDate().getTime() - getCurrentTime();
        if( (delayMillis > 0) && withDelay ) {
            scheduler.schedule( runningJob.getRunner(), delayMillis, TimeUnit.MILLISECONDS );
        } else {
            scheduler.submit( runningJob.getRunner() );
        }
        runningJob.signalScheduled();
        String message = String.format( "[%s] has been initialized and dispatched.", runningJob );
        Logger.SERVER.log( message );
        tickLogEntry.jobInfoList.add( message );
    }
    
    /**
     * True only for a job that ended with errors and carries the DISABLE_ON_ERROR flag.
     */
    private static boolean isDisableTask( TransferServerJob job ) {
        return (job != null) && (job.getErrorCount() > 0) && FlagTools.isFlag( job.getFlags(), TransferServerJobFlags.DISABLE_ON_ERROR.value );
    }
    
    private void tearDownQueue( RunningJobQueue queue ) throws ComoException 
    {
        // finalize each job
        List<TscKeyObj> disableTasks = new ArrayList<>();
        // Jobs without a runner are skipped, so they never disable their task.
        for( RunningJob runningJob : queue.getAllJobs() ) {
            if( runningJob.getRunner() == null ) { 
                // job has no runner
                continue;
            }
            
            // disable task on error
            if( isDisableTask( runningJob.getJob() ) ) {
                TscKeyObj taskKey = runningJob.getJob().getTaskKey();
                // Task keys with tsckeyi 0 are not collected.
                if( taskKey.getTsckeyi() != 0 ) {
                    disableTasks.add( taskKey );
                }
            }
            Logger.SERVER.log( "Job ID=" + runningJob.getJob().getKey() + " is done and disposed." );
        }
        if( disableTasks.size() > 0 ) {
            disableTasks( disableTasks );
        }
    }

    private void disableTasks( List<TscKeyObj> tasks ) throws ComoException
    {
        // Each task row is loaded again, skipped if it no longer exists, and written back with the
        // DISABLED flag set in tsctods.
        DataSetLoader loader = new DataSetLoader( sqlAcc );
        for( TscKeyObj key : tasks ) {
            TscData task = (TscData)loader.load( key );
            if( task == null ) { continue; }
            task.setTsctods( FlagTools.setFlag( task.getTsctods(), TransferServerJobFlags.DISABLED.value ) );
            DataHandler.updRow( task, sqlAcc );
        }
    }
    
    /**
     * Stops this dispatcher by stopping all running jobs and cleaning up the transactions.
     * @return the list of job runners that have been stopped.
     */
    public synchronized List<JobRunner> stop() throws ComoException 
    {
        Logger.SERVER.log( "### Shutting down LagoMessageBusPlugin " + context.getMessageBusContext().getConfiguration().getName() );
        enter();
        try {
            // shutdown stops the pool from accepting new runners; runners already in progress are
            // cancelled below, queue by queue.
            scheduler.shutdown();
            
            List<JobRunner> canceledRunners = new ArrayList<>();
            for( RunningJobQueue queue : running )
            {
                // A failing queue is logged and skipped, so the remaining queues are still
                // stopped.
                try {
                    stop(canceledRunners, queue);
                    tearDownQueue( queue );
                } catch( ComoException e ) {
                    Logger.SERVER.error( "Stopping job queue '" + queue + "' failed.", e );
                }
            }
            // The list is cleared even when some queues failed to stop.
            running.clear();
            return canceledRunners;
        } finally {
            leave();
            Logger.SERVER.log( "### LagoMessageBusPlugin " + context.getMessageBusContext().getConfiguration().getName() + " shut down" );
        }
    }

    /**
     * A queue that never started only has its database transaction reverted; for a started queue
     * each unfinished runner is cancelled and, when a list is given, collected.
     */
    private void stop(List<JobRunner> canceledRunners, RunningJobQueue queue) {
        if( !queue.isStarted() )
        {
            try {
                jobQueueTransactions.revert( queue );
            } catch( ComoException e ) {
                Logger.SERVER.error( "Reverting a job queue failed.", e );
            }
        } else {
            for( RunningJob runningJob : queue.getAllJobs() )
            {
                if( stop( runningJob.getRunner() ) && (canceledRunners != null) ) {
                    canceledRunners.add( runningJob.getRunner() );
                }
            }
        }
    }

    private boolean stop( JobRunner runner )
    {
        // Finished or absent runners are left alone, and false keeps them out of the returned
        // list.
        if( (runner != null) && !runner.isDone() ) {
            runner.cancel( null );
            return true;
        }
        return false;
    }

    /**
     * Returns the date of the last dispatch round.
     * @return may be null if the dispatcher hasn't been operative for now.
     */
    public Date getLastTick()
    {
        Date timeOfTick = null;
        // Null only before the first enter has run.
        if( tickLogEntry != null ) {
            timeOfTick = tickLogEntry.timeOfDispatch;
        }
        return timeOfTick;
    }

    /**
     * Returns the number of job queues managed by this dispatcher.
     * @return the number of job queues
     */
    public int getQueueSize()
    {
        // Counts queues, not the jobs inside them.
        return running.size();
    }
    
    @Override
    public String toString()
    {
        // Entries are printed oldest first: a summary line per tick, then one line per job
        // message, each with the tick's timestamp.
        StringBuilder buf = new StringBuilder();
        for( LogEntry logEntry : logList ) {
            // add Date and time
            String prefix = String.format( Locale.US, "[%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS %1$tZ] ", logEntry.timeOfDispatch );
            buf.append( prefix );
            buf.append( String.format( "%d jobs queued, %d created, %d done.", logEntry.queueSize, logEntry.newJobs, logEntry.doneJobs ) );
            buf.append('\n');
            for( String jobInfo : logEntry.jobInfoList ) {
                buf.append( prefix );
                buf.append( jobInfo );
                buf.append('\n');
            }
        }
        return buf.toString();
    }
    
    /**
     * Detailed information about the dispatcher round held by a dispatcher
     */
    private static class LogEntry
    {
        /**
         * Taken from the local clock when enter creates the entry, unlike the database time used
         * for scheduling.
         */
        Date timeOfDispatch;
        int queueSize;
        int newJobs;
        int doneJobs;
        List<String> jobInfoList;
        
        public LogEntry()
        {
            timeOfDispatch = new Date();
            jobInfoList = new ArrayList<>();
        }
    }
}
