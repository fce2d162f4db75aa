/*
 * Supplies the translation editor with languages, the rights checker and write access to
 * translations. Each call opens its own cursor from the factory passed to the superclass and
 * closes it when the call returns, so no database connection is held between calls. The locale
 * given at construction is passed on whenever translations are created.
 */
package com.drasalor.lago.views.admin.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.translation.IEditTranslationModelDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.translation.TranslationsModifier;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.views.admin.AdminException;

import java.util.List;
import java.util.Locale;

class EditTranslationModelDataProviderCF extends LFCUncheckedDataSetLoader implements IEditTranslationModelDataProvider {

    private final RightsChecker rightsChecker;

    private final Locale locale;

    public EditTranslationModelDataProviderCF(CMCursorFactory cursorFactory, RightsChecker rightsChecker,
            Locale locale) {
        super(cursorFactory);
        this.rightsChecker = rightsChecker;
        this.locale = locale;
    }

    @Override
    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    @Override
    public LanData[] getAllLanguages() {
        // A ComoException from opening the cursor or reading the languages is wrapped in the
        // unchecked AdminException, because this method declares no checked exception.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new LanguageFilter(sqlAccess).getLanguages();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void updateTranslation(TrrData row) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Unlike getAllLanguages, failures here reach the caller as ComoException and are not
            // wrapped.
            TranslationsModifier.updateTranslation(sqlAccess, row);
        }

    }

    @Override
    public List<TrrKeyObj> createTranslations(List<TrrData> translations, boolean newKey) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The stored locale and the newKey flag are passed through unchanged, and the keys
            // returned by TranslationsModifier are handed back as they are.
            return TranslationsModifier.createTranslations(sqlAccess, locale, translations, newKey);
        }
    }

}
