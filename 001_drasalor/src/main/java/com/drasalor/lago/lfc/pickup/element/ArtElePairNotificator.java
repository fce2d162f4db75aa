/*
 * Adapts the article-element pair callbacks onto an ElementPickup. It forwards begin, end and
 * per-pair processing to the pickup's matching methods and passes back their results and
 * exceptions unchanged.
 */
package com.drasalor.lago.lfc.pickup.element;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtEleNotificator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

class ArtElePairNotificator implements IArtEleNotificator
{
  private final ElementPickup pickup;

  ArtElePairNotificator(ElementPickup pickup)
  {
    this.pickup = pickup;
  }

  /**
   * @see com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtEleNotificator#begin()
   */
  @Override
  public void begin() throws ComoException
  {
    this.pickup.beginProcessingArtElePairs();
  }

  /**
   * @see com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtEleNotificator#end(boolean)
   */
  @Override
  public void end(boolean aborted) throws ComoException
  {
    this.pickup.endProcessingArtElePairs(aborted);
  }

  /**
   * @see com.drasalor.lago.lfc.pickup.element.pair.articleelement.IArtEleNotificator#process(com.drasalor.lago.model.datasets.ArtKeyObj,
   *      com.drasalor.lago.model.datasets.ProKeyObj)
   */
  @Override
  public boolean process(ArtKeyObj articleKey, ProKeyObj elementKey) throws ComoException
  {
    // The pickup's boolean result is returned to the caller as is.
    return this.pickup.processArtElePair(articleKey, elementKey);
  }
}
