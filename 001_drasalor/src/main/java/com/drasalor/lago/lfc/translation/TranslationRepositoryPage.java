/*
 * Holds one language's words by word key and exposes a read-only view of the keys that follows
 * later additions.
 */
package com.drasalor.lago.lfc.translation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TranslationRepositoryPage {
    private final Map<Integer, String> lookUp = new HashMap<Integer, String>();
    private final Set<Integer> keyView = Collections.unmodifiableSet(lookUp.keySet());

    /**
     * Adding an existing key replaces its earlier word.
     */
    public void add(int key, String word) {
        lookUp.put(key, word);
    }

    public Set<Integer> getKeys() {
        return keyView;
    }

    public String getWord(int key) {
        return lookUp.get(key);
    }
}
