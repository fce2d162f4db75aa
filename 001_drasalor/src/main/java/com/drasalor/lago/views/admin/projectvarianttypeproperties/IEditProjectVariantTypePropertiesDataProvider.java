/*
 * Declares the write operations of the project-variant-type properties admin: creating, updating,
 * deleting and reordering property types, plus access to the cursor factory they use.
 */
package com.drasalor.lago.views.admin.projectvarianttypeproperties;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.Locale;

public interface IEditProjectVariantTypePropertiesDataProvider {

	public PtyKeyObj createProjectVariantTypePropertyType( PtyData type, RightsChecker rightsChecker,
			Locale locale ) throws ComoException;

	public void updateProjectVariantTypePropertyType( PtyData type, RightsChecker rightsChecker, Locale locale )
			throws ComoException;
	
	public void deleteProjectVariantTypePropertyType( PtyKeyObj key, RightsChecker rightsChecker ,
			IMasterDataAccessor masterDataAccessor ) throws ComoException;
	
	/**
	 * newIndex is a target position among the type's property rows. In the LFC implementation, a
	 * value past the end moves the row to the end.
	 */
	public void reorderAssignedType( KtyKeyObj projectType , PtyKeyObj key , int newIndex ) throws ComoException;

	public CMCursorFactory getCursorFactory();

}
