package com.drasalor.lago.managers.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.messages.SidMsg;

import java.util.concurrent.Callable;

/**
 * Wrapper to make an update of a table in a different thread. After updating, either the 
 * updated data or msg to get original data is send.
 * 
 *
 * @param <T> target type
 * @param <K> keyObject of target type
 */
public abstract class MgrUpdate<T extends DataSet, K extends DataSetKey> implements Callable<T[]> {

  private final String sid;
  private final T[] originalData;
  private final T[] updatedData;
  /**
   * 
   * @param sid sid
   * @param originalData originalData
   * @param updatedData updatedData
   */
  public MgrUpdate(String sid, T[] originalData, T[] updatedData) {
    this.sid = sid;
    this.originalData = originalData;
    this.updatedData = updatedData;
  }

  /**
   * Performs an update and sends the resulting message.
   */
  @Override
  public T[] call() throws ComoException {
    // These start as null so the steps below can tell which parts of the update succeeded.
    T[] updated = null;
    IMsg msg = null;
    ComoException exception = null;
    try {
      updated = update(originalData, updatedData);
      if (updated != null && updated.length > 0) {
        msg = getMessage(updated);
      }
    } catch (ComoException e) {
      // On a version conflict, a message built from the original data is still sent. Any other
      // ComoException sends no message.
      if (e.hasCauseOfType(ErrorType.VERSION_CONFLICT)) {
        if (originalData != null && originalData.length > 0) {
          msg = getMessage(originalData);
        }
      }
      // The exception is held back so that sending the message and updating the cache still happen
      // before it propagates.
      exception = e; // rethrow later
    }
    if (msg != null) {
      // The message is wrapped with the session id before it is sent.
      msg = new SidMsg(sid, msg);
      ManagerCache.getInstance().send(msg); // send msg
    }
    // updated stays null when update threw, so the cache only gets data from a completed update.
    // An empty array is still put.
    if (updated != null) {
      ManagerCache.getInstance().put(updated); // update the updated target
                                               // data
    }
    if (exception != null) {
      throw exception; //rethrow
    }
    // Returns whatever update returned, which may be null or empty.
    return updated;
  }

  /**
   * Returns the appropriate message
   * 
   * @param data
   *          data
   *
   * @return {@link DataSetMsg} DataSetMsg
   */
  protected abstract DataSetMsg<K> getMessage(T[] data);

  /**
   * Performs the update.
   * 
   * @param originalData
   *          originalData, the
   *          data before update
   *
   * @param updatedData
   *          updatedData, the
   *          update
   * @return T[] T[]
   * @throws ComoException
   *           ComoException
   */
  protected abstract T[] update(T[] originalData, T[] updatedData) throws ComoException;
}
