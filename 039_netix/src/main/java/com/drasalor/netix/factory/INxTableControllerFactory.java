/*
 * Contract for building a table controller from a taskId and the parsed init JSON.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

import org.json.JSONObject;

public interface INxTableControllerFactory {

    NxTableBaseController<?> createController(final String taskId, final JSONObject initDataJSON);

}
