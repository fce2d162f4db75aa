/*
 * Supplies every JobType constant as a search value, with no database access and null as the base
 * class's third argument.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobTypeDataProvider extends SearchDataProvider<JobType> {

	public JobTypeDataProvider(CMDataSourceAwareCursorFactory cursorFactory, AbstractLagoMasterDataAccessor masterDataAccessor) {
		super(cursorFactory, masterDataAccessor, null);
	}

	@Override
	public List<JobType> getValues() {
		// Builds a new ArrayList each call, so callers may change it freely.
		return new ArrayList<>(Arrays.asList(JobType.values()));
	}
}
