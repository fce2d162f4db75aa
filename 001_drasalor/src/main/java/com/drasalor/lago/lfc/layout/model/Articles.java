/*
 * Holds layout articles keyed by ArtKeyObj in a map, a ListMap that groups keys by artkeyi, and a
 * list in insertion order. add, remove and clear update all three together, so a key in the map
 * also sits once in the list and under its artkeyi.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Articles {
	private final Map<ArtKeyObj, LayoutArticle> articles = new HashMap<ArtKeyObj, LayoutArticle>();
	private final ListMap<Integer, ArtKeyObj> articleVariants = new ListMap<Integer, ArtKeyObj>();
	private final List<ArtKeyObj> articleKeys;

	public Articles() {
		articleKeys = new ArrayList<ArtKeyObj>();
	}
	
	public void clear() {
		articles.clear();
		articleVariants.clear();
		articleKeys.clear();
	}
	
	public boolean contains(ArtKeyObj artKeyObj) {
		return articles.containsKey(artKeyObj);
	}
	
	public void add(LayoutArticle article) {
		ArtKeyObj newKey = article.getKey();
		// Duplicate keys are ignored, so the first article added for a key stays.
		if (!contains(newKey)) {
			articles.put(newKey, article);
			articleVariants.add(newKey.getArtkeyi(), article.getKey());
			articleKeys.add(newKey);
		}
	}
	
	public LayoutArticle get(ArtKeyObj artKeyObj) {
		return articles.get(artKeyObj);
	}
	
	public LayoutArticle remove(ArtKeyObj artKeyObj) {
		LayoutArticle article = articles.remove(artKeyObj);
		if (article != null) {
			articleVariants.remove(artKeyObj.getArtkeyi(), artKeyObj);
			articleKeys.remove(artKeyObj);
		}
		return article;
	}
	
	/**
	 * Scans the ordered key list rather than the ListMap, so variants come back in insertion
	 * order. No match gives an empty list.
	 */
	public List<KavKeyObj> getVariants(int artkeyi) {
		List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
		
		for (ArtKeyObj artKey : articleKeys) {
			if (artkeyi == artKey.getArtkeyi()) {
				variants.add(new KavKeyObj(artKey.getArtkavkeyi()));
			}
		}
		
		return variants;
	}
}
