/*
 * Builds a DataSetMsg of type CREATED over KatKeyObj keys, from one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Collection;

public class CatalogCreatedMsg extends DataSetMsg<KatKeyObj>{

  /**
   * Type is the inherited nested DataSetMsg.Type; KatKeyObj.class is passed because generics are
   * erased.
   */
  public CatalogCreatedMsg(KatKeyObj catKey) {
    super(catKey, KatKeyObj.class, Type.CREATED);
  }
  public CatalogCreatedMsg(KatKeyObj[] catKeys) {
    super(catKeys, KatKeyObj.class, Type.CREATED);
  }
  public CatalogCreatedMsg(Collection<KatKeyObj> catKeys) {
    super(catKeys, KatKeyObj.class, Type.CREATED);
  }
  
  
}
