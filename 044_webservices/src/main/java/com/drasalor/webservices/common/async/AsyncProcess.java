package com.drasalor.webservices.common.async;

import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An asynchronous process, exists during the LWS session dedicated to the user
 */
public abstract class AsyncProcess implements Callable<Object> {

  /**
   * The next identifier to assign
   */
  private static final AtomicInteger nextId = new AtomicInteger();

  /**
   * The process status, update during the run
   */
  private final TaskStatusTO status = new TaskStatusTO();

  /**
   * The process id
   */
  protected final Integer id = nextId.getAndIncrement();

  /**
   * The future used for the executor
   */
  Future<Object> future;

  /**
   * The exception in case of error
   */
  Exception exception;

  @Override
  public Object call() throws Exception {
    // Ready is set in finally, so it means finished, whether the process succeeded or failed.
    status.setReady(false);
    try {
      return doCall();
    } catch (Exception e) {
      // The exception is kept so getException can report it; the rethrow also makes the future
      // complete exceptionally.
      exception = e;
      throw e;
    } finally {
      status.setReady(true);
    }
  }

  /**
   * Method to implement for process the work
   *
   * @return the process result, <code>null</code> if none
   * @throws Exception in case of error
   */
  protected abstract Object doCall() throws Exception;

  /**
   * Method to call regularly to refresh the status
   *
   * @return the {@link TaskStatusTO} of this process
   */
  public TaskStatusTO getState() {
    // The same object is returned on every call and reflects live updates.
    return status;
  }
}
