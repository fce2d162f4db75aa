/*
 * Contract for building a toolbar controller from a taskId and the parsed init JSON.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;

import org.json.JSONObject;

public interface INxToolbarControllerFactory {

    NxToolbarBaseController createController(final String taskId, final JSONObject initDataJSON);

}
