/*
 * Lazily created singleton that forwards requests to open the PIM module, or a document, element
 * or article in it, to a connector registered through setConnector. Every open method checks the
 * connector first and does nothing while none is set.
 */
package com.drasalor.lago.views.common.navigationhelper;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class PIMNavigator {


    /**
     * Implemented by whatever is registered via setConnector; each method but openPIM receives a
     * KatKeyObj together with the key of its target.
     */
    public interface IPIMNavigatorConnector {

        void openPIM();

        void openDocumentInPIM(KatKeyObj katKeyObj, DokKeyObj dokKeyObj);

        void openElementInPIM(KatKeyObj katKeyObj, ProKeyObj proKeyObj);

        void openArticleInPIM(KatKeyObj katKeyObj, ArtKeyObj artKeyObj);
    }

    private static PIMNavigator INSTANCE;

    private IPIMNavigatorConnector connector;

    public void openPIM() {
        if(this.connector != null) {
            this.connector.openPIM();
        }
    }

    public void openDocumentInPIM(KatKeyObj katKeyObj, DokKeyObj dokKeyObj) {
        if(this.connector != null) {
            this.connector.openDocumentInPIM(katKeyObj, dokKeyObj);
        }
    }

    public void openElementInPIM(KatKeyObj katKeyObj, ProKeyObj proKeyObj) {
        if(this.connector != null) {
            this.connector.openElementInPIM(katKeyObj, proKeyObj);
        }
    }

    public void openArticleInPIM(KatKeyObj katKeyObj, ArtKeyObj artKeyObj) {
        if(this.connector != null) {
            this.connector.openArticleInPIM(katKeyObj, artKeyObj);
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static PIMNavigator getInstance() {
        synchronized (PIMNavigator.class) {
            if(null == INSTANCE) {
                INSTANCE = new PIMNavigator();
            }
        }
        return INSTANCE;
    }

    /**
     * Replaces any earlier connector; passing null turns the open methods back into no-ops.
     */
    public void setConnector(IPIMNavigatorConnector connector) {
        this.connector = connector;
    }

}
