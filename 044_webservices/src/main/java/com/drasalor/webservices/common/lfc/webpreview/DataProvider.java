/*
 * Supplies the web-preview host, port, servlet name and user to the preview utilities through the
 * provider interface. The constructor reads host, port and servlet name once from the global
 * central configuration and throws a RuntimeException if any of them is missing. After that, the
 * getters return the stored values and never look anything up again.
 */
package com.drasalor.webservices.common.lfc.webpreview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.webpreview.IWebPreviewDataProvider;
import com.drasalor.webservices.common.application.LWSServletInstance;

class DataProvider implements IWebPreviewDataProvider {

    private final SQLAccess sqlAccess;
    private String host = null;
    private String servletName = null;
    private short port = -1;
    private LagoUser user = null;

    public DataProvider(SQLAccess sqlAccess, LagoUser user) {

        this.sqlAccess = sqlAccess;

        this.user = user;

        // load configuration
        loadConfig();
    }

    /**
     * Reads the WebPreview tags of the LAGO section as a flat array of name and value pairs,
     * stepping two at a time. For {"Host","h","Port","8080","ServletName","s"} it visits indexes
     * 0, 2 and 4. Unknown names are ignored, and a repeated name keeps its last value.
     */
    private void loadConfig() {

        try {
            IAccessor accessor = LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor();
            String[] tags = accessor.getTags("LAGO", "WebPreview");

            for (int i = 0; tags != null && i < tags.length; i = i + 2) {

                if (tags[i].equals("Host")) {
                    host = tags[i + 1];
                } else if (tags[i].equals("Port")) {
                    // A value that is not a number, or lies outside the short range such as 40000,
                    // throws NumberFormatException. The catch below does not turn that into the
                    // configuration error.
                    port = Short.valueOf(tags[i + 1]);
                } else if (tags[i].equals("ServletName")) {
                    servletName = tags[i + 1];
                }
            }
        } catch (com.drasalor.common.tools.exceptions.ComoException e) {
            throw new RuntimeException("Cannot load configuration", e);
        }

        // A null tag array leaves the defaults in place, so it also ends up here. A port of -1 or
        // 0 counts as missing.
        if (host == null || port <= 0 || servletName == null) {
            throw new RuntimeException("Cannot find webpreview configuration");
        }
    }

    @Override
    public String getHost() throws com.drasalor.common.tools.exceptions.ComoException {
        return host;


    }

    @Override
    public short getPort() throws com.drasalor.common.tools.exceptions.ComoException {
        return port;
    }

    @Override
    public String getServletName() throws com.drasalor.common.tools.exceptions.ComoException {
        return servletName;
    }

    @Override
    public LagoUser getUser() throws com.drasalor.common.tools.exceptions.ComoException {
        return user;
    }
}
