/*
 * Inserts a new property category row for a catalog type. It checks that the data is present,
 * named, tied to a catalog type and of the catalog-type master kind. It then rejects a name
 * already used under the same parent and destination type, inserts the row and refreshes the
 * category stamp. It joins a running transaction or opens its own, and only commits or rolls back
 * one it opened itself.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

public class PropertyCategoryCreator {
	private final SQLAccess sqlAccess;
	
	public PropertyCategoryCreator(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}
	
	public HirKeyObj createPropertyCategory(HirData data) throws ComoException {
		HirKeyObj retHirKey = null;
		HirData hirData = null;
		
		boolean openedTransaction = false;

		// A null name fails in the length check rather than in a SafeGuard call.
		SafeGuard.notNull(data, "The property category data must be not null");
		SafeGuard.isTrue(data.getHirbezc().length() > 0, "The property category name must be specified");
		SafeGuard.isTrue(data.getHirmaskeyi() != 0, "The catalog type key must be not 0");
		SafeGuard.isTrue(data.getHirmtys() == HirMasterTypeEnum.MASTER_CATTYPE.value, "Wrong master type");
		
		try {
			// Inside a caller's transaction, commit and rollback are left to the caller.
			if(!sqlAccess.isInTransaction()) {
				sqlAccess.beginWork();
				openedTransaction = true;
			}

			HirDestinationTypeEnum destinationType = HirDestinationTypeEnum.getEnum(data.getHirdtys());
			// The uniqueness check is scoped to the parent category, so the same name can appear
			// under different parents.
			if(PropertyCategoryTools.isNameInUse(sqlAccess, new KtyKeyObj(data.getHirmaskeyi()), new HirKeyObj(data.getHirhirkeyi(), 0), data.getHirbezc(), destinationType)) {
				throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}

			hirData = data;

			// The caller's object itself is inserted, and the returned key is built from it
			// afterwards.
			DataHandler.insRow(hirData, sqlAccess, true);
			retHirKey = hirData.createKeyObj();
			
			// The stamp update runs in the same transaction, so it commits or rolls back together
			// with the insert.
			PropertyCategoryTools.updateStamp(sqlAccess);

			if(openedTransaction) {
				// The flag is cleared before commit, so a failing commit is not followed by a
				// rollback.
				openedTransaction = false;
				sqlAccess.commit();
			}
		}
		catch(ComoException e) {
			if(openedTransaction) {
				// A rollback failure is swallowed so that the original exception is the one
				// rethrown.
				try { sqlAccess.rollBack(); } catch (Exception e1) { }
			}

			throw e;
		}
		
		return retHirKey;
	}
}
