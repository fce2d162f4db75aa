/*
 * Bundles the message bus context with the server settings built from it and the local properties.
 * It also hands out database cursors drawn from the message bus context.
 */
package com.drasalor.lago.transfer.core;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.transfer.core.config.ServerSettings;

public class TSContext implements CMCursorFactory {

  private final LMBContext lmbContext;
  private final ServerSettings settings;


  public TSContext( LMBContext lmbContext, CMProperties properties ) {
    super();
    this.lmbContext = lmbContext;
    settings = new ServerSettings( this.lmbContext, lmbContext.getConfiguration(), properties );
  }


  public LMBContext getMessageBusContext() {
    return lmbContext;
  }


  public ServerSettings getSettings() {
    return settings;
  }


  @Override
  public SQLAccess getCursor() throws ComoException {
    // Each call wraps a newly obtained message bus cursor and passes this context along as the
    // cursor factory.
    return new SQLAccessAutoCloseableWrapper( lmbContext.getCursor(), this );
  }


  public void releaseCursor( SQLAccess sqlAcc ) {
    // Hands the cursor back to the message bus context that issued it.
    lmbContext.releaseCursor( sqlAcc );
  }
}
