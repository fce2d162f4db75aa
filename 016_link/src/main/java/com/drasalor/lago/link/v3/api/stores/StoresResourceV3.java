/*
 * Serves a GET endpoint that lists the stores belonging to one project type. The project type ID
 * comes from the path. Two optional comma-separated query values name which store fields and which
 * store detail fields to fill, and StoreApiModelConverter turns each string into the form the
 * store service takes. The service result is placed in a store list model and returned as JSON or
 * XML.
 */
package com.drasalor.lago.link.v3.api.stores;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.model.store.StoreApiModel;
import com.drasalor.lago.link.v3.model.store.StoreApiModelConverter;
import com.drasalor.lago.link.v3.model.store.StoreListApiModel;
import com.drasalor.lago.link.v3.service.store.IStoreServiceV3;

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

/**
 * The resource reference for stores.
 */
@Tag(name = "Stores")
@RestController
public class StoresResourceV3 extends BaseResourceV3 {

    public static final String PATH_NAME = "stores";
    public static final String PATH_PARAM_PROJECTTYPE = "projectTypeId";
    /**
     * This is the prefix of the mapping below, which yields
     * /link/v3/stores/project-types/{projectTypeId}.
     */
    public static final String RELATIVE_PATH = "/link/v3/stores";

    /**
     * Spring injects the store service here, and the handler calls it once per request.
     */
    @Autowired
    public IStoreServiceV3 storeService;

    /**
     * Returns the stores for the specified project type.
     *
     * @param projectTypeId the project type UUID
     * @param fields the result fields (comma separated string)
     * @param detailFields the result detail fields (comma separated string)
     * @return the stores for the specified project type
     */
    @Operation(description = "Returns the stores for the specified project type")
    @GetMapping(value = RELATIVE_PATH + "/project-types/{" + PATH_PARAM_PROJECTTYPE + "}", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public StoreListApiModel getByProjectType(
            @Parameter(description = "project type ID", required = true)
            @PathVariable(name = PATH_PARAM_PROJECTTYPE) @NotBlank final String projectTypeId,
            @Parameter(description = "fields to fill. Comma separated value (see StoreFieldEnum)", schema = @Schema(ref = "#/components/schemas/StoreFieldEnum"))
            @RequestParam(value = "fields", defaultValue = "") final String fields,
            @Parameter(description = "detail fields to fill. Comma separated value (see StoreDetailFieldEnum)", schema = @Schema(ref = "#/components/schemas/StoreDetailFieldEnum"))
            @RequestParam(value = "detailFields", defaultValue = "") final String detailFields) {
        Logger.APPLICATION.trace("Getting the stores for the specified project type");
        final StoreListApiModel retModel = new StoreListApiModel();
        // Both query values default to an empty string when absent and are still sent through the
        // converters. What an empty selection means is left to the converter and the service.
        final List<StoreApiModel> stores = storeService.getStoresByProjectType(projectTypeId,
                StoreApiModelConverter.getFieldsToFill(fields), StoreApiModelConverter.getDetailFieldsToFill(detailFields));
        // Only items is set; no size is written to the model here.
        retModel.setItems(stores);
        return retModel;
    }

}
