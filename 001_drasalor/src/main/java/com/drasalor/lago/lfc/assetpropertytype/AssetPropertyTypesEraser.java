/*
 * Deletes a property type together with its asset type assignments inside one transaction, and
 * refreshes the property type stamp.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;

public class AssetPropertyTypesEraser {

	private SQLAccess sqlAccess;

	public AssetPropertyTypesEraser(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public void deletePropertyType(BftKeyObj key) throws ComoException {
		CMTransaction transaction = sqlAccess.newTransaction();
		try {
			transaction.beginWork();
			BfzData conditionalBfzData = new BfzData();
			conditionalBfzData.setBfzbftkeyi(key.getBftkeyi());
			// The BfzData rows linking this property type to asset types go first, matched only on
			// their property type key, so no assignment is left for the removed type.
			DataSetTools.delRows(sqlAccess, BfzData.class, conditionalBfzData);
			DataSetTools.delRow(sqlAccess, key);
			PropertyTypeTools.updateStamp(sqlAccess);
			transaction.commit();
		} catch (Throwable error) {
			transaction.rollBack();
			if (error instanceof ComoException) {
				throw (ComoException) error;
			} else {
				throw new ComoException("Error while deleting asset property type", ErrorType.UNDEFINED, error);
			}
		}
	}
}
