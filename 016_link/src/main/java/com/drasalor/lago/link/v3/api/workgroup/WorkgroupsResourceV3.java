/*
 * Offers one REST call that returns every workgroup reported by the injected IWorkgroupServiceV3,
 * wrapped in a fresh WorkgroupListApiModel. The optional result_mode query value is resolved to a
 * ResultModeEnum before the service is called, so the caller chooses the level of detail.
 */
package com.drasalor.lago.link.v3.api.workgroup;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupListApiModel;
import com.drasalor.lago.link.v3.service.workgroup.IWorkgroupServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The REST service of the DMS workgroup.
 */
@RestController
@Tag(name = "Workgroups")
public class WorkgroupsResourceV3 extends BaseResourceV3 {
    public static final String PATH_ID = "id";

    public static final String PATH_NAME = "workgroups";
    /**
     * Also the full route of getAllWorkgroups, which is served at GET /link/v3/workgroups with no
     * further segment.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    /**
     * Spring injects this field, and the single handler uses it.
     */
    @Autowired
    public IWorkgroupServiceV3 workgroupService;

    /**
     * Returns the list of all workgroups available in the system.
     *
     * @return  The workgroup list model.
     */
    @Operation(description = "Get all workgroups")
    @RequestMapping(
            path = RELATIVE_PATH,
            method = RequestMethod.GET,
            produces = {"application/json", "application/xml"}
    )
    @ResponseBody
    public WorkgroupListApiModel getAllWorkgroups(
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "")
            String resultModeValue) {
        Logger.APPLICATION.trace("Getting all workgroups");

        // An absent result_mode arrives as "" because of the default, and getEnum is given
        // IDS_ONLY to fall back on.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        WorkgroupListApiModel retModel = new WorkgroupListApiModel();
        // The service's list is set unchanged, with no filtering or null check here.
        retModel.setItems(workgroupService.getAllWorkgroups(resultMode));

        return retModel;
    }
}
