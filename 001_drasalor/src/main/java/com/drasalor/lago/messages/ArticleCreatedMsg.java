/*
 * Builds a DataSetMsg of type CREATED over ArtKeyObj keys, from a collection, an array or one key.
 */
package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Collection;

/**
 * Message for creation of article(s).
 *
 */
public class ArticleCreatedMsg extends DataSetMsg<ArtKeyObj> {

  /**
   * ArtKeyObj.class is passed explicitly because the type argument is erased at runtime.
   */
  public ArticleCreatedMsg(Collection<ArtKeyObj> articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public ArticleCreatedMsg(ArtKeyObj[] articleKeys) {
    super(articleKeys, ArtKeyObj.class, DataSetMsg.Type.CREATED);
  }
  public ArticleCreatedMsg(ArtKeyObj articleKey) {
    super(articleKey, ArtKeyObj.class, DataSetMsg.Type.CREATED);
  }
}
