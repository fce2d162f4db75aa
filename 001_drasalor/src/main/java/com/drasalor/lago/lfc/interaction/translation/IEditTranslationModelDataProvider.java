/*
 * Declares what the translation editor models need from storage: the rights checker, all
 * languages, updating one row and creating rows. Loading rows by key comes from the inherited
 * loader interface.
 */
package com.drasalor.lago.lfc.interaction.translation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;

import java.util.List;

public interface IEditTranslationModelDataProvider extends IUncheckedDataSetLoader {
	RightsChecker getRightsChecker();
	LanData[] getAllLanguages();
	void updateTranslation(TrrData row) throws ComoException;
	/**
	 * The models pass their create-or-edit flag as newKey. Only the create model reads the
	 * returned keys.
	 */
	List<TrrKeyObj> createTranslations(List<TrrData> translations, boolean newKey) throws ComoException;
}
