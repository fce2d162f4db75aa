package com.drasalor.webservices.common.async;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

/**
 * The AsyncMethodRunner allows to run asynchronous process in LWS session context
 *
 * @param <T> the method return type
 * @see AsyncExecutor
 */
public abstract class AsyncMethodRunner<T> extends StatefulMethodRunner<T> {

  /**
   * Dispatch the current action to the {@link AsyncExecutor}
   *
   * @param exec the {@link AsyncExecutor} linked to the LWS session
   * @return the executed action result
   * @throws Exception all exceptions can be thrown during the action execution
   */
  protected abstract T dispatch(AsyncExecutor exec) throws Exception;

  @Override
  public T execute(LWSSession session) throws ComoException {
    AsyncExecutor exec;
    // The first check skips locking on the common path. The second check, under the session lock,
    // stops two concurrent requests from creating two executors for one session.
    if ((exec = getExecutor(session.getExtendableSession())) == null) {
      synchronized (session) {
        if ((exec = getExecutor(session.getExtendableSession())) == null) {
          // AsyncExecutor does not exist yet, create a new one
          exec = new AsyncExecutor(session);
          session.addSessionExtends(exec);
        }
      }
    }
    try {
      return dispatch(exec);
    } catch (ComoException e) {
      throw e;
    } catch (Exception e) {
      // Any exception that is not a ComoException is wrapped as SERVICES_INTERNAL_ERROR.
      throw new ComoException(ErrorType.SERVICES_INTERNAL_ERROR, e);
    }
  }

  /**
   * Returns the first AsyncExecutor among the session extensions, or null if there is none.
   */
  private static AsyncExecutor getExecutor(ExtendableSession session) {
    // Find the AsyncExecutor
    AsyncExecutor exec = null;
    for (ILWSSessionExtends ext : session.getSessionExtends()) {
      if (ext instanceof AsyncExecutor ae) {
        exec = ae;
        break;
      }
    }
    return exec;
  }
}
