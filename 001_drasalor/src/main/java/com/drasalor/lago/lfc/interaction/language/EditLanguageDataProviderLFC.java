/*
 * Saves one language record through a database cursor, inserting it when its key is zero and
 * updating it otherwise, then returns the record's key object.
 */
package com.drasalor.lago.lfc.interaction.language;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

public class EditLanguageDataProviderLFC extends LFCUncheckedDataSetLoader implements IEditLanguageDataProvider {

	public EditLanguageDataProviderLFC(CMCursorFactory cursorFactory) {
		super(cursorFactory);
	}

	@Override
	public LanKeyObj saveLanguage(LanData language) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A key of zero marks a record not stored yet; any other value takes the update path.
			boolean newKey = language.getLankeyi() == 0 ? true : false;
			if (newKey) {
				DataHandler.insRow(language, sqlAcc, newKey);
			} else {
				DataHandler.updRow(language, sqlAcc);
			}
			return language.createKeyObj();
		}
	}

}
