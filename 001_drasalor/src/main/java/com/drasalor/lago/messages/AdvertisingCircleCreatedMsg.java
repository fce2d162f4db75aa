/*
 * Builds a DataSetMsg of type CREATED over AdcKeyObj keys, from a single key, an array or a
 * collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AdcKeyObj;

import java.util.Collection;

/**
 * Message for a created advertising circle.
 *
 */
public class AdvertisingCircleCreatedMsg extends DataSetMsg<AdcKeyObj> {

  /**
   * Every overload passes AdcKeyObj.class explicitly, since the type argument is erased at
   * runtime.
   */
  public AdvertisingCircleCreatedMsg(AdcKeyObj adcKey) {
    super(adcKey, AdcKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public AdvertisingCircleCreatedMsg(AdcKeyObj[] adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public AdvertisingCircleCreatedMsg(Collection<AdcKeyObj> adcKeys) {
    super(adcKeys, AdcKeyObj.class, DataSetMsg.Type.CREATED);
  }
}
