package com.drasalor.lago.link.v3.service.store;

import com.drasalor.lago.link.v3.definitions.store.StoreDetailFieldEnum;
import com.drasalor.lago.link.v3.definitions.store.StoreFieldEnum;
import com.drasalor.lago.link.v3.model.store.StoreApiModel;

import java.util.List;

/**
 * Contract for operations around store, version 3 of API
 */
public interface IStoreServiceV3 {

	/**
	 * Get allowed stores for given project type
	 *
	 * @param projectTypeId
	 *            ID of related project type
	 * @param fields
	 *            Fields to be included in result
	 * @param detailFields
	 *            Detail fields to be included in result
	 * @return stores of the project type
	 */
	List<StoreApiModel> getStoresByProjectType(String projectTypeId,
			List<StoreFieldEnum> fields,
			List<StoreDetailFieldEnum> detailFields);
}
