/*
 * Returns the stores allowed for a project type as API models. The project type is resolved from
 * its ID, and stores are queried with a condition on that type's key, ordered by the dataset field
 * at index 2. The rows, the requested fields and detail fields, the resolver and the cache all go
 * to the converter. One cursor is opened per call and closed on exit.
 */
package com.drasalor.lago.link.v3.service.store;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.definitions.store.StoreDetailFieldEnum;
import com.drasalor.lago.link.v3.definitions.store.StoreFieldEnum;
import com.drasalor.lago.link.v3.model.store.StoreApiModel;
import com.drasalor.lago.link.v3.model.store.StoreApiModelConverter;
import com.drasalor.lago.link.v3.model.store.StoreApiModelDependencyResolver;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * V3 version of services for operations around store
 */
@Service
public class StoreServiceV3 implements IStoreServiceV3 {

	/************************************
	 * COMPONENTS
	 */

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	@Override
	public List<StoreApiModel> getStoresByProjectType(String projectTypeId,
			List<StoreFieldEnum> fields,
			List<StoreDetailFieldEnum> detailFields) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			// The same resolver is passed on to the converter, so lookups made during conversion
			// go through it as well.
			StoreApiModelDependencyResolver resolver = new StoreApiModelDependencyResolver(masterDataCache, cursors);
			KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);

			StoData stoData = new StoData();
			stoData.setStoktykeyi(ktyData.getKtykeyi());

			// The condition dataset has only stoktykeyi set, which limits rows to this project
			// type. A fresh StoData is used as the ordering template.
			DataSetSelector selector = new DataSetSelector(stoData);
			// order stores by the field with index 2
			selector.addDataSetsOrdering(new StoData(), new int[] { 2 });

			List<StoData> allFoundStores = DataSetTools.getRows(sqlAccess, StoData.class, selector);

			// The fields and detailFields lists are passed through unchanged; the converter
			// decides what they include.
			return StoreApiModelConverter.toApiModels(allFoundStores, fields, detailFields, resolver, masterDataCache);
		}
		catch (ComoException e) {
			// Only ComoException is wrapped; runtime exceptions from the resolver or converter
			// propagate as they are.
			throw new LinkException("Error get stores by project type", e);
		}
	}

}
