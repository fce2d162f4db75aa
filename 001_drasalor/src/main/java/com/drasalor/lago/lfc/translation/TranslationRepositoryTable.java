/*
 * Builds a lookup from source word to destination word by pairing the words that share a key
 * across two pages.
 */
package com.drasalor.lago.lfc.translation;

import java.util.HashMap;
import java.util.Map;

public class TranslationRepositoryTable {
    private final Map<String, String> lookUp = new HashMap<String, String>();

    /**
     * For example, src {5: Yes} and dest {5: Ja} make translate("Yes") return Ja. Keys with no
     * destination word are skipped by put.
     */
    public TranslationRepositoryTable(TranslationRepositoryPage src, TranslationRepositoryPage dest) {
        for (Integer key : src.getKeys()) {
            put(src.getWord(key), dest.getWord(key));
        }
    }

    public void put(String word, String t9n) {

        // don't add null translations!

        if (t9n != null)
            lookUp.put(word, t9n);
    }

    /**
     * A word with no entry is returned unchanged, so translate("No") returns No.
     */
    public String translate(String word) {
        String t9n = lookUp.get(word);
        if (t9n == null) {
            t9n = word;
        }

        return t9n;
    }
}
