/*
 * Reads every role row, ordered by the dataset field at index 1, and converts each row to a
 * RoleApiModel in the requested result mode. One cursor is opened per call and closed on exit, and
 * ComoException is rethrown as LinkException.
 */
package com.drasalor.lago.link.v3.service.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.role.RoleApiModel;
import com.drasalor.lago.link.v3.model.role.RoleApiModelConverter;
import com.drasalor.lago.model.datasets.RolData;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * V3 version of services for operations around roles
 */
@Service
public class RoleServiceV3 implements IRoleServiceV3 {

	/************************************
	 * COMPONENTS
	 */

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	@Autowired
	public MasterDataCache masterDataCache;

	@Override
	public List<RoleApiModel> getAllRoles(ResultModeEnum resultMode) {

		try (SQLAccess sqlAccess = cursors.getCursor()) {

			// This selector is built with no condition dataset, unlike the store query, so only
			// the ordering is added to it.
			DataSetSelector selector = new DataSetSelector();
			// order roles by the field with index 1
			selector.addDataSetsOrdering(new RolData(), new int[] { 1 });

			List<RolData> foundRoles = DataSetTools.getRows(sqlAccess, RolData.class, selector);

			// Rows are converted one by one and keep the query order; no rows gives an empty list.
			return foundRoles.stream()
					.map(role -> RoleApiModelConverter.toApiModel(role, resultMode))
					.collect(Collectors.toList());
		}
		catch (ComoException e) {
			// Only ComoException is wrapped here; runtime exceptions from the converter are not
			// caught.
			throw new LinkException("Error during loading all roles", e);
		}
	}
}
