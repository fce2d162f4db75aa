/*
 * Saves a field definition row, unless its type is the unused marker. In that case the definition
 * and its sub-field definitions are removed through UserFieldEraser, and stored values are kept.
 * Property-type fields get placeholder flags before saving. Either way, the master-type stamp is
 * set afterwards.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

public class UserFieldPersistor {

	private final SQLAccess sqlAcc;

	public UserFieldPersistor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public void update(FdfData fdfData) throws ComoException {
		if (fdfData.getFdftyps() == FieldTypesEnum.FIELDTYPE_UNUSED.value) {
			UserFieldEraser eraser = new UserFieldEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
			// true removes sub-field definitions; false leaves values in the data tables
			// untouched.
			eraser.removeUserField(fdfData.createKeyObj(), true, false);
		} else {
			if (FieldMasterTypeEnum.MASTER_PROPTYPE.value == fdfData.getFdfmtys())
				UserFieldAdminUtil.setPlaceholderFlags(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), fdfData);
			DataHandler.saveRow(fdfData, sqlAcc);
		}

		UserFieldAdminUtil.setStampForMasterType(sqlAcc, FieldMasterTypeEnum.getEnum(fdfData.getFdfmtys()));
	}

}
