/*
 * Contract for building a view controller, as used by the view endpoint's init.
 */
package com.drasalor.netix.factory;

import com.drasalor.netix.component.view.core.controller.NxViewBaseController;

import org.json.JSONObject;

public interface INxViewControllerFactory {

    NxViewBaseController createController(final String taskId, final JSONObject initDataJSON);

}
