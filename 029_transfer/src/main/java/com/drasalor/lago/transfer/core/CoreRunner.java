package com.drasalor.lago.transfer.core;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.IWatchable;
import com.drasalor.lago.transfer.core.dispatching.Dispatcher;
import com.drasalor.lago.transfer.core.jobs.TransferJobCreator;
import com.drasalor.lago.transfer.core.scheduling.Scheduler;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The life cycle for the TransferServer.
 * <p>
 * The task for this class is to regularly retrieve tasks from various sources,
 * and then start jobs that consume and produce files from these tasks.<br>
 * Tasks can origin from the hotfolder and directly requested jobs.
 * <p>
 * The ticking rate is determined by the central configuration setting
 * <code>HotfolderPollingInterval</code>.<br>
 * The rate must be chosen so that the hotfolders can be checked both
 * reasonably timely and with minimal overhead.
 * <p>
 * Additional job limitations can be configured locally, <code>TransferServer</code>
 * specific. The limitations are:
 * <br><code>MaxConcurrentJobs</code>
 * <br><code>MaxQueueSize</code> (maximum number of jobs being processed or waiting for processing)
 *
 */
final class CoreRunner implements Runnable, IWatchable {

  private final TSContext context;
  /** Thread safe flag for avoiding concurrent runs. */
  private final AtomicBoolean tick;
  private final Dispatcher dispatcher;
  private final Scheduler scheduler;
  private final TransferJobCreator jobCreator;
  /** The interval for job scheduling life cycles in milliseconds. */
  private long interval;
  /** Suppressing error logging during a connection loss. */
  private boolean suppressErrors;


  public CoreRunner( TSContext context ) {
    super();
    this.context = context;
    tick = new AtomicBoolean( false );
    scheduler = new Scheduler( context );
    jobCreator = new TransferJobCreator( context );
    dispatcher = new Dispatcher( context );
  }


  /**
   * Interrogates the configuration setting <code>HotfolderPollingInterval</code>
   * for the interval between scheduling and dispatching runs.
   * <p>
   * If the setting contains a value that is less than 1, the default of 10 seconds is used.
   * The heartbeat rate is limited to 60 seconds.
   *
   * @param tUnit
   *     the time unit
   * @return the heartbeat poll interval in the specified time unit
   * @throws ComoException
   */
  public long getInterval( TimeUnit tUnit ) throws ComoException {
    // A zero interval means the setting has not been read yet. It is read once and cached, so
    // later config changes are not picked up. Example: 0 or a negative value becomes 10 s, and 120
    // is capped to 60 s, giving 10000 and 60000 ms.
    if( interval == 0 ) {
      int nInterval = context.getSettings().getCentralConfig().getIntValue("HotfolderPollingInterval", 10);
      if( nInterval < 1 ) nInterval = 10;
      interval = Math.min( 60, nInterval ) * 1000L;
    }
    return tUnit.convert( interval, TimeUnit.MILLISECONDS );
  }


  @Override
  public void run() {

    // Catching Throwable keeps the scheduled executor running this task, because an escaping
    // exception would cancel all later runs.
    try {
      doRun();
    }
    catch( Throwable t ) {
      // Prevent death of thread in any case, even on code changes.
      Logger.SERVER.error("Unexpected error in job scheduling life cycle.",t);
    }
  }


  private void doRun() throws ComoException {
    // Suppress repetitive calls while processing is busy. 
    if( tick.compareAndSet( false, true )) {
      // The flag is reset in finally so that an exception cannot block every later run.
      try {
        tick();
      }
      finally {
        tick.set( false );
      }
    }
  }


  private synchronized void tick() throws ComoException {

    // When a connection loss occured permit output of error messages only for the first occurrence.
    boolean debugOff = suppressErrors && Debug.isOn();
    // Debug output is switched off only for a tick that follows a connection loss, and only if it
    // was on, so the finally block restores exactly what was changed.
    if( debugOff )
      Debug.off();

    try {
      // Cleared up front, so only a new connection loss in this tick sets it again.
      suppressErrors = false;

      // determine quantity...
      int maxQueueSize = context.getSettings().getMaxQueueSize();
      int maxConcurrentJobs = context.getSettings().getMaxConcurrentJobs();
      // The budget is the larger limit minus the jobs already queued. Example: 4 concurrent, queue
      // size 10 and 7 queued give a budget of 3 and an overfill margin of 3.
      int nMaxJobCount = Math.max( maxConcurrentJobs, maxQueueSize );

      // avoid overfilling the queue with hotfolder jobs
      int nOverfill = maxQueueSize - dispatcher.getQueueSize();

      // decrease current job count by jobs waiting to be run.
      nMaxJobCount -= dispatcher.getQueueSize();

      // creation of new jobs.
      if( nMaxJobCount > 0 ) {

        // will be modified...
        List<TransferServerTask> tasks = scheduler.getTasks();

        // loop for "leftovers" caused by concurrency limitations.
        int nOldJobCount;
        // Passes repeat while the previous pass created jobs and budget is left. A pass that
        // creates nothing ends the loop, which also covers an empty task list.
        do {
          if( nMaxJobCount <= 0 )
            break;

          nOldJobCount = nMaxJobCount;

          Iterator<TransferServerTask> iter = tasks.iterator();
          while( iter.hasNext() ) {
            TransferServerTask task = iter.next();
            int nNewJobCount = jobCreator.create( task );
            // create may return 0 or several, and the budget is checked only between passes, so
            // one pass can exceed the budget.
            nMaxJobCount -= nNewJobCount;

            nOverfill -= nNewJobCount;

            // If all jobs are independent, keep the task in the list to generate further jobs from it.
            if( nOverfill >= 1 && isIndependentHotfolderImport( task ) )
              continue;

            // Dropped for this tick if the task is not an independent hotfolder import or the
            // overfill margin is used up.
            iter.remove();
          }

        } while( nOldJobCount != nMaxJobCount );
      }
      else {
        Logger.SERVER.trace( "Job queue full, creation of new jobs skipped." );
      }

      // Next step: running what's ready.
      long intervalMillis = getInterval( TimeUnit.MILLISECONDS );
      // Dispatch also runs when the queue was full, so queued jobs still start.
      dispatcher.dispatch( intervalMillis );
    }
    catch( ComoException e ) {
      // On connection loss the tick ends quietly and dispatch is skipped. Other ComoExceptions
      // reach run(), which logs them.
      if( isConnectionLoss( e ) ) {
        suppressErrors = true;
        Logger.SERVER.error( "Connection loss, waiting for it to come up again." );
        return; // Retry on next tick.
      }
      else
        throw e;
    }
    finally {
      if( debugOff )
        Debug.on();
    }
  }


