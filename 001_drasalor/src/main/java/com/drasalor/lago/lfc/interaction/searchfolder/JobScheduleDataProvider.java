/*
 * Supplies the JobScheduleState constants as search values without any database access; null is
 * passed as the base class's third argument.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobScheduleDataProvider extends SearchDataProvider<JobScheduleState> {

	public JobScheduleDataProvider(CMDataSourceAwareCursorFactory cursorFactory, AbstractLagoMasterDataAccessor masterDataAccessor) {
		super(cursorFactory, masterDataAccessor, null);
	}

	@Override
	public List<JobScheduleState> getValues() {
		// Builds a new ArrayList on each call, so callers can add, remove or sort entries without
		// affecting later calls.
		return new ArrayList<>(Arrays.asList(JobScheduleState.values()));
	}

}
