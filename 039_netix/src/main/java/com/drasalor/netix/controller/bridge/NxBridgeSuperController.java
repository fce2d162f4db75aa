/*
 * Exposes three JSON/XML POST endpoints under /netix/bridge that drive bridge controllers kept in
 * NxDepot. A client calls init first, either to create a controller from a task id or to re-attach
 * to an existing one by attach id, and receives its state. Later update and save calls must send
 * that attach id to reach the same controller. Update applies view changes and returns fresh
 * state, and save runs the controller's save and reports its result as text.
 */
package com.drasalor.netix.controller.bridge;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeBaseController;
import com.drasalor.netix.component.bridge.core.controller.NxBridgeControllerTools;
import com.drasalor.netix.component.bridge.transport.action.NxBridgeSaveActionResultDTO;
import com.drasalor.netix.component.bridge.transport.state.NxBridgeStateDTO;
import com.drasalor.netix.controller.ControllerTools;
import com.drasalor.netix.factory.NxControllerFactory;

import java.time.LocalTime;

import org.json.JSONObject;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class NxBridgeSuperController {

    /**
     * Off by default. When true, update and save print a timestamp and request details to standard
     * output.
     */
    private boolean debug = false;
    public final static String PATH_NAME = "bridge";
    /**
     * Resolves to "/netix/bridge", the prefix for the init, update and save paths below.
     */
    public final static String RELATIVE_PATH = "/netix/" + PATH_NAME;

    private final static String PARAM_TASK_ID = "taskId";
    private final static String PARAM_ATTACH_ID = "attachId";

    @PostMapping(path = NxBridgeSuperController.RELATIVE_PATH + "/init", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public NxBridgeStateDTO init(@RequestBody String initData) {
        SafeGuard.notNull(initData);
        JSONObject initDataJSON = ControllerTools.createJSONObject(initData);
        // The attach id is optional here, because its absence is what selects creating a new
        // controller over reusing one.
        String attachId = ControllerTools.getStringValueFromJSON(initDataJSON, PARAM_ATTACH_ID, false);
        NxBridgeBaseController controller;
        // A new controller is built by the bridge factory from the task id and the whole init
        // JSON, and it must be attached to NxDepot so later requests can find it by attach id. The
        // task id is mandatory only on this path.
        if (attachId == null) {
            String taskIdValue = ControllerTools.getStringValueFromJSON(initDataJSON, PARAM_TASK_ID, true);
            controller = NxControllerFactory.getInstance().getBridgeControllerFactory().createController(taskIdValue, initDataJSON);
            NxDepot.attachController(controller);
        } else {
            // Existing controllers are looked up by attach id and cast to the bridge type, so the
            // id must refer to a bridge controller.
            controller = (NxBridgeBaseController)NxDepot.getController(attachId);
        }
        // The state is taken before connect() is called, so the returned DTO reflects the
        // controller as it was just before connecting.
        NxBridgeStateDTO modelStateDTO = (NxBridgeStateDTO)controller.getStateDTO(true);
        controller.connect();
        return modelStateDTO;
    }

    /**
     * Applies client-side view changes to a registered controller and returns its updated state.
     */
    @PostMapping(path = NxBridgeSuperController.RELATIVE_PATH + "/update", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public NxBridgeStateDTO update(@RequestBody String changesData) {
        SafeGuard.notNull(changesData);
        if (debug) {
            System.out.println(LocalTime.now());
            System.out.println(changesData);
        }
        JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);
        // Unlike init, update requires the attach id; without it NxException is thrown before any
        // lookup happens.
        String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_ATTACH_ID, true);
        NxBridgeBaseController controller = (NxBridgeBaseController)NxDepot.getController(attachId);
        // Changes are applied before the state is read, so the response already includes their
        // effects.
        NxBridgeControllerTools.applyViewChanges(controller, changesDataJSON);
        return (NxBridgeStateDTO)controller.getStateDTO(true);
    }

    /**
     * Triggers the controller's save and wraps the outcome with the attach id so the client can
     * match the reply to its controller.
     */
    @PostMapping(path = NxBridgeSuperController.RELATIVE_PATH + "/save", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public NxBridgeSaveActionResultDTO save(@RequestBody String requestData) {
        SafeGuard.notNull(requestData);
        if (debug) {
            System.out.println(LocalTime.now());
            System.out.println("save action");
        }
        JSONObject changesDataJSON = ControllerTools.createJSONObject(requestData);
        String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_ATTACH_ID, true);
        NxBridgeBaseController controller = (NxBridgeBaseController)NxDepot.getController(attachId);
        // The save result is typed as Object; only its toString form reaches the client.
        Object result = controller.saveChanges();

        NxBridgeSaveActionResultDTO retDTO = new NxBridgeSaveActionResultDTO();
        retDTO.setAttachId(attachId);
        // A null result leaves the result field unset, so the client receives only the attach id.
        if (result != null) {
            retDTO.setResult(result.toString());
        }
        return retDTO;
    }
}
