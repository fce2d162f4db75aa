package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * 
 * Callback object for {@link IElementPairLoader} that handles the reporting of begin, elements and end.
 * 
 */
public interface INotificator {

  /**
   * Called before the first element pair is reported.
   * 
   * @throws ComoException.
   */
  public void begin() throws ComoException;

  /**
   * Called after the last element pair has been reported.
   * 
   * @param interrupted This parameter indicates that an interruption has occurred. Execution of the program should be
   *        stopped as soon as possible.
   * @throws ComoException.
   */
  public void end(boolean interrupted) throws ComoException;

  /**
   * Called for each element pair found by the {@link IElementPairLoader}.
   * 
   * @param sourceElementKey The key of the element in the source data.
   * @param targetElementKey The key of the element in the target data.
   * @return Returns <code>true</code> if processing should be continued; <code>false</code> to abort.
   *         <code>false</code> should be handled as for an interrupted parameter in the end() method.
   * @throws ComoException.
   */
  public boolean process(ProKeyObj sourceElementKey, ProKeyObj targetElementKey) throws ComoException;

}
