/*
 * Builds a DataSetMsg of type UPDATED over ArtKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Collection;

/**
 * Message for an update of an article.
 *
 */
public class ArticleUpdatedMsg extends DataSetMsg<ArtKeyObj> {

  /**
   * Each overload forwards its keys with ArtKeyObj.class and UPDATED, so only the argument shape
   * varies.
   */
  public ArticleUpdatedMsg(Collection<ArtKeyObj> articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public ArticleUpdatedMsg(ArtKeyObj[] articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.UPDATED);
  }
  public ArticleUpdatedMsg(ArtKeyObj articleKey) {
    super(articleKey, ArtKeyObj.class, DataSetMsg.Type.UPDATED);
  }
}
