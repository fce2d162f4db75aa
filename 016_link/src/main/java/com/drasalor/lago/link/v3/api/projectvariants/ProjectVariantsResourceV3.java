/*
 * Exposes create, read, update and delete endpoints for project variants under
 * /link/v3/projectvariants. Every route that targets one variant addresses it by its project id
 * and its own id together. Each handler logs a trace message and delegates to the injected variant
 * service; only the read handler inspects the result, turning a null model into a
 * ResourceNotFoundException. Create takes a full model on the collection path and returns an id
 * model. Delete and update answer with an empty 200 response once the service call returns without
 * throwing.
 */
package com.drasalor.lago.link.v3.api.projectvariants;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantCreateApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantIdApiModel;
import com.drasalor.lago.link.v3.model.projectvariant.ProjectVariantUpdateApiModel;
import com.drasalor.lago.link.v3.service.projectvariant.IProjectVariantServiceV3;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/***
 * Service endpoints for project variants
 */
@RestController
@Tag(name="Project variants")
public class ProjectVariantsResourceV3 extends BaseResourceV3 {

    /**
     * Must equal the {id} placeholder in the route templates; it binds the variant's own id.
     */
    public static final String PATH_PARAM_ID = "id";
    /**
     * Binds the {projectId} placeholder; each single-variant route needs it alongside the variant
     * id, e.g. /link/v3/projectvariants/{projectId}/{id}.
     */
    public static final String PATH_PARAM_KAT = "projectId";
    public static final String PATH_NAME = "projectvariants";
    public static final String RELATIVE_PATH = "/link/v3/" + PATH_NAME;

    @Autowired
    public IProjectVariantServiceV3 projectVariantService;

    /**
     * GET, DELETE and PATCH share this path template and are told apart only by HTTP method.
     */
    @Operation( description = "Get a project variant by ID")
    @RequestMapping(path = RELATIVE_PATH + "/{projectId}/{id}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @ResponseBody
    public ProjectVariantApiModel getProjectVariant(@Parameter(description = "project ID", required = true) @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                                          @Parameter(description = "project variant ID", required = true) @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                                          @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum")) @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting the project variant with id %ID%", projectId, id));

        // Without result_mode the request carries an empty string, and getEnum receives IDS_ONLY
        // as its fallback mode.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        ProjectVariantApiModel apiModel = projectVariantService.getProjectVariant(projectId, id, resultMode);
        // A null from the service means no variant matched this project id and variant id pair.
        // The message is logged at error level before the exception propagates out of the handler.
        if (apiModel == null) {
            String error = LogTools.message("project variant with id %ID% not found", projectId, id);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }
        return apiModel;
    }

    @Operation( description = "Create project variant")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
	                                                                   consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
	@ResponseBody
    public ProjectVariantIdApiModel createProjectVariant(@Parameter(description = "project variant create model", required = true) @Valid @RequestBody ProjectVariantCreateApiModel model) {
        Logger.APPLICATION.trace("Create project variant");

        // The service result is returned unchanged; its id model is how the caller learns the
        // identity of the new variant.
        return projectVariantService.createProjectVariant(model);
    }

    @Operation( description = "Delete project variant")
    @RequestMapping(path = RELATIVE_PATH + "/{projectId}/{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public ResponseEntity<?> deleteProjectVariant(@Parameter(description = "project ID", required = true) @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                                  @Parameter(description = "project variant ID", required = true) @PathVariable(PATH_PARAM_ID) @NotBlank final String id) {
        Logger.APPLICATION.trace(LogTools.message("Delete the project variant with id %ID%", projectId, id));

        projectVariantService.deleteProjectVariant(projectId, id);
        // The status is 200 with an empty body whenever deleteProjectVariant returns normally;
        // failures surface only as exceptions thrown by the service.
        return ResponseEntity.ok().build();
    }

    @Operation( description = "Update project variant")
    @RequestMapping(path = RELATIVE_PATH + "/{projectId}/{id}", method = RequestMethod.PATCH, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE },
                                                                    consumes = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE } )
    @ResponseBody
    public ResponseEntity<?> updateProjectVariant(@Parameter(description = "project ID", required = true) @PathVariable(PATH_PARAM_KAT) @NotBlank final String projectId,
                                                  @Parameter(description = "project variant ID", required = true) @PathVariable(PATH_PARAM_ID) @NotBlank final String id,
                                                  @Parameter(description = "project variant update model", required = true) @Valid @RequestBody ProjectVariantUpdateApiModel model) {
        Logger.APPLICATION.trace(LogTools.message("Update project variant with id %ID%", projectId, id));

        // The path ids and the validated body are passed to the service unchanged. As with delete,
        // success is reported as an empty 200 response rather than the updated model.
        projectVariantService.updateProjectVariant(projectId, id, model);
        return ResponseEntity.ok().build();
    }

}
