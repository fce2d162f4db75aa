/*
 * Contract for building a tree controller from a taskId and the parsed init JSON.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;

import org.json.JSONObject;

public interface INxTreeControllerFactory {

    NxTreeBaseController createController(final String taskId, final JSONObject initDataJSON);

}
