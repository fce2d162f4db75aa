package com.drasalor.webservices.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Verwaltet je id ein eigenes Lock.
 */
public class LockController {
  
  private Lock lock;
  private static Map<String, LockController> locks = new HashMap<String, LockController>();
  
  private LockController() {
    this.lock = new ReentrantLock();
  }

  public Lock getLock() {
    return this.lock;
  }
  
  /**
   * Jede id bekommt einen eigenen LockController, der beim ersten Aufruf angelegt wird.
   * @param id      Schluessel des Locks
   * @return        LockController
   */
  public synchronized static LockController getLockController(String id) {
    LockController lockController = locks.get(id);
    if (lockController == null) {
      lockController = new LockController();
      locks.put(id, lockController);
    }
    return lockController;
  }
}
