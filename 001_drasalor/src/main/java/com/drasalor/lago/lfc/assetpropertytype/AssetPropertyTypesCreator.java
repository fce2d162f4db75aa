/*
 * Inserts a new property type record, refreshes the property type stamp through PropertyTypeTools,
 * and returns the key of the inserted record, without opening a transaction of its own.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.propertytype.PropertyTypeTools;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;

public class AssetPropertyTypesCreator {
	private SQLAccess sqlAccess;

	public AssetPropertyTypesCreator(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public BftKeyObj createPropertyType(BftData data)
			throws ComoException {
		DataHandler.insRow(data, sqlAccess, true);
		PropertyTypeTools.updateStamp(sqlAccess);
		return data.createKeyObj();
	}
}
