/*
 * Contract for building a bridge controller from a taskId and the parsed init JSON.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;

import org.json.JSONObject;

public interface INxBridgeControllerFactory {

    NxBridgeBaseController<?> createController(final String taskId, final JSONObject initDataJSON);

}
