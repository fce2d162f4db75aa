package com.drasalor.lago.lfc.pickup.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * This handler is to let you collecting some data about the component updates.
 */
public interface IStatisticHandler {

  /**
   * This method is called every time a new component place has been linked on a
   * target element. It will get the new key of the KOM component and the target
   * KOM key.
   * 
   * @param acc              The database handler, needed only for special checking.
   * @param sourceKomKey     The component key in the old source data.
   * @param targetKomKey     The the component key in the new target data.
   */
  void copiedCmp(SQLAccess acc, KomKeyObj sourceKomKey, KomKeyObj targetKomKey);
  
  /**
   * This method is called every time a new component has been applied to update an
   * existing one. It will get the old key of the KOM component and the new KOM key.
   * 
   * @param acc              The database handler, needed only for special checking.
   * @param oldKomKey        The component key in the old source data.
   * @param newKomKey        The component key in the new target data.
   */
  void updatedCmp(SQLAccess acc, KomKeyObj oldKomKey, KomKeyObj newKomKey);

}
