/*
 * Builds a DataSetMsg of type CREATED over AvzKeyObj keys, from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AvzKeyObj;

import java.util.Collection;

/**
 * Message of creation of a new advertising circle assignment.
 *
 */
public class AdvertisingCircleAssignmentCreatedMsg extends DataSetMsg<AvzKeyObj> {

  /**
   * Each overload hands its keys on with AvzKeyObj.class, passed explicitly because the type
   * argument is erased at runtime.
   */
  public AdvertisingCircleAssignmentCreatedMsg(AvzKeyObj avzKey) {
    super(avzKey, AvzKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public AdvertisingCircleAssignmentCreatedMsg(AvzKeyObj[] avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public AdvertisingCircleAssignmentCreatedMsg(Collection<AvzKeyObj> avzKeys) {
    super(avzKeys, AvzKeyObj.class, DataSetMsg.Type.CREATED);
  }
}
