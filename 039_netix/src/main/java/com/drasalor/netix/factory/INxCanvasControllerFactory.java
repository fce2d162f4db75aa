/*
 * Contract for building a canvas controller from a taskId and the parsed init JSON.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.canvas.core.controller.NxCanvasBaseController;

import org.json.JSONObject;

public interface INxCanvasControllerFactory {

    NxCanvasBaseController createController(final String taskId, final JSONObject initDataJSON);

}
