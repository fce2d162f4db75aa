/*
 * Builds a final DataSetMsg of type UPDATED over AvzKeyObj keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AvzKeyObj;

import java.util.Collection;

/**
 * Message that an existing advertising circle assignment has been updated.
 *
 */
public final class AdvertisingCircleAssignmentUpdatedMsg extends DataSetMsg<AvzKeyObj> {

  /**
   * Each overload forwards one key, an array or a collection together with AvzKeyObj.class,
   * because the generic type alone is not visible at runtime.
   */
  public AdvertisingCircleAssignmentUpdatedMsg(AvzKeyObj avzKey) {
    super(avzKey, AvzKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public AdvertisingCircleAssignmentUpdatedMsg(AvzKeyObj[] avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public AdvertisingCircleAssignmentUpdatedMsg(Collection<AvzKeyObj> avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  
}
