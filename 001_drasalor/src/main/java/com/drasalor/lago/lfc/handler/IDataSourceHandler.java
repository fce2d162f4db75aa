package com.drasalor.lago.lfc.handler;

import com.drasalor.common.config.lago4.Lago4ConfigEntry;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.misc.LagoVersion;
import com.drasalor.lago.session.LagoUserSession;

/**
 * Connection lifecycle keyed by a session id: connect returns the id that the other methods take.
 * DataSourceAccessHandler ignores the id and always returns "EMPTY".
 */
public interface IDataSourceHandler extends IDataSourceAccessHandler {

    /**
     * Connect to the database
     * 
     * @param lagoConfigEntry
     *            the lago config
     * @param version
     *            the lago version
     * @return the session id
     * @throws ServiceException
     *             for any technical problems
     */
    String connect(Lago4ConfigEntry lagoConfigEntry, LagoVersion version) throws ServiceException;

    /**
     * Disconnect from the database
     * 
     * @param sid
     *            the session id
     * @throws ServiceException
     *             for any technical problems
     */
    void disconnect(String sid) throws ServiceException;

    /**
     * Retrieve user session for given session id
     * 
     * @param sid
     *            the session id
     * @return the user session
     * @throws ServiceException
     *             for any technical problems
     */
    LagoUserSession getUserSession(String sid) throws ServiceException;

    /**
     * Retrieve lago db version
     * 
     * @param sid
     *            the session id
     * @return the database version
     * @throws ServiceException
     *             for any technical problems
     */
    LagoVersion getDbVersion(String sid) throws ServiceException;

}
