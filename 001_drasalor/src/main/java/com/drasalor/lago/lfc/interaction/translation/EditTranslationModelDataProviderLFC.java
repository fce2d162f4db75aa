/*
 * Gives the translation editor models database access through the inherited cursor factory. Each
 * data method opens its own SQLAccess in try-with-resources, hands it to LanguageFilter or
 * TranslationsModifier, and closes it before returning. The rights checker and locale are fixed at
 * construction, and the locale goes only to translation creation.
 */
package com.drasalor.lago.lfc.interaction.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.translation.TranslationsModifier;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;

import java.util.List;
import java.util.Locale;

public class EditTranslationModelDataProviderLFC extends LFCUncheckedDataSetLoader implements IEditTranslationModelDataProvider {
	private final RightsChecker rightsChecker;
	private final Locale locale;

	public EditTranslationModelDataProviderLFC(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		super(cursorFactory);
		this.rightsChecker = rightsChecker;
		this.locale = locale;
	}

	@Override
	public LanData[] getAllLanguages() {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			LanguageFilter languageFilter = new LanguageFilter(sqlAcc);
			return languageFilter.getLanguages();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public RightsChecker getRightsChecker() {
		return rightsChecker;
	}

	@Override
	public void updateTranslation(TrrData row) throws ComoException {
		// Unlike getAllLanguages, a ComoException from opening the cursor or updating the row
		// reaches the caller unchanged.
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TranslationsModifier.updateTranslation(sqlAcc, row);
		}
	}

	@Override
	public List<TrrKeyObj> createTranslations(List<TrrData> translations, boolean newKey) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return TranslationsModifier.createTranslations(sqlAcc, locale, translations, newKey);
		}
	}
}
