/*
 * Builds a DataSetMsg of type UPDATED over AezKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AezKeyObj;

import java.util.Collection;

/**
 * Message that an article assignment was updated.
 *
 */
public class ArticleAssignmentUpdatedMsg extends DataSetMsg<AezKeyObj> {

  /**
   * Type here is the inherited nested DataSetMsg.Type; the key class is passed explicitly because
   * generics are erased.
   */
  public ArticleAssignmentUpdatedMsg(Collection<AezKeyObj> aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.UPDATED);
  }
  public ArticleAssignmentUpdatedMsg(AezKeyObj[] aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.UPDATED);
  }
  public ArticleAssignmentUpdatedMsg(AezKeyObj aezKey) {
    super(aezKey, AezKeyObj.class, Type.UPDATED);
  }
}
