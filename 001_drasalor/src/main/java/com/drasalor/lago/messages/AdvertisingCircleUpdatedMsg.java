/*
 * Builds a final DataSetMsg of type UPDATED over AdcKeyObj keys.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdcKeyObj;

import java.util.Collection;

/**
 * Message for update of an advertising circle.
 *
 */
public final class AdvertisingCircleUpdatedMsg extends DataSetMsg<AdcKeyObj> {

  /**
   * Each overload forwards its keys with AdcKeyObj.class and UPDATED, so only the shape of the key
   * argument varies.
   */
  public AdvertisingCircleUpdatedMsg(AdcKeyObj adcKey) {
    super(adcKey, AdcKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public AdvertisingCircleUpdatedMsg(AdcKeyObj[] adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public AdvertisingCircleUpdatedMsg(Collection<AdcKeyObj> adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  
}
