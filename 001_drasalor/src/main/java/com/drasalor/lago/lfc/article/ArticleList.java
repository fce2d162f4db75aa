/*
 * Collects article keys in insertion order and allows repeats. A hash set answers membership, and
 * a parallel list records the artkeyi of each key the first time it is added. A cached array of
 * the keys is built on demand and dropped whenever a key is appended.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ArticleList {

    private Set<ArtKeyObj> allArticleKeysSet = new HashSet<ArtKeyObj>();

    private List<ArtKeyObj> allArticleKeys = new ArrayList<ArtKeyObj>();

    private List<Integer> allArticleBaseKeys = new ArrayList<Integer>();

    private ArtKeyObj[] allArticleKeysArr = null;

    public ArticleList() {
    }

    /** construct with article */
    public ArticleList(ArtKeyObj artKey) {
        add(artKey);
    }

    /** construct with article array */
    public ArticleList(ArtKeyObj[] artKeys) {
        for (int i = 0 ; i < artKeys.length ; i ++) {
            add(artKeys[i]);
        }
    }

    public boolean isArticle(ArtKeyObj artKey) {
        // contains calls equals() and hashCode()
        return allArticleKeysSet.contains(artKey);
    }

    /**
     * Returns the cached array itself, so every caller shares one array until the next append
     * clears it.
     */
    public ArtKeyObj[] getArticleKeys() {
        if (allArticleKeysArr == null) {
            allArticleKeysArr = allArticleKeys.toArray(ArtKeyObj[]::new);
        }

        return allArticleKeysArr;
    }

    /**
     * Returns the live list, not a copy, so it keeps growing as new keys arrive. An artkeyi
     * appears once for each distinct key that carries it, so it can repeat.
     */
    public List<Integer> getArticleBaseKeys() {
        return this.allArticleBaseKeys;
    }

    public int size() {
        return this.allArticleKeys.size();
    }

    public boolean isEmpty() {
        return this.allArticleKeys.isEmpty();
    }

    public ArtKeyObj get(int index) {
        return this.allArticleKeys.get(index);
    }

    /** add, also if already contained */
    public void add(ArtKeyObj artKey) {
        // The cache is cleared first because the list grows in both branches.
        allArticleKeysArr = null;

        if (isArticle(artKey)) {
            // variant exists, but add anyway
            allArticleKeys.add(artKey);
        } else {
            allArticleKeys.add(artKey);
            allArticleKeysSet.add(artKey);

            allArticleBaseKeys.add(artKey.getArtkeyi());
        }
    }

    /** add if not exists */
    public void addUni(ArtKeyObj artKey) {
        // A key already in the set leaves all three collections and the cached array untouched.
        if (!isArticle(artKey)) {
            allArticleKeysArr = null;
            allArticleKeys.add(artKey);
            allArticleKeysSet.add(artKey);

            allArticleBaseKeys.add(artKey.getArtkeyi());
        }
    }

    /** add list with uniqueness */
    public void addUni(List<ArtKeyObj> artKeys) {
        for (int i = 0 ; i < artKeys.size() ; i ++) {
            addUni(artKeys.get(i));
        }
    }

}
