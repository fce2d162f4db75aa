/*
 * Builds a DataSetMsg of type CREATED over AezKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.AezKeyObj;

import java.util.Collection;

/**
 * Message for creation of article assignment
 *
 */
public class ArticleAssignmentCreatedMsg extends DataSetMsg<AezKeyObj> {

  /**
   * The unqualified Type refers to the nested DataSetMsg.Type, which is inherited, so no qualifier
   * is needed.
   */
  public ArticleAssignmentCreatedMsg(Collection<AezKeyObj> aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.CREATED);
  }
  public ArticleAssignmentCreatedMsg(AezKeyObj[] aezKeys) {
    super(aezKeys, AezKeyObj.class, Type.CREATED);
  }
  public ArticleAssignmentCreatedMsg(AezKeyObj aezKey) {
    super(aezKey, AezKeyObj.class, Type.CREATED);
  }
}
