/*
 * Serves asset types over HTTP under /link/v3/assettypes, answering in JSON or XML. Each handler
 * logs a trace line and, where needed, turns the optional result_mode text into a ResultModeEnum.
 * It then hands the work to the injected asset type service, which does all lookups and changes. A
 * listing is wrapped in a model together with its item count. A missing single asset type becomes
 * a ResourceNotFoundException, and a changed id is acknowledged with an empty 200 response.
 */
package com.drasalor.lago.link.v3.api.assettypes;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeApiModel;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeIdApiModel;
import com.drasalor.lago.link.v3.model.assettype.AssetTypeListApiModel;
import com.drasalor.lago.link.v3.service.assettype.IAssetTypeServiceV3;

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

@RestController
@Tag(name = "Asset types")
public class AssetTypesResourceV3 extends BaseResourceV3 {
    public static final String PATH_ID = "id";

    public static final String PATH_PARAM_ID = "id";
    /**
     * Required query parameter naming the project type to list for, so a call reads
     * /link/v3/assettypes?project_type_id=PT1.
     */
    public static final String PATH_PROJECT_TYPE_ID = "project_type_id";

    public static final String PATH_NAME = "assettypes";
    /**
     * Resolves to /link/v3/assettypes; single-item routes append /{id}, and the id change route
     * appends /{id}/id.
     */
    public static final String RELATIVE_PATH = "/link/v3/" + AssetTypesResourceV3.PATH_NAME;

    @Autowired
    public IAssetTypeServiceV3 assetTypeService;

    @Operation(description = "Get the list of all asset types")
    @RequestMapping(path = RELATIVE_PATH, method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    @ResponseBody
    public AssetTypeListApiModel getAssetTypes(@Parameter(description = "project type id", required = true)
                                               @RequestParam(AssetTypesResourceV3.PATH_PROJECT_TYPE_ID)
                                               @NotBlank final String projectTypeId,
                                               @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
                                               @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting all asset types for project type with id %ID%", projectTypeId));

        AssetTypeListApiModel retModel = new AssetTypeListApiModel();

        // An absent result_mode arrives as the empty string from defaultValue, and
        // ResultModeEnum.getEnum receives IDS_ONLY as its second argument to resolve it;
        // getAssetType makes the same call, so both routes treat the parameter alike.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);

        // The service list becomes the items and its length the count, so three asset types give
        // size 3; the list must not be null, since its size is read on the next line.
        retModel.setItems(this.assetTypeService.getAllAssetTypes(projectTypeId, resultMode));
        retModel.setSize(retModel.getItems().size());
        return retModel;
    }

    @Operation(description = "Get an asset type")
    @RequestMapping(path = RELATIVE_PATH + "/{" + PATH_PARAM_ID + "}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    @ResponseBody
    public AssetTypeApiModel getAssetType(@Parameter(description = "asset type ID", required = true)
                                          @PathVariable(AssetTypesResourceV3.PATH_ID)
                                          @NotBlank final String id,
                                          @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
                                          @RequestParam(value = "result_mode", defaultValue = "") String resultModeValue) {
        Logger.APPLICATION.trace(LogTools.message("Getting the asset type with id %ID%", id));
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        AssetTypeApiModel apiModel = this.assetTypeService.getAssetType(id, resultMode);
        // A null from the service is the only not-found signal here; the same message is logged at
        // error level and used as the exception text, so the log and the error carry identical
        // wording.
        if (apiModel == null) {
            String error = LogTools.message("asset type with id %ID% not found", id);
            Logger.APPLICATION.error(error);
            throw new ResourceNotFoundException(error);
        }
        return apiModel;
    }

    @Operation(description = "Change asset type id")
    @RequestMapping(path = AssetTypesResourceV3.RELATIVE_PATH + "/{" + AssetTypesResourceV3.PATH_PARAM_ID + "}/id", method = RequestMethod.PATCH, consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    @ResponseBody
    public ResponseEntity<?> changeAssetTypeId(@Parameter(description = "asset type id", required = true)
                                               @PathVariable(AssetTypesResourceV3.PATH_ID)
                                               @NotBlank final String id,
                                               @Parameter(description = "new asset type id", required = true)
                                               @Valid @RequestBody AssetTypeIdApiModel data) {
        Logger.APPLICATION.trace(LogTools.message("Change the asset type id with id %ID%", id));
        // The current id comes from the path and the new one from the validated body, as in PATCH
        // /link/v3/assettypes/A1/id with a body naming A2; anything the service throws propagates
        // before a response is built.
        this.assetTypeService.changeAssetTypeId(id, data);
        // Success is a 200 with no body, which is why this route declares consumes types but no
        // produces types.
        return ResponseEntity.ok().build();
    }
}
