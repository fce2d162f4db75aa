/*
 * Builds a final DataSetMsg of type DELETED over AdcKeyObj keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdcKeyObj;

import java.util.Collection;

/**
 * Message for deletion of an advertising circle.
 *
 */
public final class AdvertisingCircleDeletedMsg extends DataSetMsg<AdcKeyObj> {

  /**
   * The overloads differ only in the shape of the keys: one, an array or a collection; the key
   * class and DELETED stay fixed.
   */
  public AdvertisingCircleDeletedMsg(AdcKeyObj adcKey) {
    super(adcKey, AdcKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public AdvertisingCircleDeletedMsg(AdcKeyObj[] adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public AdvertisingCircleDeletedMsg(Collection<AdcKeyObj> adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.DELETED);
  }
  
}
