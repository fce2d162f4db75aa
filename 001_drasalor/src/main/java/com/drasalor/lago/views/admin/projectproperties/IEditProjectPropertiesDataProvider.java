/*
 * Declares the write side of the project property editor: creating, updating and deleting property
 * types, moving a type to a new position within a project type, and exposing the cursor factory
 * the implementation draws its cursors from.
 */
package com.drasalor.lago.views.admin.projectproperties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.Locale;

public interface IEditProjectPropertiesDataProvider {

	PtyKeyObj createProjectPropertyType(PtyData type, RightsChecker rightsChecker, Locale locale)
			throws ComoException;
	void updateProjectPropertyType(PtyData type, RightsChecker rightsChecker, Locale locale)
			throws ComoException;
	void deleteProjectPropertyType(PtyKeyObj key, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor) throws ComoException;
	/**
	 * newIndex is a 0-based position among the catalog-owned types of projectType.
	 */
	void reorderAssignedType(KtyKeyObj projectType, PtyKeyObj key, int newIndex) throws ComoException;
	CMCursorFactory getCursorFactory();

}
