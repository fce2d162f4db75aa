package com.drasalor.webservices.common.async;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The AsyncExecutor is a session based queue to run asynchronous processes
 *
 */
public class AsyncExecutor implements ILWSSessionExtends {

  /**
   * The executor service
   */
  private final ExecutorService executor;

  /**
   * The processes list
   */
  private final Map<Integer, AsyncProcess> processList;

  /**
   * The LWS session, the {@link AsyncExecutor} and every {@link AsyncProcess} in it are linked to
   */
  private final LWSSession session;

  /**
   * Creates a new {@link AsyncExecutor} for the given session
   *
   * @param session the LWS session
   */
  protected AsyncExecutor(LWSSession session) {
    // A single thread runs the processes of one session one at a time, in submission order.
    executor = Executors.newSingleThreadExecutor(new NamingThreadFactory( //
        // Give a name to the AsyncExecutor's thread
        new StringBuilder(getClass().getSimpleName()) //
            .append(',').append(session.getLagoUser().getName()) //
            .append(',').append(session.getLagoUser().getClientProgram()) //
            .toString(),
        // Thread must not persist
        true));
    // This map is guarded by synchronizing on itself.
    processList = new HashMap<>();
    this.session = session;
  }


  public LWSSession getSession() {
    return session;
  }


  /**
   * Finds a process that matches the given predicate
   *
   * @param predicate the test predicate
   * @return the id of the first matching process, null otherwise
   */
  public Integer find(Predicate<AsyncProcess> predicate) {
    // HashMap order is unspecified, so when several processes match, the one returned is
    // arbitrary.
    synchronized (processList) {
      for (Map.Entry<Integer, AsyncProcess> entry : processList.entrySet()) {
        if (predicate.test(entry.getValue())) {
          return entry.getKey();
        }
      }
    }
    return null;
  }

  /**
   * Submits a new process
   *
   * @param process the process
   * @return the id of the new process
   */
  public Integer submit(AsyncProcess process) {
    // The future is set before the process is registered, so every process in the map has a future
    // when getResult reads it.
    process.future = executor.submit(process);
    synchronized (processList) {
      processList.put(process.id, process);
    }
    return process.id;
  }

  /**
   * Get an {@link AsyncProcess} for a given process id
   *
   * @param processId the process id
   * @return the {@link AsyncProcess}
   * @throws ComoException if no such process exists
   */
  private AsyncProcess getProcess(Integer processId) throws ComoException {
    // An unknown id, or one whose result was already collected, gives INVALID_ARGUMENT.
    AsyncProcess process;
    synchronized (processList) {
      process = processList.get(processId);
    }
    if (process == null) {
      throw new ComoException("No such process: " + processId, ErrorType.INVALID_ARGUMENT);
    }
    return process;
  }

  /**
   * Get the Exception triggered by the given process
   *
   * @param processId the process id
   * @return the Exception or null
   * @throws ComoException if no such process exists
   */
  public Exception getException(Integer processId) throws ComoException {
    return getProcess(processId).exception;
  }

  /**
   * @param processId the process id
   * @return the process status
   * @throws ComoException if no such process exists
   */
  public TaskStatusTO getStatus(Integer processId) throws ComoException {
    return getProcess(processId).getState();
  }

  /**
   * Get the result of a process
   *
   * @param processId the process id
   * @return the result if the process has finished only
   * @throws ComoException if the process is in error or if no such process exists
   */
  public Object getResult(Integer processId) throws ComoException {
    Object result = null;
    AsyncProcess process = getProcess(processId);
    // An unfinished process gives null and stays registered, so a null result cannot be told apart
    // from an unfinished process.
    if (process.future.isDone()) {
      try {
        // This does not block, because the future is already done.
        result = process.future.get();
      } catch (InterruptedException e) {
        throw new ComoException(ErrorType.INTERRUPTED_EXCEPTION);
      } catch (ExecutionException e) {
        Throwable cause = e.getCause();
        // A ComoException from doCall is rethrown unchanged; any other cause is wrapped.
        if (cause instanceof ComoException ce) {
          throw ce;
        }
        throw new ComoException(ErrorType.SERVICES_INTERNAL_ERROR, cause);
      } finally {
        // The process no longer exists
        synchronized (processList) {
          // The entry is removed in every outcome once the process is done, so a result can be
          // fetched only once.
          processList.remove(processId);
        }
      }
    }
    return result;
  }


  /**
   * Stops the {@link AsyncExecutor}, prevent later submissions.<br>
   * Thread will really stop as soon as remaining processes are done.
   *
   * @see ExecutorService#shutdown()
   */
  public void cleanup() {
    // Running and queued processes still complete. Any later submit is rejected with
    // RejectedExecutionException.
    executor.shutdown();
  }
}
