/*
 * Builds an in-memory TranslationRepository from translation rows, either from the whole table or
 * from only the rows of two languages.
 */
package com.drasalor.lago.lfc.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.lago.model.datasets.TrrData;

import java.util.List;

public class TranslationRepositoryLoader {
    private final SQLAccess sqlAcc;

    public TranslationRepositoryLoader(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * Reads every translation row, in all languages.
     */
    public TranslationRepository getTranslationRepository() throws ComoException {
        Query<TrrData> query = new Query<TrrData>("SELECT %A FROM %T", TrrData.class, sqlAcc);
        return getTranslationRepository(query.list());
    }

    public TranslationRepository getTranslationRepository(int srcLanguageKey, int destLanguageKey) throws ComoException {
        // Keeps only the rows in either of the two languages, enough to build the table from
        // source to destination.
        Query<TrrData> query = new Query<TrrData>("SELECT %A FROM %T WHERE trrlankeyi = :1 OR trrlankeyi = :2", TrrData.class, sqlAcc);
        query.bind(0, srcLanguageKey);
        query.bind(1, destLanguageKey);

        return getTranslationRepository(query.list());
    }

    /**
     * Each row is filed under its language page by word key, and the words pass through a
     * StringPool created for this call. Each add clears the repository's table cache, so tables
     * built afterwards see all rows.
     */
    private TranslationRepository getTranslationRepository(List<TrrData> wordList) {
        TranslationRepository tr = new TranslationRepository();
        StringPool sp = new StringPool();

        for (TrrData trrData : wordList) {
            int nLanguageKey = trrData.getTrrlankeyi();
            int nWordKey = trrData.getTrrkeyi();
            String word = sp.checkOut(trrData.getTrrwrdc());
            tr.add(nLanguageKey, nWordKey, word);
        }
        return tr;
    }
}
