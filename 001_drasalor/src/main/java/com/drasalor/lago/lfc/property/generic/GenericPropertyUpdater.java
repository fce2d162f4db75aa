/*
 * Writes a changed generic property row and then pushes the change on to dependent rows. It writes
 * a copy of the data, then builds a forward scope from the master-data accessor, the owner type
 * and the scope table of the property type. That scope is initialised with field 5 and then asked
 * to update everything from the same copy.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

public final class GenericPropertyUpdater {
	private GenericPropertyUpdater() {		
	}
	
	/**
	 * Updates a generic property.
	 * 
	 * 
	 * @param sqlAcc the data base access. 
	 * @param data the new property data.
	 * 
	 * 
	 * @throws ComoException
	 */
	public static void update(SQLAccess sqlAcc, PflData data) throws ComoException {
		// The same clone is both written and forwarded. The caller's object is only read, for the
		// owner type and the property-type key.
		PflData clone = data.clone();
		
		DataHandler.updRow(clone, sqlAcc);
		
		IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		GenericPropertyOwnerEnum propertyOwner = GenericPropertyOwnerEnum.getEnum(data.getPfltyps());
		// The scope table is looked up by the property-type key held in the row.
		ScopeInfo scopeInfo = masterData.getGenericPropertyScopeInfo(new PtyKeyObj(data.getPflptykeyi()));
		GenericPropertyForwardScope scope = new GenericPropertyForwardScope(propertyOwner, masterData);
		// init has to run before updateAll so the scope knows its table and field set.
		scope.init(scopeInfo, new int[]{5});
		
		scope.updateAll(sqlAcc, clone, true, true);
		
	}
}
