package com.drasalor.lago.lfc.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.TrrData;
import com.drasalor.lago.model.datasets.TrrKeyObj;
import com.drasalor.lago.resources.enums.TranslationResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TranslationsModifier {

    /**
     * Removes the rows of every language sharing this key.
     */
    private static final String deleteTranslationWord_SQL = "DELETE FROM trr WHERE trrkeyi = :1";

    /**
     * Deletes all words of the given translation key.
     * 
     * @param sqlAccess
     * @param trrKeyObj
     * @throws ComoException
     */
    public static void deleteTranslationWord(SQLAccess sqlAccess, TrrKeyObj trrKeyObj) throws ComoException {

        sqlAccess.compile(deleteTranslationWord_SQL);
        sqlAccess.bind(0, trrKeyObj.getTrrkeyi());
        sqlAccess.execute();
    }

    /**
     * Saves the given row, or deletes it if its word is empty.
     * 
     * @param sqlAccess
     * @param row
     * @throws ComoException
     */
    public static void updateTranslation(SQLAccess sqlAccess, TrrData row) throws ComoException {
        // A null or empty word deletes the row instead of saving it.
        if (row.getTrrwrdc() != null && row.getTrrwrdc().length() > 0) {
            DataHandler.saveRow(row, sqlAccess);
        } else {
            DataHandler.delRow(row, sqlAccess);
        }
    }

    /**
     * Inserts the non-empty translations under the key of the first translation.
     * 
     * @param sqlAccess
     * @param locale
     * @param translations
     * @param newKey
     * @return the keys of the inserted rows
     * @throws ComoException
     */
    public static List<TrrKeyObj> createTranslations(SQLAccess sqlAccess, Locale locale, List<TrrData> translations, boolean newKey) throws ComoException {

        // All rows are stored under the key of the first element. Rows already inserted stay in
        // place if a later row throws.
        List<TrrKeyObj> added = new ArrayList<TrrKeyObj>();
        if (translations == null || translations.isEmpty())
            return added;

        int trrKey = translations.get(0).getTrrkeyi();

        for (int i = 0; i < translations.size(); i++) {

            TrrData t = translations.get(i);
            // This overwrites the key on the caller's row, including rows that are skipped below.
            t.setTrrkeyi(trrKey);

            // don't insert empty translations!
            if (t.getTrrwrdc() == null || t.getTrrwrdc().isEmpty()) {
                continue;
            }

            // Check word existence for default language
            if (t.getTrrlankeyi() == 1 && TranslationsChecker.wordExists(sqlAccess, t.getTrrwrdc())) {
                ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
                throw ErrorsFactory.createException(ErrorId.TRANSLATION_EXISTS, resourceMgr.getText(TranslationResId.TranslationExists));
            }

            // clone it to avoid changing the data source
            TrrData data = t.clone();
            // If the first row is empty it was skipped above, so no new key is created and later
            // rows keep the first row's key.
            if (newKey && i == 0) {

                // Create a new Translation key and store the word
                // for the default language.

                DataHandler.insRow(data, sqlAccess, true);
                // Rows after this one receive the generated key through setTrrkeyi.
                trrKey = data.getTrrkeyi();
            } else {
                DataHandler.insRow(data, sqlAccess, false);
            }
            added.add(data.createKeyObj());
        }

        return added;
    }
}
