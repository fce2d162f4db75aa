/*
 * Wraps a database connection as a session extension, so the connection is disconnected when the
 * owning session runs its cleanup. The constructor checks the connection with SafeGuard.notNull.
 */
package com.drasalor.webservices.common.lfc.sessionextends.tui;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

/**
 * Apply TUI Extendable in order to handle TUI connection
 */
public class LWSSessionExtendsTUI implements ILWSSessionExtends
{
    private final CMDb irisConnection;

    public LWSSessionExtendsTUI(CMDb irisConnection)
    {
        SafeGuard.notNull(irisConnection, "The TUI IRIS connection must be specified");
        
        this.irisConnection = irisConnection;
    }
    
    @Override
    public void cleanup() throws ComoException
    {
        // Disconnects the connection, which getIrisConnection keeps handing out as long as the
        // wrapper exists.
        irisConnection.disconnect();
    }

    public CMDb getIrisConnection()
    {
        return irisConnection;
    }
}
