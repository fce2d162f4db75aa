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
 * This class updates an existing common text hierarchy element including all needed data transfers.
 */
public final class CommonTextUpdater {

	/**
	 * The Sql Access to the Database the function works on.
	 */
	private final SQLAccess sqlAcc;

	/**
	 * This constructor creates an instance and transfers the environment for the queries.
	 * 
	 * @param sqlAcc The sql access to use
	 */
	public CommonTextUpdater(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * This call updates a common text.
	 * It updates the data and sets the data stamp.
	 * 
	 * @param data The new information about the common text folder
	 * @param oldData The old data of the common text
	 * @throws ComoException When the update has failed
	 */
	public void updateCommonText(HirData data, HirData oldData) throws ComoException {

		SafeGuard.notNull(data, "The common text data must be not null");
		SafeGuard.notNull(oldData, "The common text data must be not null");
		SafeGuard.isTrue(data.getHirbezc().length() > 0,"The common text name must be specified");
		SafeGuard.isTrue(data.getHirkeyi()!=0,"The common text key must be not 0");
		SafeGuard.isTrue(data.getHirmaskeyi()!=0,"The common text master key must be not 0");
		SafeGuard.isTrue(data.getHirmtys()==HirMasterTypeEnum.MASTER_CATTYPE.value,"Wrong master type");
		SafeGuard.isTrue(data.getHirdtys()==HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value,"Wrong destination type");

		// Only a changed name is checked, so the element's own unchanged name is not reported as
		// in use. The comparison is case-sensitive, so a change in case alone is not checked.
		if (!oldData.getHirbezc().equals(data.getHirbezc())) {
			// The check covers siblings under the parent key in data; 0 means the root level.
			if ((CommonTextTools.isNameInUse(sqlAcc,new KtyKeyObj(data.getHirmaskeyi()), new HirKeyObj(data.getHirhirkeyi(), 0), data.getHirbezc()))) {
				throw new ComoException("This name already exists",ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
		}
		
		// No transaction is opened here. Whether the update and the stamp are committed together
		// depends on the caller.
		DataHandler.updRow(data, sqlAcc);
	
		CommonTextTools.updateStamp(sqlAcc);
	}

}
