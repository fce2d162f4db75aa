/*
 * Serves the toolbar component over HTTP POST under /netix/toolbar. init creates a toolbar
 * controller through the factory, or fetches one already attached, and returns its configuration.
 * update applies client view changes to that controller and returns its state. Both handlers parse
 * the raw body into a JSONObject and look the controller up in NxDepot by attachId, so update only
 * reaches a controller that is already attached.
 */
package com.drasalor.netix.controller.toolbar;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarBaseController;
import com.drasalor.netix.component.toolbar.core.controller.NxToolbarControllerTools;
import com.drasalor.netix.component.toolbar.transport.configuration.NxToolbarConfigurationDTO;
import com.drasalor.netix.component.toolbar.transport.state.NxToolbarStateDTO;
import com.drasalor.netix.controller.ControllerTools;
import com.drasalor.netix.factory.NxControllerFactory;

import java.time.LocalTime;

import org.json.JSONObject;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class is accessible via HTTP and is called client side by elements stored in an HTML DOM
 */
@RestController
public class NxToolbarSuperController {

    // have debug lines been turned on?
    private boolean debug = false;

    // names of request parameters
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_ATTACH_ID = "attachId";

    // base path name and relative path
    public static final String PATH_NAME = "toolbar";
    /**
     * Evaluates to /netix/toolbar, the prefix for the init and update paths.
     */
    public static final String RELATIVE_PATH = "/netix/" + NxToolbarSuperController.PATH_NAME;

    @PostMapping(path = NxToolbarSuperController.RELATIVE_PATH + "/init", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxToolbarConfigurationDTO init(@RequestBody String initData) {
        // The raw body is checked before any parsing is attempted.
        SafeGuard.notNull(initData);

        // create a new controller or get attached one
        JSONObject initDataJSON = ControllerTools.createJSONObject(initData);
        // attachId is read with the flag false; a null result means the client has no controller
        // yet, and the factory branch runs.
        String attachId = ControllerTools.getStringValueFromJSON(initDataJSON, NxToolbarSuperController.PARAM_ATTACH_ID, false);
        NxToolbarBaseController controller;
        if (attachId == null) {
            // taskId is read with the flag true because creation depends on it; the factory also
            // receives the full init JSON.
            String taskIdValue = ControllerTools.getStringValueFromJSON(initDataJSON, NxToolbarSuperController.PARAM_TASK_ID, true);
            // use controller factory to create the controller
            controller = NxControllerFactory.getInstance().getToolbarControllerFactory().createController(taskIdValue, initDataJSON);
            // Without this attach step, later update calls could not find this controller and
            // would return null.
            NxDepot.attachController(controller);
        } else {
            // get controller by attachId
            controller = (NxToolbarBaseController) NxDepot.getController(attachId);
        }
        // Reached with null when the factory returns nothing or no controller is stored under the
        // given attachId.
        if (controller == null) { return null; }
        // init answers with the configuration DTO, while update answers with the state.
        return controller.getConfigurationDTO();
    }

    @PostMapping(path = NxToolbarSuperController.RELATIVE_PATH + "/update", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxToolbarStateDTO update(@RequestBody String changesData) {
        if (debug) {
            System.out.println(LocalTime.now() + " - update " + changesData);
        }

        // apply changes to controller for a view controlled by the client
        JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
        // update reads attachId with the flag true, since it can only change a controller that
        // already exists.
        String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, NxToolbarSuperController.PARAM_ATTACH_ID, true);
        // The cast assumes the attachId names a toolbar controller; another component's controller
        // under that id would raise a ClassCastException.
        NxToolbarBaseController controller = (NxToolbarBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        // Applying the changes first means the returned state already includes them.
        NxToolbarControllerTools.applyViewChanges(controller, changesDataJSON);
        return controller.getStateDTO(true);
    }

}
