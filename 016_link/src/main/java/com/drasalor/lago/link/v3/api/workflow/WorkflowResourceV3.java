/*
 * Serves REST calls that change a workflow's id, list workflows and fetch a single workflow. Each
 * call turns raw path and query strings into arguments for the injected IWorkflowServiceV3, then
 * wraps or checks what it returns. Optional query values arrive as empty strings by default and
 * are resolved through the enums' getEnum with a fallback: IDS_ONLY for result mode and DOCUMENT
 * for workflow type. The single-workflow lookup turns a null service result into a
 * ResourceNotFoundException. The list call puts whatever the service returns into a fresh list
 * model.
 */
package com.drasalor.lago.link.v3.api.workflow;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.workflow.WorkflowTypeEnum;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModel;
import com.drasalor.lago.link.v3.model.workflow.WorkflowIdApiModel;
import com.drasalor.lago.link.v3.model.workflow.WorkflowListApiModel;
import com.drasalor.lago.link.v3.service.workflow.IWorkflowServiceV3;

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
 * The REST implementation of workflow as a document and as a project.
 */
@RestController
@Tag(name = "Workflow")
public class WorkflowResourceV3 extends BaseResourceV3 {

    public static final String PATH_ID = "id";
    public static final String PATH_PARAM_ID = PATH_ID;

    public static final String PATH_NAME = "workflow";
    /**
     * Base for every route here. For example, GET /link/v3/workflow/all lists workflows and GET
     * /link/v3/workflow/{id} fetches one. The literal "all" segment would also match {id}, and
     * Spring prefers the more specific literal pattern.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    /**
     * Spring injects this field, and every handler delegates to it.
     */
    @Autowired
    public IWorkflowServiceV3 workflowService;

    //_____ C H A N G E   W O R K F L O W   I D
    @Operation(description = "Change workflow id")
    @RequestMapping(
            path = RELATIVE_PATH +
                    "/{" + PATH_ID + "}/id",
            method = {RequestMethod.PATCH},
            consumes = {"application/json", "application/xml"}
    )
    @ResponseBody
    public ResponseEntity<?> changeWorkflowId(
            @Parameter(description = "workflow ID", required = true)
            @PathVariable(PATH_PARAM_ID)
            @NotBlank
            final String id,

            @Parameter(description = "new workflow id", required = true)
            @Valid
            @RequestBody
            WorkflowIdApiModel data
    ) {
        Logger.APPLICATION.trace(LogTools.message("Change the workflow id with id %ID%", id));

        // Any exception from the service propagates. Only when the call returns normally does the
        // handler reply 200 with an empty body.
        workflowService.changeWorkflowId(id, data);
        return ResponseEntity.ok().build();
    }

    //_____ G E T  W O R K F L O W S
    @Operation(description = "Get the list of all workflows")
    @RequestMapping(
            path = RELATIVE_PATH + "/all",
            method = {RequestMethod.GET},
            produces = {"application/json", "application/xml"}
    )
    @ResponseBody
    public WorkflowListApiModel getWorkflows(
            @Parameter(description = "workflow type (see WorkflowTypeEnum)", schema = @Schema(ref = "#/components/schemas/WorkflowTypeEnum"))
            @RequestParam(value = "workflow_type", defaultValue = "")
            @NotBlank
            String workflowTypeValue,
            @Parameter(description = "project type id (OPTIONAL)")
            @RequestParam(value = "project_type", defaultValue = "")
            String projectTypeId,
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "")
            String resultModeValue) {
        Logger.APPLICATION.trace("Get all workflows");

        // Because result_mode defaults to "", an absent parameter still reaches getEnum, which is
        // given IDS_ONLY as its fallback. On the next line, workflow_type is handled the same way
        // with DOCUMENT.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        WorkflowTypeEnum workflowType = WorkflowTypeEnum.getEnum(workflowTypeValue, WorkflowTypeEnum.DOCUMENT);

        WorkflowListApiModel retList = new WorkflowListApiModel();
        // project_type is passed on unchanged, so an omitted value reaches the service as an empty
        // string, not null.
        retList.setItems(workflowService.getWorkflows(projectTypeId, workflowType, resultMode));

        return retList;
    }

    //_____ G E T  W O R K F L O W
    @Operation(description = "Get the workflow")
    @RequestMapping(
            path = RELATIVE_PATH +
                    "/{" + PATH_ID + "}",
            method = RequestMethod.GET,
            produces = {"application/json", "application/xml"}
    )
    @ResponseBody
    public WorkflowApiModel getWorkflow(
            @Parameter(description = "workflow ID", required = true)
            @PathVariable(PATH_PARAM_ID)
            @NotBlank
            final String id,

            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "")
            String resultModeValue) {
        Logger.APPLICATION.trace(String.format("Get workflow with ID [%s]", id));

        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        WorkflowApiModel apiModel = workflowService.getWorkflow(id, resultMode);
        // A null from the service means no workflow has that id. The error is logged and a
        // ResourceNotFoundException is thrown instead of returning an empty body.
        if (apiModel == null) {
            Logger.APPLICATION.error(String.format("The workflow with id '%s' not found", id));
            throw new ResourceNotFoundException(String.format("The workflow with id '%s' not found", id));
        }

        return apiModel;
    }
}
