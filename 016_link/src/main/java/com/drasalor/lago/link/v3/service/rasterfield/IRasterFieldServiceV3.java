package com.drasalor.lago.link.v3.service.rasterfield;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldApiModel;

import java.util.List;

/**
 * Contract for operations around Raster field entity, version 3 of API
 */
public interface IRasterFieldServiceV3 {

	/**
	 * Get raster fields for given page layout
	 *
	 * @param pageLayoutId
	 *            ID of selected page layout
	 * @param resultMode
	 *            which result mode will be used
	 * @return raster fields of the page layout
	 */
	List<RasterFieldApiModel> getRasterFieldsByPageLayout(String pageLayoutId, ResultModeEnum resultMode);
}
