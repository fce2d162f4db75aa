package com.drasalor.lago.lfc.pickup.component.elementpairs;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * This component is able to retrieve elements.
 */
public interface IElementPairLoader {

  /**
   * Executes one or more database queries and reports every element pair found.
   * 
   * @param notificator This callback object handles the reporting of begin, elements and end.
   * @throws ComoException.
   */
  public void load(INotificator notificator) throws ComoException;

  /**
   * Closes all internal resources.
   */
  public void close();

}
