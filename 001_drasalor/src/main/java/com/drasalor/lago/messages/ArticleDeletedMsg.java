/*
 * Builds a DataSetMsg of type DELETED over ArtKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Collection;

/**
 * Message for deletion of article(s).
 *
 */
public class ArticleDeletedMsg extends DataSetMsg<ArtKeyObj> {

  /**
   * The overloads differ only in the shape of the keys; the key class and DELETED stay fixed.
   */
  public ArticleDeletedMsg(Collection<ArtKeyObj> articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public ArticleDeletedMsg(ArtKeyObj[] articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.DELETED);
  }
  public ArticleDeletedMsg(ArtKeyObj articleKey) {
    super(articleKey, ArtKeyObj.class, DataSetMsg.Type.DELETED);
  }
}
