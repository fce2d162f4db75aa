package com.drasalor.webservices.common.lfc.session;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * Extension of the Webservice Session that is cleaned up together with the session.
 */
public interface ILWSSessionExtends
{
    /**
     * Called by ExtendableSession.cleanupExtends. A thrown ComoException stops the cleanup of the
     * remaining extensions.
     */
    void cleanup() throws ComoException;
}
