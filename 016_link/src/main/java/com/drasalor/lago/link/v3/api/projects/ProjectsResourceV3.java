/*
 * Exposes project resources over HTTP under /link/v3/projects. It fetches one project, lists
 * projects changed since a date, creates, updates and deletes projects, and lists a project's
 * variants. Each handler writes a trace line and delegates to the injected IProjectServiceV3,
 * which holds the logic. The three read endpoints take an optional result_mode query parameter,
 * resolve it to a ResultModeEnum with IDS_ONLY handed in as the default, and pass it on so the
 * service decides how much detail to load. The controller itself adds only the not-found check for
 * a single project and the choice between an id list and full items for variants.
 */
package com.drasalor.lago.link.v3.api.projects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.project.ProjectApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectCreateApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectIdApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectListApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectUpdateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModelConverter;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantListApiModel;
import com.drasalor.lago.link.v3.service.project.IProjectServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Projects")
public class ProjectsResourceV3 extends BaseResourceV3 {
    /**
     * Every mapping appends to this prefix; the collection routes, list and create, use it with
     * nothing appended.
     */
    public static final String RELATIVE_PATH = "/link/v3/projects";
    public static final String PATH_NAME = "projects";
    public static final String PATH_ID = "id";

    /**
     * The only collaborator, injected by Spring and used by every handler.
     */
    @Autowired
    public IProjectServiceV3 projectService;

    @Operation(description = "Get a project by ID")
    @GetMapping(path = RELATIVE_PATH + "/{id}", produces = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public ProjectApiModel getProject(
        @Parameter(description = "project ID", required = true) @NotBlank @PathVariable(PATH_ID) final String id,
        @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {

        Logger.APPLICATION.trace(LogTools.message("Getting the project with id %ID%", id));

        // The same resolution call appears in all three read endpoints, so they share one default
        // mode.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        ProjectApiModel apiModel;
        apiModel = projectService.getProject(id, resultMode);

        // A null project means the id is unknown. It is logged and raised as
        // ResourceNotFoundException rather than returned as an empty body.
        if (apiModel == null) {
            Logger.APPLICATION.error(String.format("The project with id '%s' not found", id));
            throw new ResourceNotFoundException(String.format("The project with id '%s' not found", id));
        }

        return apiModel;
    }

    @Operation(description = "Get projects changed since specified date")
    @GetMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public ProjectListApiModel getProjectsChangedSince(
        @Parameter(description = "change since date (ISO 8601)", required = true) @NotBlank @RequestParam(value = "changeSinceDate", required = true) final String changeSinceDate,
        @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        // changeSinceDate is required and goes to the service as raw text; this method does no
        // date parsing, so any check of the ISO 8601 form happens downstream.
        Logger.APPLICATION.trace(String.format("Get all projects modified since %s", changeSinceDate));
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        // A wrapper is created on every call, whatever list the service returns.
        ProjectListApiModel retModel = new ProjectListApiModel();
        retModel.setItems(projectService.getProjectsChangedSince(changeSinceDate, resultMode));
        return retModel;
    }

    /**
     * delete_project_assets defaults to false, so assets are included in the deletion only when
     * the caller passes true. Either way the reply is an empty 200 once the service returns
     * without throwing.
     */
    @Operation(description = "Delete project")
    @DeleteMapping(path = RELATIVE_PATH + "/{id}")
    public ResponseEntity<Void> deleteProject(
        @Parameter(description = "project ID", required = true) @NotBlank @PathVariable(PATH_ID) final String id,
        @Parameter(description = "delete project assets") @RequestParam(value = "delete_project_assets", defaultValue = "false") final boolean deleteAssets) {
        Logger.APPLICATION.trace(LogTools.message("Delete project with id %ID%", id));

        projectService.deleteProject(id, deleteAssets);
        return ResponseEntity.ok().build();
    }

    @Operation(description = "Create project")
    @PostMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE }, consumes = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public ProjectIdApiModel createProject(
        @Parameter(description = "project create model", required = true) @Valid @RequestBody ProjectCreateApiModel model) {
        Logger.APPLICATION.trace("Create project");

        return projectService.createProject(model);
    }

    /**
     * PATCH with a validated body, forwarded together with the path id. No existence check is made
     * here, and success is an empty 200.
     */
    @Operation(description = "Update project")
    @PatchMapping(path = RELATIVE_PATH + "/{id}", consumes = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<Void> updateProject(
        @Parameter(description = "project ID", required = true) @NotBlank @PathVariable(PATH_ID) final String id,
        @Parameter(description = "project update model", required = true) @Valid @RequestBody ProjectUpdateApiModel model) {
        Logger.APPLICATION.trace(LogTools.message("Update project with id %ID%", id));
        projectService.updateProject(id, model);
        return ResponseEntity.ok().build();
    }

    @Operation(description = "Get the project variants of project")
    @GetMapping(path = RELATIVE_PATH + "/{id}/projectvariants", produces = { MediaType.APPLICATION_JSON_VALUE,
        MediaType.APPLICATION_XML_VALUE })
    public ProjectVariantListApiModel getProjectVariants(
        @Parameter(description = "project ID", required = true) @NotBlank @PathVariable(PATH_ID) final String id,
        @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {

        Logger.APPLICATION.trace(LogTools.message("Getting the project variants for project with id %ID%", id));

        // The wrapper has two fields, and each call fills only one: ids in IDS_ONLY mode, full
        // items otherwise.
        ProjectVariantListApiModel retModel = new ProjectVariantListApiModel();
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        List<ProjectVariantApiModel> tempItems = projectService.getProjectVariants(id, resultMode);

        // Return ids only result mode.
        if (ResultModeEnum.IDS_ONLY.equals(resultMode)) {
            // The converter derives the id list from the fetched variant models, so with three
            // variants in IDS_ONLY mode the reply carries three ids and no items.
            retModel.setIds(ProjectVariantApiModelConverter.toApiModel(tempItems));
        } else {

            // Any other mode returns the service's models unchanged in items.
            retModel.setItems(tempItems);
        }

        return retModel;
    }
}
