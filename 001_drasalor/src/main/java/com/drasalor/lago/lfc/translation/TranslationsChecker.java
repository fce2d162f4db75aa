package com.drasalor.lago.lfc.translation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

public final class TranslationsChecker {

    /**
     * Checks if given {@code wordValue} exists in the given {@code sqlAcc}.
     * The {@code wordValue} need to match the default locale.
     * 
     * @param sqlAcc a properly initialized {@link SQLAccess} instance.
     * @param wordValue the word value to check.
     * @return {@code true} if the word exists, {@code false} otherwise.
     * @throws ComoException on database errors.
     */
    public static boolean wordExists(final SQLAccess sqlAcc, String wordValue) throws ComoException {
        // Language key 1 is the default language, so only default-language words are counted.
        String cmd = "SELECT COUNT(trrwrdc) FROM trr WHERE trrlankeyi = :1 AND trrwrdc = :2";
        int count = 0;

        sqlAcc.compile(cmd);
        sqlAcc.bind(0, 1);
        sqlAcc.bind(1, wordValue);
        sqlAcc.execute();

        if (sqlAcc.fetch()) {
            count = sqlAcc.getLongValue(0);
        }

        // The select is ended so sqlAcc can run the next statement.
        sqlAcc.endSelect();

        return (count > 0);
    }
}
