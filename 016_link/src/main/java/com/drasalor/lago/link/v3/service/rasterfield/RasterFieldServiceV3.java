/*
 * Loads the raster fields placed on one page layout and turns them into API models. The page
 * layout is resolved from its ID and its placements are read by the layout's key. The raster field
 * rows those placements reference are fetched in one call, indexed by key and joined back onto the
 * placements. The pairs, sorted by placement, go to the converter together with the layout and the
 * result mode.
 */
package com.drasalor.lago.link.v3.service.rasterfield;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldApiModel;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldApiModelConverter;
import com.drasalor.lago.link.v3.model.rasterfield.RasterFieldApiModelConverter.RasterFieldData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * V3 version of services for operations around Raster field entity
 */
@Service
public class RasterFieldServiceV3 implements IRasterFieldServiceV3 {

	/************************************
	 * COMPONENTS
	 */

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	/************************************
	 * METHODS
	 */

	@Override
	public List<RasterFieldApiModel> getRasterFieldsByPageLayout(String pageLayoutId, ResultModeEnum resultMode) {

		// One cursor serves both queries and is closed when the method leaves, whether it returns
		// or throws.
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			ModelDependencyResolver resolver = new ModelDependencyResolver(masterDataCache, cursors);
			RasData pageLayoutData = resolver.getPageLayoutById(pageLayoutId, true);

			// Get placements
			RfpData conditionRfpData = new RfpData();
			// Only the layout key is set on this condition object, so the query is narrowed by
			// page layout alone.
			conditionRfpData.setRfpraskeyi(pageLayoutData.getRaskeyi());
			List<RfpData> rasterFieldPlacements = DataSetTools.getRows(sqlAccess, RfpData.class, conditionRfpData);

			// Load all raster field data
			List<RasterFieldData> rasterFieldDataList = loadRasterFieldData(sqlAccess, rasterFieldPlacements);

			// Now convert data to API models
			return RasterFieldApiModelConverter.toApiModels(rasterFieldDataList, pageLayoutData, resultMode);

		}
		catch (ComoException e) {
			// Only ComoException is wrapped; runtime exceptions from the resolver or converter
			// pass through unchanged.
			throw new LinkException("Error get raster fields by page layout", e);
		}
	}

	/**
	 * Loads all raster field data for given placements
	 * 
	 * @param sqlAccess
	 *            SQL accessor
	 * @param rasterFieldPlacements
	 *            List of placements
	 * @return List of data retrieved from placements
	 */
	private static List<RasterFieldData> loadRasterFieldData(SQLAccess sqlAccess,
			List<RfpData> rasterFieldPlacements) throws ComoException {
		// One key per placement; all raster field rows are then read in a single getRows call
		// instead of one query per placement.
		List<RafKeyObj> rasterFieldKeys = rasterFieldPlacements.stream().map(rfp -> new RafKeyObj(rfp.getRfprafkeyi()))
				.toList();
		List<RafData> rasterFieldDataList = DataSetTools.getRows(sqlAccess, rasterFieldKeys);
		// Collectors.toMap throws IllegalStateException if two returned rows share the same
		// rafkeyi.
		Map<Integer, RafData> rasterFieldsByKey = rasterFieldDataList.stream()
				.collect(Collectors.toMap(RafData::getRafkeyi, Function.identity()));

		// Sorting is ascending by rfprfns and stable, so placements 3, 1, 2 come out as 1, 2, 3. A
		// placement whose key has no loaded row gets null from the map. Stream.toList gives an
		// unmodifiable list.
		return rasterFieldPlacements.stream().sorted(Comparator.comparingInt(RfpData::getRfprfns))
				.map(rfp -> new RasterFieldData(rfp, rasterFieldsByKey.get(rfp.getRfprafkeyi()))).toList();
	}
}
