package com.drasalor.lago.lfc.commontexts;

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

/**
 * This class creates a new common text hierarchy element including all needed data transfers.
 */
public class CommonTextCreator {

	/**
	 * The Sql Access to the Database the function works on.
	 */
	private final SQLAccess sqlAccess;

	/**
	 * This constructor creates a new CommonTextCreator instance and transfers its environment.
	 * 
	 * @param sqlAccess The sql access to use
	 */
	public CommonTextCreator(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * This call creates a new common text hierarchy element.
	 * Within a transaction it inserts the data and sets the data stamp.
	 * 
	 * @param data The information about the new common text folder
	 * @return The key of the created hir element
	 * @throws ComoException when the creation has failed
	 */
	public HirKeyObj createCommonText(HirData data) throws ComoException {
		HirKeyObj retHirKey = null;
		HirData hirData = null;
		boolean openedTransaction=false;

		// Preconditions: non-null data, a non-empty name, a catalog type key other than 0, and the
		// catalog type master and common text folder destination types. All are checked before any
		// database work.
		SafeGuard.notNull(data, "The common text data must be not null");
		SafeGuard.isTrue(data.getHirbezc().length() > 0, "The common text name must be specified");
		SafeGuard.isTrue(data.getHirmaskeyi()!=0,"The catalog type key must be not 0");
		SafeGuard.isTrue(data.getHirmtys()==HirMasterTypeEnum.MASTER_CATTYPE.value,"Wrong master type");
		SafeGuard.isTrue(data.getHirdtys()==HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value,"Wrong destination type");

		try {
			// Only a transaction opened here is rolled back by this method.
			if(!sqlAccess.isInTransaction()){
				// In a multiple object transaction the outer one has to decide, when doing the intermediate commit
				sqlAccess.beginWork();
				openedTransaction = true;
			}	

			// The name check runs inside the transaction, before the insert. A parent key of 0
			// selects the root-level check, so names are unique per catalog type and parent.
			if ((CommonTextTools.isNameInUse(sqlAccess,new KtyKeyObj(data.getHirmaskeyi()),new HirKeyObj(data.getHirhirkeyi(), 0), data.getHirbezc()))){
				throw new ComoException("This name already exists",ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}

			// Create the common text
			hirData=data;
			DataHandler.insRow(hirData, sqlAccess, true);
			retHirKey = hirData.createKeyObj();
			// Update the stamp
			CommonTextTools.updateStamp(sqlAccess);
			// Commit the transaction
			openedTransaction = false;
			sqlAccess.commit();
			
			return retHirKey;
		} catch(ComoException ce) {
			if(openedTransaction) {
				// A rollback failure is ignored so that the original exception reaches the caller.
				try { sqlAccess.rollBack(); } catch(Exception e1) { }
			}
			throw ce;
		}
	}

}
