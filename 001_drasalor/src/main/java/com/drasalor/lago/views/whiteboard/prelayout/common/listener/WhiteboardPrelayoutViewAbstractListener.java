/*
 * Base class for the prelayout view listeners. It holds the interaction model they act on and a
 * flag that marks a save flow in progress, which startProcessOversight sets and
 * stopProcessOversight clears.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.listener;

import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;

public abstract class WhiteboardPrelayoutViewAbstractListener {

    WhiteboardPrelayoutInteractionModel interactionModel;
    protected boolean isInSaveProcess;

    protected WhiteboardPrelayoutViewAbstractListener(WhiteboardPrelayoutInteractionModel interactionModel) {
        this.interactionModel = interactionModel;
    }

    protected void startProcessOversight(String processDescription){
        isInSaveProcess = true;
    }
    
    /**
     * The callback runs before the flag is cleared, so code inside the callback still sees
     * isInSaveProcess as true.
     */
    protected void stopProcessOversight(Procedure<Boolean> callback, Boolean callbackParam, String processDescription) {
        if (callback != null) {
            callback.apply(callbackParam);
        }
        isInSaveProcess = false;
    }
}
