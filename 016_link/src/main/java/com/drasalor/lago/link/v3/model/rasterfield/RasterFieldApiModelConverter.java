/*
 * Turns raster field records into API models. Each RasterFieldData pairs a placement with its
 * field, and toApiModel merges that pair with one page layout, adding name and size only in
 * DETAILS mode. toApiModels applies this to every pair in order.
 */
package com.drasalor.lago.link.v3.model.rasterfield;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.List;

/**
 * Converter for api raster field api model
 *
 */
public final class RasterFieldApiModelConverter {
    private RasterFieldApiModelConverter() {
    }

    /**
     * Returns an unmodifiable list in input order; a null list throws before any mapping happens.
     */
    public static List<RasterFieldApiModel> toApiModels(List<RasterFieldData> rasterFieldDataList, RasData pageLayoutData, ResultModeEnum resultMode) {
        return rasterFieldDataList.stream()
                .map(rasterFieldData -> toApiModel(rasterFieldData, pageLayoutData, resultMode))
                .toList();
    }

    public static RasterFieldApiModel toApiModel(RasterFieldData rasterFieldData, RasData pageLayoutData, ResultModeEnum resultMode) {
        RfpData rasterFieldPlacement = rasterFieldData.rasterFieldPlacement();
        RafData rasterField = rasterFieldData.rasterField();
        RasterFieldApiModel model = new RasterFieldApiModel();

        model.setRasterFieldDbKey(rasterField.getRafkeyi());
        model.setPageLayoutDbKey(pageLayoutData.getRaskeyi());
        model.setPageLayoutId(pageLayoutData.getRasinac());
        model.setRasterFieldNumber(rasterFieldPlacement.getRfprfns());

        // A null mode or any non-DETAILS mode skips this block, since equals is called on the
        // constant; the model then carries only the two keys, the layout id and the number.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            model.setRasterFieldName(rasterField.getRafbezc());
            model.setRasterFieldWidth(rasterField.getRafbrei());
            model.setRasterFieldHeight(rasterField.getRafhoei());
        }

        return model;
    }

    public record RasterFieldData(RfpData rasterFieldPlacement, RafData rasterField) {
    }
}
