/*
 * Builds a DataSetMsg of type DELETED over AezKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AezKeyObj;

import java.util.Collection;

/**
 * Message for deletion of article assignment.
 *
 */
public class ArticleAssignmentDeletedMsg extends DataSetMsg<AezKeyObj> {

  /**
   * Every overload passes AezKeyObj.class and DELETED; only the shape of the key argument varies.
   */
  public ArticleAssignmentDeletedMsg(Collection<AezKeyObj> aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.DELETED);
  }
  public ArticleAssignmentDeletedMsg(AezKeyObj[] aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.DELETED);
  }
  public ArticleAssignmentDeletedMsg(AezKeyObj aezKey) {
    super(aezKey, AezKeyObj.class, Type.DELETED);
  }
}
