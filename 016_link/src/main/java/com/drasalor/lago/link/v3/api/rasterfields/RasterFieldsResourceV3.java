/*
 * Serves a read-only HTTP endpoint that lists the raster fields of one page layout. The page
 * layout ID comes from the URL path, and an optional result_mode query value is turned into a
 * ResultModeEnum. Both go to the injected raster field service. The returned list is wrapped in a
 * list model that also carries its item count, and the response is written as JSON or XML
 * depending on the requested media type.
 */
package com.drasalor.lago.link.v3.api.rasterfields;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.v3.api.base.BaseResourceV3;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldApiModel;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldListApiModel;
import com.drasalor.lago.link.v3.service.rasterfield.IRasterFieldServiceV3;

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
 * The resource reference for raster fields.
 */
@Tag(name = "Raster fields")
@RestController
public class RasterFieldsResourceV3 extends BaseResourceV3 {

    /**
     * RELATIVE_PATH prefixes the mapping below, giving GET
     * /link/v3/rasterfields/page-layouts/{pageLayoutId}.
     */
    public static final String PATH_NAME = "rasterfields";
    public static final String PATH_PARAM_PAGE_LAYOUT = "pageLayoutId";
    public static final String RELATIVE_PATH = "/link/v3/rasterfields";

    @Autowired
    public IRasterFieldServiceV3 rasterFieldService;

    /**
     * Returns the raster fields for the specified page layout.
     *
     * @param pageLayoutId the page layout UUID
     * @param resultModeValue the result mode
     * @return the raster fields for the specified page layout
     */
    @Operation(description = "Returns the raster fields for the specified page layout")
    @GetMapping(value = RELATIVE_PATH + "/page-layouts/{" + PATH_PARAM_PAGE_LAYOUT + "}", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public RasterFieldListApiModel getByPageLayout(
            @Parameter(description = "page layout ID", required = true)
            @PathVariable(name = PATH_PARAM_PAGE_LAYOUT) @NotBlank final String pageLayoutId,
            @Parameter(description = "result mode (see ResultModeEnum)", schema = @Schema(ref = "#/components/schemas/ResultModeEnum"))
            @RequestParam(value = "result_mode", defaultValue = "") final String resultModeValue) {
        Logger.APPLICATION.trace("Getting the raster fields for the specified page layout");
        // A missing result_mode arrives as an empty string because of defaultValue = "". getEnum
        // receives it together with IDS_ONLY as its default mode.
        ResultModeEnum resultMode = ResultModeEnum.getEnum(resultModeValue, ResultModeEnum.IDS_ONLY);
        final List<RasterFieldApiModel> rasterFields = rasterFieldService.getRasterFieldsByPageLayout(pageLayoutId,
                resultMode);
        final RasterFieldListApiModel retModel = new RasterFieldListApiModel();
        retModel.setItems(rasterFields);
        // The size is taken from the same list that was set as items, so the two always agree in
        // this response.
        retModel.setSize(rasterFields.size());
        return retModel;
    }

}
