/*
 * Serves one HTTP GET endpoint that returns every role. The optional result_mode query value is
 * resolved to a ResultModeEnum, and the injected role service is asked for all roles in that mode.
 * The result is wrapped in a role list model and rendered as JSON or XML.
 */
package com.drasalor.lago.link.v3.api.role;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.role.RoleListApiModel;
import com.drasalor.lago.link.v3.service.role.IRoleServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The resource reference for roles.
 */
@Tag(name = "Roles")
@RestController
public class RolesResourceV3 extends BaseResourceV3 {

    public static final String PATH_ID = "id";
    public static final String PATH_NAME = "roles";
    /**
     * The mapping below uses this path unchanged, so GET /link/v3/roles with no further segment
     * reaches getAllRoles.
     */
    public static final String RELATIVE_PATH = "/link/v3/roles";

    @Autowired
    public IRoleServiceV3 roleService;

    /**
     * Get all roles
     *
     * @param resultModeValue the result mode
     * @return the found roles
     */
    @Operation(description = "Get all roles")
    @RequestMapping(value = RELATIVE_PATH, method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public @ResponseBody RoleListApiModel getAllRoles(
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace("Getting all roles");
        // result_mode defaults to an empty string when absent, and getEnum gets IDS_ONLY alongside
        // it as the default mode. The raster field and user read endpoints use the same rule.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        final RoleListApiModel retModel = new RoleListApiModel();
        // Only items is filled here; the service list is passed through and no size or count is
        // set on the model.
        retModel.setItems(roleService.getAllRoles(resultMode));
        return retModel;
    }

}
