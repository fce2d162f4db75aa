/*
 * Supplies every JobStatus constant as a search value, with no database access and null as the
 * base class's third argument.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobStatusDataProvider extends SearchDataProvider<JobStatus> {

	public JobStatusDataProvider(CMDataSourceAwareCursorFactory cursorFactory, AbstractLagoMasterDataAccessor masterDataAccessor) {
		super(cursorFactory, masterDataAccessor, null);
	}

	@Override
	public List<JobStatus> getValues() {
		// Builds a fresh mutable list per call, so changes by a caller never reach another caller.
		return new ArrayList<>(Arrays.asList(JobStatus.values()));
	}
}
