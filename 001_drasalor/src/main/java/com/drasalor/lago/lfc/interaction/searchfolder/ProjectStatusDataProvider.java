/*
 * Offers every ProjectStatus constant in declaration order, without any database access.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This provider provides all {@link ProjectStatus elements}.
 *
 */
public class ProjectStatusDataProvider extends SearchDataProvider<ProjectStatus> {

	public ProjectStatusDataProvider(final CMDataSourceAwareCursorFactory cursorFactory, final AbstractLagoMasterDataAccessor masterDataAccessor) {
		// The fixed status list does not depend on a kty key, so null is passed to the base
		// constructor.
		super(cursorFactory, masterDataAccessor, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProjectStatus> getValues() {
		// A new list is built on each call, so a caller may change it without affecting later
		// calls.
		return new ArrayList<>(Arrays.asList(ProjectStatus.values()));
	}

}
