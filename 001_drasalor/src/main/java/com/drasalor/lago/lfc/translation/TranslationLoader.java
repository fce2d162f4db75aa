/*
 * Searches translation rows in two queries: first the primary-language words matching a pattern
 * built from the filter setting, then the rows in the other requested languages that share those
 * word keys. The results are grouped by word key and then by language key.
 */
package com.drasalor.lago.lfc.translation;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.TrrData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationLoader {

    /**
     * %UPPER% and %ESCAPE% are filled in by prepareSQL; :1 is the primary language key and :2 is
     * the search pattern.
     */
    private static final String MASTER_WORDS_SQL = "SELECT %A FROM trr WHERE trrlankeyi = :1 AND %UPPER%(trrwrdc) LIKE %UPPER%(:2) %ESCAPE%";
    /**
     * The subquery keeps only word keys that have fewer rows than there are languages in lan, so
     * it keeps words not yet translated into every language.
     */
    private static final String MASTER_WORDS_EXCLUDE_SQL = "SELECT %A FROM trr WHERE trr.trrlankeyi = :1 AND %UPPER%(trr.trrwrdc) LIKE %UPPER%(:2) %ESCAPE% AND (SELECT COUNT(1) FROM lan) > (SELECT COUNT(1) FROM trr trr2 WHERE trr2.trrkeyi = trr.trrkeyi)";
    /**
     * Both placeholders are replaced with IN clauses built from the other language keys and the
     * master word keys.
     */
    private static final String SLAVE_WORDS_SQL = "SELECT %A FROM trr WHERE %MASTER_KEYS% AND %LANGUAGE_KEYS%";

    public static final Map<Integer, Map<Integer, TrrData>> loadAll(SQLAccess sqlAccess,
                                                                    List<LanKeyObj> languages,
                                                                    final LanKeyObj primaryLanguage,
                                                                    TranslationFilterSettingsEnum settings,
                                                                    String searchStringIn, boolean excludeTranslated) throws ComoException {

        // remove the primary languages from all other languages
        Lists.filter(languages, new Predicate<LanKeyObj>() {
            @Override
            public boolean apply(LanKeyObj element) {
                return !element.equals(primaryLanguage);
            }
        });
        String langInClause = generateLangInClause(languages);

        String searchString = generateSearchString(searchStringIn, settings);

        String sql = prepareSQL(sqlAccess, settings, excludeTranslated);

        try {

            Query<TrrData> qMaster = new Query<TrrData>(sql, TrrData.class, sqlAccess);

            // Bound in the same order as the :1 and :2 markers in the master query.
            qMaster.bind(0, primaryLanguage.getLankeyi());
            qMaster.bind(1, searchString);

            List<TrrData> list = qMaster.list();

            // When no master word matches, the second query is skipped; the finally block still
            // ends the select.
            if (list.isEmpty()) {
                return Collections.emptyMap();
            }

            // must terminate before calling sqlAccess again
            sqlAccess.endSelect();

            InClauseCreator inclauseCreator_trrLanKey = new InClauseCreator("trrlankeyi");
            for (LanKeyObj key : languages) {
                inclauseCreator_trrLanKey.addkey(key.getLankeyi());
            }

            InClauseCreator inclauseCreator_trrKey = new InClauseCreator("trrkeyi");
            // The word keys of the master rows restrict the second query to translations of those
            // words only.
            for (TrrData key : list) {
                inclauseCreator_trrKey.addkey(key.getTrrkeyi());
            }

            // o.k. now we found the master words, but are still missing the translations.
            sql = SLAVE_WORDS_SQL.replace("%LANGUAGE_KEYS%", inclauseCreator_trrLanKey.getClause());
            sql = sql.replace("%MASTER_KEYS%", inclauseCreator_trrKey.getClause());

            Query<TrrData> q = new Query<TrrData>(sql, TrrData.class, sqlAccess);
            // The translations are appended to the master rows, so the result holds the
            // primary-language row and the other-language rows of each word.
            list.addAll(q.list());

            return createBaseKeyToLanguageTranslationsMapping(list);

        } finally {
            // Runs on every exit path, including the early empty return and exceptions from either
            // query.
            sqlAccess.endSelect();
        }
    }

    /**
     * Groups rows by word key, then by language key, and a later row with the same pair replaces
     * an earlier one. For example, rows (7, lang 1, Door) and (7, lang 2, Tür) give {7: {1: Door,
     * 2: Tür}}.
     */
    public static Map<Integer, Map<Integer, TrrData>> createBaseKeyToLanguageTranslationsMapping(List<TrrData> list) {
        Map<Integer, Map<Integer, TrrData>> map = new HashMap<Integer, Map<Integer, TrrData>>();
        for (TrrData t : list) {
            Map<Integer, TrrData> sMap = map.get(t.getTrrkeyi());
            if (sMap == null) {
                sMap = new HashMap<Integer, TrrData>();
                map.put(t.getTrrkeyi(), sMap);
            }

            sMap.put(t.getTrrlankeyi(), t);

        }

        return map;
    }

    private static String prepareSQL(SQLAccess sqlAccess, TranslationFilterSettingsEnum settings, boolean excludeTranslated) {
        String sql = excludeTranslated ? MASTER_WORDS_EXCLUDE_SQL : MASTER_WORDS_SQL;
        // Wrapping both the column and the pattern in the database's upper function makes the LIKE
        // match case-insensitive.
        sql = sql.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
        // Every setting except ALLOW_SQL_WILDCARDS escapes wildcards with a backslash, so those
        // queries declare backslash as the escape character; raw wildcard mode passes % and _
        // through unchanged.
        if (settings != TranslationFilterSettingsEnum.ALLOW_SQL_WILDCARDS) {
            sql = sql.replace("%ESCAPE%", " escape '\\'");
        } else {
            sql = sql.replace("%ESCAPE%", "");
        }
        return sql;
    }

    /**
     * CONTAINS turns 50% into %50\%%, STARTS_WITH turns ab into ab%, and IS matches the escaped
     * text exactly.
     */
    private static String generateSearchString(String searchString, TranslationFilterSettingsEnum settings) {
        switch (settings) {
            case ALLOW_SQL_WILDCARDS:
                return searchString;
            case CONTAINS:
                return String.format("%%%s%%", escapeWildcards(searchString));
            case STARTS_WITH:
                return String.format("%s%%", escapeWildcards(searchString));
            case IS:
            default:
                return escapeWildcards(searchString);
        }
    }

    /**
     * Each %, _ or backslash gets a backslash prefix, so a_b becomes a\_b.
     */
    private static String escapeWildcards(String in) {
        // escape %, _ and \ with a backslash
        return in.replaceAll("([%_\\\\])", "\\\\$1");
    }

    /**
     * Joins the language keys with a comma and a space, so keys 3 and 5 give "3, 5".
     */
    private static String generateLangInClause(List<LanKeyObj> languages) {
        String langInClause = Lists.join(Lists.transform(languages, new Function<LanKeyObj, String>() {
            @Override
            public String apply(LanKeyObj in) {
                return String.valueOf(in.getLankeyi());
            }
        }), ", ");
        return langInClause;
    }

}
