/*
 * Serves read-only HTTP GET endpoints under /link/v3/projecttypes. They return project types, the
 * variant types and variant-type-to-store assignments of one project type, and the projects of a
 * type within a validity date range. Most handlers log a trace message, convert the optional
 * result_mode query parameter with IDS_ONLY as fallback, and delegate the lookup to one of three
 * injected services. Where the return type is a list model, the handler wraps the service's list
 * in it. Every endpoint can answer in JSON or XML, picked by Spring's content negotiation from the
 * produces lists.
 */
package com.drasalor.lago.link.v3.api.projecttypes;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.articletype.ArticleTypeApiModel;
import com.drasalor.lago.link.v3.model.elementtype.ElementTypeApiModel;
import com.drasalor.lago.link.v3.model.project.ProjectListApiModel;
import com.drasalor.lago.link.v3.model.projecttype.ProjectTypeListApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeListApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeToStoreApiModel;
import com.drasalor.lago.link.v3.service.project.IProjectServiceV3;
import com.drasalor.lago.link.v3.service.projecttype.IProjectTypeServiceV3;
import com.drasalor.lago.link.v3.service.projectvarianttype.IProjectVariantTypeServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/***
 * Service endpoints for project types
 */
@RestController
@Tag(name="Project types")
public class ProjectTypesResourceV3 extends BaseResourceV3 {

    public static final String PATH_ID = "id";
    public static final String PATH_NAME = "projecttypes";
    /**
     * Base route for all endpoints here, resolving to /link/v3/projecttypes. Sub-resources append
     * a project type id and a segment, e.g. /link/v3/projecttypes/{id}/projectvarianttypes.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    /**
     * Filled by Spring field injection after construction, so it stays null in an instance built
     * with new outside the container; the same holds for the two services below.
     */
    @Autowired
    public IProjectTypeServiceV3 projectTypeService;

    /**
     * Backs two endpoints: the variant type list and the variant-type-to-store assignments, both
     * keyed by the project type id from the path.
     */
    @Autowired
    public IProjectVariantTypeServiceV3 projectVariantTypeService;

    /**
     * Used only by the two validity-range project queries at the end of the class.
     */
    @Autowired
    public IProjectServiceV3 projectService;

