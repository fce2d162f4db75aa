/*
 * Builds a final DataSetMsg of type DELETED over AvzKeyObj keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AvzKeyObj;

import java.util.Collection;

/**
 * Message for deletion of an advertising circle assignment.
 *
 */
public final class AdvertisingCircleAssignmentDeletedMsg extends DataSetMsg<AvzKeyObj> {

  /**
   * The three overloads differ only in passing one key, an array or a collection; the key class
   * and the DELETED type stay fixed.
   */
  public AdvertisingCircleAssignmentDeletedMsg(AvzKeyObj avzKey) {
    super(avzKey, AvzKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public AdvertisingCircleAssignmentDeletedMsg(AvzKeyObj[] avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public AdvertisingCircleAssignmentDeletedMsg(Collection<AvzKeyObj> avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.DELETED);
  }
  
}
