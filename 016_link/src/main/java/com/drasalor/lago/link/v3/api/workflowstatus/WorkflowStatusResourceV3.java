/*
 * Handles REST calls that change a workflow status id and that list the statuses belonging to one
 * workflow. Path ids and the parsed result mode are passed to the injected
 * IWorkflowStatusServiceV3. The id change replies 200 with no body once the service returns. The
 * listing puts the service's items into a new WorkflowStatusListApiModel.
 */
package com.drasalor.lago.link.v3.api.workflowstatus;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusIdApiModel;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusListApiModel;
import com.drasalor.lago.link.v3.service.workflowstatus.IWorkflowStatusServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class handles the workflow status REST service requests.
 */
@RestController
@Tag(name = "Workflow status")
public class WorkflowStatusResourceV3 extends BaseResourceV3 {

    public static final String PATH_ID = "id";
    public static final String PATH_PARAM_ID = PATH_ID;
    /**
     * A separate placeholder for the owning workflow's id. With it the listing route reads
     * /link/v3/workflowstatus/byworkflow/{workflowId} and stays distinct from the status id
     * placeholder.
     */
    public static final String PATH_PARAM_WORKFLOW = "workflowId";

    public static final String PATH_NAME = "workflowstatus";
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    @Autowired
    public IWorkflowStatusServiceV3 workflowStatusService;

    @Operation(description = "Change workflow status id")
    @RequestMapping(
            path = RELATIVE_PATH +
                    "/{" + PATH_ID + "}/id",
            method = {RequestMethod.PATCH},
            consumes = {"application/json", "application/xml"}
    )
    @ResponseBody
    public ResponseEntity<?> changeWorkflowStatusId(
            @Parameter(description = "workflow status ID", required = true)
            @PathVariable(PATH_PARAM_ID)
            @NotBlank
            final String id,

            @Parameter(description = "new workflow status id", required = true)
            @Valid
            @RequestBody
            WorkflowStatusIdApiModel data
    ) {
        Logger.APPLICATION.trace(LogTools.message("Change the workflow status id with id %ID%", id));

        // The return value is not checked. The response is 200 only if this call returns without
        // throwing.
        workflowStatusService.changeWorkflowStatusId(id, data);
        return ResponseEntity.ok().build();
    }

    /**
     * Lists statuses by the workflow id in the path, not by a status id.
     */
    @Operation(description = "Get workflow statuses")
    @RequestMapping(
            path = RELATIVE_PATH +
                    "/byworkflow" +
                    "/{" + PATH_PARAM_WORKFLOW + "}",
            method = {RequestMethod.GET},
            produces = {"application/json", "application/xml"}
    )
    @ResponseBody
    public WorkflowStatusListApiModel getWorkflowStatuses(
            @Parameter(description = "workflow ID", required = true)
            @PathVariable(PATH_PARAM_WORKFLOW)
            @NotBlank
            final String workflowId,
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "")
            String resultModeValue) {
        Logger.APPLICATION.trace(String.format("Get workflow statuses for workflow with id [%s]", workflowId));

        // With no result_mode given, the value is "" and getEnum is given IDS_ONLY as its
        // fallback. The chosen mode is passed on unchanged together with the workflow id.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        WorkflowStatusListApiModel retList = new WorkflowStatusListApiModel();
        // Items are stored exactly as the service returns them, with no check here for null or an
        // empty list.
        retList.setItems(workflowStatusService.getStatuses(workflowId, resultMode));

        return retList;
    }
}
