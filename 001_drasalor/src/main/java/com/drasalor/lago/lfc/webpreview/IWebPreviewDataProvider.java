package com.drasalor.lago.lfc.webpreview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;

/**
 * Provides data needed to access WebPreview servlet
 *
 */
public interface IWebPreviewDataProvider {

    /**
     * @return host of lago servlet
     */
    public String getHost() throws ComoException;

    /**
     * @return servlet name of web preview (over lago servlet)
     */
    public String getServletName() throws ComoException;

    /**
     * @return port of lago servlet
     */
    public short getPort() throws ComoException;

    /**
     * @return logged user data used for permission check on web server side
     */
    public LagoUser getUser() throws ComoException;
}
