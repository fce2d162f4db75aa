package com.drasalor.netix.component.canvas.core.controller;

import org.json.JSONObject;

/**
 * Tools for controller actions
 */
public class NxCanvasControllerTools {

    /**
     * Applies the changes caused by the view to the controller.
     * Currently this does nothing.
     * 
     * @param controller The controller on which the changes should happen.
     * @param change The DTO storing the data about the changes caused by the view.
     */
    public static void applyViewChanges(final NxCanvasBaseController controller,
            final JSONObject change) {
    }
}
