package com.drasalor.lago.lfc.translation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the words of each language in memory and caches one translation table per source and
 * destination pair.
 */
public class TranslationRepository {

    private final Map<Integer, TranslationRepositoryPage> pages = new HashMap<Integer, TranslationRepositoryPage>();
    /**
     * A live read-only view. It also lists languages whose empty pages were created by getPage or
     * getTable.
     */
    private final Set<Integer> languageKeysView = Collections.unmodifiableSet(pages.keySet());
    /**
     * A singleton map serves as the pair key. Map equality makes (1,2) and (2,1) distinct keys.
     */
    private final Map<Map<Integer, Integer>, TranslationRepositoryTable> tables = new HashMap<Map<Integer, Integer>, TranslationRepositoryTable>();

    /**
     * Key 1 is the default language, which is the same key TranslationsChecker and
     * TranslationsModifier test against.
     */
    public int getDefaultLanguageKey() {
        return 1;
    }

    public Set<Integer> getLanguageKeys() {
        return languageKeysView;
    }

    /**
     * An unknown language gets a new empty page that is registered, so lookups add language keys
     * as well.
     */
    public TranslationRepositoryPage getPage(int languageKey) {
        TranslationRepositoryPage page = pages.get(languageKey);
        if (page == null) {
            page = new TranslationRepositoryPage();
            pages.put(languageKey, page);
        }

        return page;
    }

    public void add(int languageKey, int wordKey, String word) {
        TranslationRepositoryPage page = getPage(languageKey);
        page.add(wordKey, word);

        // any cached table may be affected by the new word, so all of them are dropped
        tables.clear();
    }

    /**
     * A table is built once per pair and reused until the next add clears the cache.
     */
    public TranslationRepositoryTable getTable(int srcLanguageKey, int destLanguageKey) {
        Map<Integer, Integer> key = Collections.singletonMap(srcLanguageKey, destLanguageKey);
        TranslationRepositoryTable table = tables.get(key);
        if (table == null) {
            TranslationRepositoryPage src = getPage(srcLanguageKey);
            TranslationRepositoryPage dest = getPage(destLanguageKey);
            table = new TranslationRepositoryTable(src, dest);
            tables.put(key, table);
        }
        return table;
    }

    public TranslationRepositoryTable getTable(int destLanguageKey) {
        return getTable(getDefaultLanguageKey(), destLanguageKey);
    }

    /**
     * Translates the given {@code word} and returns the translated version. If no translation, {@code word} is returned.
     * 
     * @param word the word to translate.
     * @param srcLanguageKey source language key.
     * @param destLanguageKey destination language key.
     * @return translated word, or {@code word} on un-successful translation.
     */
    public String translate(String word, int srcLanguageKey, int destLanguageKey) {
        TranslationRepositoryTable table = getTable(srcLanguageKey, destLanguageKey);
        return table.translate(word);
    }

    /**
     * Translates the given {@code word} from the default language to {@code destLanguageKey} and returns the translated
     * version. If no translation is found, {@code word} is returned.
     * 
     * @param word the word to translate.
     * @param destLanguageKey destination language key.
     * @return translated word, or {@code word} on un-successful translation.
     */
    public String translate(String word, int destLanguageKey) {
        return translate(word, getDefaultLanguageKey(), destLanguageKey);
    }
}
