/*
 * Model for editing an existing project variant type, filled from the KvtData passed in.
 * initPropertyDatas copies the stored name, import key, sorting and language into the fields and
 * loads the assigned users from the data provider. Saving writes the form back into that same
 * object, updates it through the provider and returns its key. The cluster context comes from the
 * variant type itself, and no extra fields are added.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.Locale;

public class EditProjectVariantTypeModel extends ProjectVariantTypeModel {

	public EditProjectVariantTypeModel(KvtData variantType, IProjectVariantTypeModelDataProvider dataProvider, Locale locale) {
		super(variantType, dataProvider, locale);
	}

	@Override
	protected KvtKeyObj saveVariantType() throws ComoException {
		writeUserFieldsDataValuesToVariantType();
		writePropertyDataValuesToVariantType();
		dataProvider.update(variantType, getAssignedUsers());
		return variantType.createKeyObj();
	}

	@Override
	void initPropertyDatas() {
		nameData.setValue(variantType.getKvtbezc());
		importKeyData.setValue(variantType.getKvtinac());
		sortingData.setValue(variantType.getKvtsrtc());
		languageData.setValue(new LanKeyObj(variantType.getKvtlankeyi()));
		// The field holds user names, mapped from each assigned BnuKeyObj.
		assignedUsersData.setValue(dataProvider.getAssignedUsers(variantType.createKeyObj()).stream()
				.map(BnuKeyObj::getBnunamc).toList());
	}

	@Override
	CltKeyObj getCurrentClusterContext() {
		return new CltKeyObj(variantType.getKvtcltkeyi());
	}

	@Override
	void addSpecificPropertyDatas() {
		// there are no specific property datas to add in edit mode
	}
}
