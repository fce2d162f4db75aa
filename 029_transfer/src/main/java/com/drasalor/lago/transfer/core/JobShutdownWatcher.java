package com.drasalor.lago.transfer.core;

import com.drasalor.lago.transfer.runners.JobRunner;

import java.util.concurrent.Callable;

/**
 * Watches the runner processing a job and checks,
 * whether the thread has yielded yet, returning the result.
 *
 */
final class JobShutdownWatcher implements Callable<Boolean> {

  private final JobRunner jobRunner;


  public JobShutdownWatcher( JobRunner jobRunner ) {
    this.jobRunner = jobRunner;
  }


  @Override
  public Boolean call() {
    Boolean result = Boolean.TRUE;
    // Polls every 100 ms and returns TRUE only once the job is done, or FALSE when interrupted,
    // for example by Future.cancel.
    while( !jobRunner.isDone() ) {
      try {
        Thread.sleep( 100 );
      }
      catch( InterruptedException e ) {
        // Interrupted while waiting, the job did not finish in time.
        result = Boolean.FALSE;
        break;
      }
    }
    return result;
  }
}
