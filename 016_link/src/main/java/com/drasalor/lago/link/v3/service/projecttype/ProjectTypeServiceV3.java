/*
 * Loads every project type record from the database and turns each into an API model. The single
 * method opens a cursor from the injected factory and reads all type rows through a selector with
 * an ordering applied. It then maps each row through the converter, which also receives the result
 * mode and the shared master data cache. Checked database exceptions from the library are rethrown
 * as the link layer's runtime exception.
 */
package com.drasalor.lago.link.v3.service.projecttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projecttype.ProjectTypeApiModel;
import com.drasalor.lago.link.v3.model.projecttype.ProjectTypeApiModelConverter;
import com.drasalor.lago.model.datasets.KtyData;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectTypeServiceV3 implements IProjectTypeServiceV3 {
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public MasterDataCache masterDataCache;

	@SuppressWarnings("unused")
	@Autowired
	public LinkConfigSystem linkConfiguration;

	@Override
	public List<ProjectTypeApiModel> getAllProjectTypes(final ResultModeEnum ResultMode) {
		// The try-with-resources closes the cursor on both the normal return and the exception
		// path.
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			final DataSetSelector allProjectTypesSelector = new DataSetSelector(new KtyData());
			// Rows come back in the order this selector ordering on the type data set defines, and
			// the mapped list keeps that order.
			allProjectTypesSelector.addDataSetsOrdering(new KtyData(), 5);
			final List<KtyData> allProjectTypesData = DataSetTools.getRows(sqlAccess, KtyData.class, allProjectTypesSelector);
			return allProjectTypesData.stream()
					.map(data -> ProjectTypeApiModelConverter.toApiModel(data, ResultMode, this.masterDataCache))
					.collect(Collectors.toList());
		} catch (final ComoException e) {
			throw new LinkException("Error during loading the project types", e);
		}
	}

}
