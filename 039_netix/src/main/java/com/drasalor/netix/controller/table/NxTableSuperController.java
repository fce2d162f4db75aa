/*
 * Serves the table component over HTTP POST under /netix/table with four endpoints that share one
 * lifecycle. init creates a table controller through the factory, or fetches an attached one, and
 * returns its configuration. preload and page return data from that controller, and update applies
 * client view changes and returns its state. Every call after init finds the controller in NxDepot
 * by the attachId in the JSON body, so it must have been attached first. Each handler parses the
 * raw body string into a JSONObject itself and answers with no DTO when no controller is found.
 */
package com.drasalor.netix.controller.table;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;
import com.drasalor.netix.component.table.core.controller.NxTableControllerTools;
import com.drasalor.netix.component.table.transport.configuration.NxTableConfigurationDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePageDTO;
import com.drasalor.netix.component.table.transport.data.NxTablePreloadDTO;
import com.drasalor.netix.component.table.transport.state.NxTableStateDTO;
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
public class NxTableSuperController {

    // have debug lines been turned on?
    private boolean debug = false;

    // names of request parameters
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_ATTACH_ID = "attachId";
    /**
     * Key of the page number in a page request body; it is read as an integer.
     */
    private static final String PARAM_PAGE = "page";

    // base path name and relative path
    public static final String PATH_NAME = "table";
    /**
     * Evaluates to /netix/table, the prefix for init, preload, page and update.
     */
    public static final String RELATIVE_PATH = "/netix/" + NxTableSuperController.PATH_NAME;

    @PostMapping(path = NxTableSuperController.RELATIVE_PATH + "/init", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTableConfigurationDTO init(@RequestBody String initData) {
        // The raw body is checked before any parsing is attempted.
        SafeGuard.notNull(initData);

        // create a new controller or get attached one
        JSONObject initDataJSON = ControllerTools.createJSONObject(initData);
        // Read with the flag false; the null check below treats a null result as a first init with
        // no attached controller, which selects the factory branch.
        String attachId = ControllerTools.getStringValueFromJSON(initDataJSON, NxTableSuperController.PARAM_ATTACH_ID, false);
        NxTableBaseController controller;
        if (attachId == null) {
            // taskId is needed only when creating a controller, and the factory receives it
            // together with the whole init JSON.
            String taskIdValue = ControllerTools.getStringValueFromJSON(initDataJSON, NxTableSuperController.PARAM_TASK_ID, true);
            // use controller factory to create the controller
            controller = NxControllerFactory.getInstance().getTableControllerFactory().createController(taskIdValue, initDataJSON);
            // Storing the controller in the depot is what lets preload, page and update find it
            // later; without this step they return null.
            NxDepot.attachController(controller);
        } else {
            // get controller by attachId
            controller = (NxTableBaseController) NxDepot.getController(attachId);
        }
        // Null here means the factory produced nothing or the attachId has no entry in the depot.
        if (controller == null) { return null; }
        // Unlike update, init answers with the configuration DTO rather than the state.
        return controller.getConfigurationDTO();
    }

    @PostMapping(path = NxTableSuperController.RELATIVE_PATH + "/preload", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTablePreloadDTO preload(@RequestBody String requestData) {
        if (debug) {
            // The log line carries the class name and the hex identity hash, so output from
            // different instances can be told apart.
            System.out.println(this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " " + LocalTime.now() + " - preload " + requestData);
        }

        // handle request from a view controlled by the client
        JSONObject requestedDataJSON = ControllerTools.createJSONObject(requestData);
        String attachId = ControllerTools.getStringValueFromJSON(requestedDataJSON, NxTableSuperController.PARAM_ATTACH_ID, true);
        // The cast assumes the attachId belongs to a table controller; a controller of another
        // component type stored under it would raise a ClassCastException.
        NxTableBaseController controller = (NxTableBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        // Only attachId is used from the body; the preload content comes entirely from the
        // controller.
        return controller.preload();
    }

    @PostMapping(path = NxTableSuperController.RELATIVE_PATH + "/page", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTablePageDTO getPage(@RequestBody String requestData) {
        if (debug) {
            System.out.println(this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " " + LocalTime.now() + " - page " + requestData);
        }

        // handle request from a view controlled by the client
        JSONObject requestedDataJSON = ControllerTools.createJSONObject(requestData);
        String attachId = ControllerTools.getStringValueFromJSON(requestedDataJSON, NxTableSuperController.PARAM_ATTACH_ID, true);
        // The page number is parsed before the controller lookup and is passed to getPage as is,
        // with no range check in this handler.
        int page = ControllerTools.getIntegerValueFromJSON(requestedDataJSON, NxTableSuperController.PARAM_PAGE, true);
        NxTableBaseController controller = (NxTableBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        return controller.getPage(page);
    }

    @PostMapping(path = NxTableSuperController.RELATIVE_PATH + "/update", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTableStateDTO update(@RequestBody String changesData) {
        if (debug) {
            System.out.println(this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + " " + LocalTime.now() + " - update " + changesData);
        }

        // apply changes to controller for a view controlled by the client
        JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
        String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, NxTableSuperController.PARAM_ATTACH_ID, true);
        NxTableBaseController controller = (NxTableBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        // Changes are applied before the state is read, so the returned DTO already reflects them.
        NxTableControllerTools.applyViewChanges(controller, changesDataJSON);
        return controller.getStateDTO(true);
    }

}
