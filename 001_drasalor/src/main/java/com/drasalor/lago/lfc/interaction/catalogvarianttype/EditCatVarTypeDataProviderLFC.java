/*
 * Data provider for the catalog variant type editor; all of its loading comes from the inherited
 * unchecked data set loader built on the given cursor factory.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;

public class EditCatVarTypeDataProviderLFC extends LFCUncheckedDataSetLoader implements IEditCatVarTypeDataProvider{

	public EditCatVarTypeDataProviderLFC(CMCursorFactory cursorFactory) {
		super(cursorFactory);
	}

}
