/*
 * Serves the two POST endpoints of the view component. init either builds a new view controller
 * from a taskId or looks up an existing one by attachId, and returns its configuration. update
 * looks a controller up by attachId, applies the client's changes to it, and returns its state.
 * Both parse the raw body into JSON first. update depends on init having made the controller
 * reachable through NxDepot.
 */
package com.drasalor.netix.controller.view;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.NxDepot;
import com.drasalor.netix.component.view.core.controller.NxViewBaseController;
import com.drasalor.netix.component.view.core.controller.NxViewControllerTools;
import com.drasalor.netix.component.view.transport.configuration.NxViewConfigurationDTO;
import com.drasalor.netix.component.view.transport.state.NxViewStateDTO;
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
public class NxViewSuperController {

    private boolean debug = false;

    public  static final String PATH_NAME = "view";

    /**
     * Evaluates to "/netix/view", so the endpoints below map to "/netix/view/init" and
     * "/netix/view/update".
     */
    public  static final String RELATIVE_PATH = "/netix/" + PATH_NAME;
    private static final String PARAM_TASK_ID = "taskId";

    private static final String PARAM_ATTACH_ID = "attachId";


    @PostMapping(
            path = RELATIVE_PATH + "/init",
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
            consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
    )
    public @ResponseBody NxViewConfigurationDTO init(@RequestBody final String initData) {

        SafeGuard.notNull(initData);
        final JSONObject initDataJSON = ControllerTools.createJSONObject(initData);

        NxViewBaseController viewController = null;

        // Read with the flag false: a null result selects the create branch, and any non-null
        // value selects re-attachment.
        final String attachId = ControllerTools.getStringValueFromJSON(initDataJSON, PARAM_ATTACH_ID, false);
        if (attachId == null) {
            // if there is NO attachId then we must create the viewController
            final String taskIdValue = ControllerTools.getStringValueFromJSON(initDataJSON, PARAM_TASK_ID, true);
            // taskId is read with the flag true and passed, together with the whole JSON, to the
            // view factory, which must already be set on NxControllerFactory. The new controller
            // is handed to NxDepot.attachController because update finds controllers only through
            // NxDepot.getController.
            viewController = NxControllerFactory.getInstance().getViewControllerFactory().createController(taskIdValue, initDataJSON);
            NxDepot.attachController(viewController);
        } else {
            // if attachId exists, we must re-attach viewController
            viewController = (NxViewBaseController) NxDepot.getController(attachId);
        }

        // Null here means the attachId lookup or the factory gave nothing, and the method then
        // returns null instead of a configuration.
        if (viewController == null) {
            return null;
        }

        return viewController.getConfigurationDTO();
    }


    @PostMapping(
            path = RELATIVE_PATH + "/update",
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE},
            consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE}
    )
    public @ResponseBody NxViewStateDTO update(@RequestBody final String changesData) {
        if (debug) {
            System.out.println(LocalTime.now() + " - update " + changesData);
        }

        final JSONObject changesDataJSON = ControllerTools.createJSONObject(changesData);

        // get viewController
        final String attachId = ControllerTools.getStringValueFromJSON(changesDataJSON, PARAM_ATTACH_ID, true);
        // Here attachId is read with the flag true, and update never creates a controller. The
        // cast throws ClassCastException if the id maps to a controller that is not a view
        // controller.
        final NxViewBaseController viewController = (NxViewBaseController) NxDepot.getController(attachId);
        if (viewController == null) {
            return null;
        }

        // process the changes
        NxViewControllerTools.applyViewChanges(viewController, changesDataJSON);

        // Read after applyViewChanges, so the returned state reflects the changes just applied.
        return viewController.getStateDTO(true);
    }

}
