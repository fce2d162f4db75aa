/*
 * Creates the catalog variant type editor model in one of two modes. Edit mode loads an existing
 * record through the data provider. New mode starts without a record. Both return the same model
 * class through the remote model interface.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.language.IEditLanguageDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.Locale;

public class CatVarTypeModelFactory {

	public static IRemotelyAccessedPEModel createForEditMode(IEditCatVarTypeDataProvider dataProvider,
			Locale locale, KvtKeyObj kvtKey) throws ComoException {
		
		// The model constructor reads the record for kvtKey, so the load happens during this call.
		return new EditCatVarTypeModel(dataProvider, locale, kvtKey);
	}

	public static IRemotelyAccessedPEModel createForNewMode(IEditLanguageDataProvider dataProvider, Locale locale) throws ComoException {
		return new EditCatVarTypeModel(dataProvider, locale);
	}

}
