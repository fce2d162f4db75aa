/*
 * Builds a DataSetMsg of type DELETED over KatKeyObj keys, from one key, an array or a collection.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.Collection;

public class CatalogDeletedMsg extends DataSetMsg<KatKeyObj> {

  /**
   * The overloads differ only in the shape of the keys; KatKeyObj.class and DELETED stay fixed for
   * all three.
   */
  public CatalogDeletedMsg(KatKeyObj catalogKey) {
    super(catalogKey, KatKeyObj.class, Type.DELETED);
  }
  public CatalogDeletedMsg(KatKeyObj[] catalogKeys) {
    super(catalogKeys, KatKeyObj.class, Type.DELETED);
  }
  public CatalogDeletedMsg(Collection<KatKeyObj> catalogKeys) {
    super(catalogKeys, KatKeyObj.class, Type.DELETED);
  }

}