    /**
     * Returns every project type and also fills the model's size from the item count, so a service
     * list of three types yields size 3 in the response.
     */
    @Operation( description = "Get the list of all project types")
    @GetMapping(path = RELATIVE_PATH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ProjectTypeListApiModel getProjectTypes(@Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting all project types"));

        ProjectTypeListApiModel retModel = new ProjectTypeListApiModel();
        // An omitted result_mode is bound as an empty string through defaultValue. getEnum is then
        // given IDS_ONLY as its fallback, the same fallback every handler in this class uses.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        retModel.setItems(projectTypeService.getAllProjectTypes(resultMode));
        // Size is read back from the list just stored, so this line relies on the service
        // returning a non-null list; a null list would throw NullPointerException here.
        retModel.setSize(retModel.getItems().size());
        return retModel;
    }

    /**
     * Lists the variant types of the project type named in the path, e.g. GET
     * /link/v3/projecttypes/{id}/projectvarianttypes?result_mode=..., with the converted result
     * mode forwarded to the service.
     */
    @Operation( description = "Get the list of all project variant types")
    @GetMapping(path = RELATIVE_PATH + "/{id}/projectvarianttypes", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ProjectVariantTypeListApiModel getProjectVariantTypes(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId,
                                                                 @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting all project variant types"));

        ProjectVariantTypeListApiModel retModel = new ProjectVariantTypeListApiModel();
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        // The raw path id goes straight to the service without an existence check here, so the
        // outcome for an unknown project type id is decided by the service.
        List<ProjectVariantTypeApiModel> items = projectVariantTypeService.getProjectVariantTypes(projectTypeId, resultMode);
        retModel.setItems(items);
        return retModel;
    }

    /**
     * Returns the assignments as a bare list rather than a wrapping list model, so in JSON the
     * response body is a top-level array.
     */
    @Operation( description = "Get the list of project variant type to store assignments")
    @GetMapping(path = RELATIVE_PATH + "/{id}/projectvarianttypestostore", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public List<ProjectVariantTypeToStoreApiModel> getProjectVariantTypesToStoreAssignments(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId,
                                                                                            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting project variant types to store assignments"));

        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        return projectVariantTypeService.getProjectVariantTypesStoreAssignments(projectTypeId, resultMode);
    }

    @Operation( description = "Get the list of all element types")
    @GetMapping(path = RELATIVE_PATH + "/{id}/elementtypes", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public List<ElementTypeApiModel> getElementTypes(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId)
    {
        return null;
    }

    @Operation( description = "Get the list of all article types")
    @GetMapping(path = RELATIVE_PATH + "/{id}/articletypes", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public List<ArticleTypeApiModel> getArticleTypes(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId)
    {
        return null;
    }

    /**
     * @param projectTypeId id of project type
     * @param validFromDate date from
     * @param validToDate date to
     * @param resultModeValue whole objects or ids only
     * @return all project entities by type and state "in work"
     */
    @Operation( description = "Get 'in work' projects valid from specified date. Important to take care of date and time")
    @GetMapping(path = RELATIVE_PATH + "/{id}/validProjects", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ProjectListApiModel getProjectsValidFrom(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId,
                                                @Parameter(description = "valid from date (ISO 8601)", required = true) @NotBlank @RequestParam(value = "validFromDate") final String validFromDate,
                                                @Parameter(description = "valid to date (ISO 8601)", required = true) @NotBlank @RequestParam(value = "validToDate") final String validToDate,
                                                @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
    {
        // Both dates are logged exactly as received and reach the service as unparsed strings, so
        // ISO 8601 parsing and time-of-day handling happen there.
        Logger.APPLICATION.trace(String.format("Get all projects 'in work' status valid from %s, to %s", validFromDate, validToDate));

        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        ProjectListApiModel retModel = new ProjectListApiModel();
        // This differs from getProjectsValidFromAllStatuses only in the service method called; the
        // parameters, result mode handling and response model are the same.
        retModel.setItems(projectService.getProjectsValidFrom(projectTypeId, validFromDate, validToDate, resultMode));
        return retModel;
    }

    /**
     *
     * @param projectTypeId id of project type
     * @param validFromDate date from
     * @param validToDate date to
     * @param resultModeValue whole objects or ids only
     * @return all project entities by type
     */
    @Operation( description = "Get projects valid from specified date (for all projects statuses). Important to take care of date and time")
    @GetMapping(path = RELATIVE_PATH + "/{id}/validprojectsforallstatuses", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ProjectListApiModel getProjectsValidFromAllStatuses(@Parameter(description = "project type id", required = true) @PathVariable(PATH_ID) @NotBlank final String projectTypeId,
                                                               @Parameter(description = "valid from date (ISO 8601)", required = true) @NotBlank @RequestParam(value = "validFromDate") final String validFromDate,
                                                               @Parameter(description = "valid to date (ISO 8601)", required = true) @NotBlank @RequestParam(value = "validToDate") final String validToDate,
                                                               @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue)
    {
        // validFromDate and validToDate are required query parameters, so Spring rejects a request
        // missing either before this line runs; blank values are covered only by the declared
        // @NotBlank constraint.
        Logger.APPLICATION.trace(String.format("Get all projects for all statuses valid from %s, to %s", validFromDate, validToDate));

        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        ProjectListApiModel retModel = new ProjectListApiModel();
        // Same arguments as getProjectsValidFrom, but routed to the service method that spans all
        // project statuses rather than one.
        retModel.setItems(projectService.getProjectsValidFromForAllStatuses(projectTypeId, validFromDate, validToDate, resultMode));
        return retModel;
    }

}
