/*
 * Declares the edit operations on asset property types and their asset type assignments, each able
 * to fail with ComoException. These are creation returning the new key, update together with the
 * assigned types, lookup of assigned asset types, deletion, and moving one assignment to a new
 * position.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;
import java.util.Locale;

public interface IEditPropertiesDataProvider
{
	BftKeyObj createAssetPropertyType(final BftData type, List<BtyKeyObj> assignedTypes, final RightsChecker rightsChecker, final Locale locale) throws ComoException;
	
	void updateAssetPropertyType(BftData type, List<BtyKeyObj> assignedTypes, RightsChecker rightsChecker, final Locale locale) throws ComoException;

    List<BtyKeyObj> getAssignedAssetTypes(BftKeyObj key) throws ComoException;

    void deleteAssetPropertyType(BftKeyObj key, RightsChecker rightsChecker) throws ComoException;

    void reorderAssignedType(BtyKeyObj assetType, BftKeyObj key, int newIndex) throws ComoException;
}