  /**
   * Checks whether a tasks has independent hotfolder imports as jobs.
   * If so, allow the task to be kept for further checks.
   *
   * @param task
   *           the task
   * @return TRUE if the task's source is a hotfolder AND it's imports are independent.
   */
  private boolean isIndependentHotfolderImport( TransferServerTask task ) {
    // Only internal hotfolder tasks that omit the concurrency check qualify.
    if( task.isExternal() )
      return false;

    if( !task.isHotfolder() )
      return false;

    return task.isOmitConcurrencyCheck();
  }


  private static boolean isConnectionLoss( ComoException e ) {
    // Any of these database error types counts as a connection loss. A type added here turns that
    // error into a quiet retry on the next tick.
    return e.hasCauseOfType( ErrorType.DATABASE_BEGINWORK_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_CLOSE_CONNECTION_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_CLOSE_CURSOR_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_CLOSE_RESULTSET_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_CLOSE_STATEMENT_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_COMMIT_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_CURSOR_LIMIT_EXCEEDED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_DISCONNECTED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_LOGIN_FAILED ) || //
        e.hasCauseOfType( ErrorType.DATABASE_NO_SERVER );
  }


  public synchronized void stop() throws ComoException {

    Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + context.getMessageBusContext().getConfiguration().getName() );

    // dispatcher.stop returns the job runners it cancelled, and waiting is only needed when there
    // are any.
    List<JobRunner> cancelled = dispatcher.stop();
    if( cancelled.size() > 0 ) {
      Logger.SERVER.log( "Waiting for shutdown of " + cancelled.size() + (cancelled.size() > 1 ? " jobs." : " job.") );
      awaitJobShutdown( cancelled );
    }

    Logger.SERVER.log("### LagoMessageBusPlugin " + context.getMessageBusContext().getConfiguration().getName() + " shut down");
  }


  /**
   * Waits for the jobs to shut down.
   *
   * @param jobRunners
   *           job runners to be cancelled
   */
  private void awaitJobShutdown( List<JobRunner> jobRunners ) {

    List<Future<Boolean>> queue = new ArrayList<Future<Boolean>>();
    // One watcher thread per job, so all jobs are awaited in parallel. shutdown only refuses new
    // tasks and lets the watchers run on.
    ExecutorService executor = Executors.newCachedThreadPool();

    for( JobRunner jobRunner : jobRunners ) {
      queue.add( executor.submit( new JobShutdownWatcher( jobRunner ) ) );
    }

    executor.shutdown();

    for (Future<Boolean> future : queue) {
      Boolean result;
      try {
        // Each get waits up to 10 s after the previous one returns, so n hung jobs can take up to
        // n times 10 s. Timeout, interruption and watcher failure all count as failed.
        result = future.get( 10, TimeUnit.SECONDS );
      }
      catch( Exception e ) {
        result = Boolean.FALSE;
      }

      if( result.equals( Boolean.FALSE ) ) {
        Logger.SERVER.error( "Job shutdown failed." );
        // Interrupting the watcher ends its polling; the job itself is not touched here.
        future.cancel( true );
      }
    }
  }


  public boolean isAlive() {
    Date lastLifeSign = dispatcher.getLastTick();
    // Without a first dispatcher tick the runner counts as not alive.
    if( lastLifeSign == null )
      return false;

    long tD = System.currentTimeMillis() - lastLifeSign.getTime();

    LMBContext lmbContext = context.getMessageBusContext();
    long tMax = TimeUnit.MILLISECONDS.convert( lmbContext.getConfiguration().getPluginWatchInterval(), TimeUnit.MINUTES );

    // The allowed silence is the larger of the plugin watch interval and the polling interval; 5
    // minutes and 10 s give 300000 ms. interval is still 0 if getInterval was never called.
    tMax = Math.max( tMax, interval );
    
    return tMax >= tD;
  }


  @Override
  public String toString() {
    return dispatcher.toString();
  }

}
