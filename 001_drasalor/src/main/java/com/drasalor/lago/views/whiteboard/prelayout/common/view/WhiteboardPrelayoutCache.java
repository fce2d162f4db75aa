/*
 * A ProjectCache for the whiteboard prelayout that adds no state and passes the session id and
 * session straight to its parent.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

public class WhiteboardPrelayoutCache extends ProjectCache {

    public WhiteboardPrelayoutCache(String sid, ExtendableSession extendableSession) {
        super(sid, extendableSession);
    }
}
