/*
 * Lazily created singleton that forwards openDocuments to a connector registered through
 * setConnector.
 */
package com.drasalor.lago.views.common.navigationhelper;

import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class WhiteboardNavigator {

    public interface IWhiteboardNavigatorConnector {

        public void openDocuments(KtyKeyObj ktyKeyObj, List<DokKeyObj> mediaIds);

    }

    private static WhiteboardNavigator instance;

    private IWhiteboardNavigatorConnector connector;

    /**
     * The class lock ensures that concurrent first calls create only one instance.
     */
    public static WhiteboardNavigator getInstance() {
        synchronized (WhiteboardNavigator.class) {
            if(null == instance) {
                instance = new WhiteboardNavigator();
            }
        }
        return instance;
    }

    public void openDocuments(KtyKeyObj ktyKeyObj, List<DokKeyObj> mediaIds) {
        // Unlike PIMNavigator, there is no null check here: setConnector must have been called
        // first, or this throws a NullPointerException.
        this.connector.openDocuments(ktyKeyObj, mediaIds);
    }

    public void setConnector(IWhiteboardNavigatorConnector connector) {
        this.connector = connector;
    }



}
