/*
 * Serves the tree component over HTTP POST under /netix/tree. init creates or fetches a tree
 * controller and returns its configuration. root and children return node DTOs, so the client can
 * fetch the tree level by level. update applies client view changes and returns the state. Each
 * call after init finds the controller in NxDepot through the attachId in its JSON body, so the
 * controller must have been attached first. A missing controller yields no DTO rather than an
 * error.
 */
package com.drasalor.netix.controller.tree;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.tree.core.controller.NxTreeBaseController;
import com.drasalor.netix.component.tree.core.controller.NxTreeControllerTools;
import com.drasalor.netix.component.tree.transport.configuration.NxTreeConfigurationDTO;
import com.drasalor.netix.component.tree.transport.data.NxTreeNodesDTO;
import com.drasalor.netix.component.tree.transport.state.NxTreeStateDTO;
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
public class NxTreeSuperController {

    // have debug lines been turned on?
    private boolean debug = false;

    // names of request parameters
    private static final String PARAM_TASK_ID = "taskId";
    private static final String PARAM_ATTACH_ID = "attachId";
    /**
     * Key of the node whose children a children call asks for.
     */
    private static final String PARAM_ID = "id";

    // base path name and relative path
    public static final String PATH_NAME = "tree";
    /**
     * Evaluates to /netix/tree, the prefix of init, root, children and update.
     */
    public static final String RELATIVE_PATH = "/netix/" + NxTreeSuperController.PATH_NAME;

    @PostMapping(path = NxTreeSuperController.RELATIVE_PATH + "/init", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTreeConfigurationDTO init(@RequestBody String initData) {
        // The raw body is checked before any parsing is attempted.
        SafeGuard.notNull(initData);

        // create a new controller or get attached one
        JSONObject initDataJSON = ControllerTools.createJSONObject(initData);
        // The null check below treats a null attachId as a first init, which selects the creation
        // branch.
        String attachId = ControllerTools.getStringValueFromJSON(initDataJSON, NxTreeSuperController.PARAM_ATTACH_ID, false);
        NxTreeBaseController controller;
        if (attachId == null) {
            // taskId is required only in this branch; it and the whole init JSON go to the tree
            // factory.
            String taskIdValue = ControllerTools.getStringValueFromJSON(initDataJSON, NxTreeSuperController.PARAM_TASK_ID, true);
            // use controller factory to create the controller
            controller = NxControllerFactory.getInstance().getTreeControllerFactory().createController(taskIdValue, initDataJSON);
            // Attaching the new controller is what lets root, children and update find it; without
            // this step they return null.
            NxDepot.attachController(controller);
        } else {
            // get controller by attachId
            controller = (NxTreeBaseController) NxDepot.getController(attachId);
        }
        // Null when the factory gave nothing or the attachId has no entry in the depot.
        if (controller == null) { return null; }
        // init answers with the configuration DTO, while update returns the state and the other
        // two endpoints return nodes.
        return controller.getConfigurationDTO();
    }

    @PostMapping(path = NxTreeSuperController.RELATIVE_PATH + "/root", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTreeNodesDTO getRoot(@RequestBody String requestData) {
        if (debug) {
            System.out.println(LocalTime.now() + " - root " + requestData);
        }

        // handle request from a view controlled by the client
        JSONObject requestedDataJSON = ControllerTools.createJSONObject(requestData);
        String attachId = ControllerTools.getStringValueFromJSON(requestedDataJSON, NxTreeSuperController.PARAM_ATTACH_ID, true);
        NxTreeBaseController controller = (NxTreeBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        // Only attachId is read from the body; the root nodes come entirely from the controller.
        return controller.getRootNodesDTO();
    }

    @PostMapping(path = NxTreeSuperController.RELATIVE_PATH + "/children", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTreeNodesDTO getChildren(@RequestBody String requestData) {
        if (debug) {
            System.out.println(LocalTime.now() + " - children " + requestData);
        }

        // handle request from a view controlled by the client
        JSONObject requestedDataJSON = ControllerTools.createJSONObject(requestData);
        String attachId = ControllerTools.getStringValueFromJSON(requestedDataJSON, NxTreeSuperController.PARAM_ATTACH_ID, true);
        // The node id is read as a string and handed to the controller unchanged, e.g. a body
        // {"attachId": ..., "id": "n7"} asks for the children of node n7.
        String nodeId = ControllerTools.getStringValueFromJSON(requestedDataJSON, NxTreeSuperController.PARAM_ID, true);
        // The cast assumes the attachId names a tree controller; another component's controller
        // stored there would raise a ClassCastException.
        NxTreeBaseController controller = (NxTreeBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        return controller.getChildrenNodesDTO(nodeId);
    }

    @PostMapping(path = NxTreeSuperController.RELATIVE_PATH + "/update", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public @ResponseBody
    NxTreeStateDTO update(@RequestBody String changesData) {
        if (debug) {
            System.out.println(LocalTime.now() + " - update " + changesData);
        }

        // apply changes to controller for a view controlled by the client
        JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
        String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, NxTreeSuperController.PARAM_ATTACH_ID, true);
        NxTreeBaseController controller = (NxTreeBaseController) NxDepot.getController(attachId);
        if (controller == null) { return null; }
        // Changes are applied before the state is built, so the returned DTO already reflects
        // them.
        NxTreeControllerTools.applyViewChanges(controller, changesDataJSON);
        return controller.getStateDTO(true);
    }

}
