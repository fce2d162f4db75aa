/*
 * Indexes article-to-element assignment records four ways, so an element's articles and an
 * article's elements can both be found, with or without the variant. The records come from the
 * differential keys when a differential export produced them, and otherwise from the filter's full
 * assignment list. The index is built once, stored on the worker and reused by later calls.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ArticleAssignments implements ICacheObject {
	
	private final ListMap<ProKeyObj, AezKeyObj> elementLookUp;
	private final ListMap<ArtKeyObj, AezKeyObj> articleLookUp;
	
	//variant missing
	private final ListMap<Integer, AezKeyObj> baseElementLookUp;
	private final ListMap<Integer, AezKeyObj> baseArticleLookUp;
	
	public static ArticleAssignments get(XmlExportWorker worker) throws ComoException {
		ArticleAssignments aa = worker.<ArticleAssignments>getObject(ArticleAssignments.class);
		if (aa == null) {
			DifferentialKeys keys = DifferentialKeysBag.getKeys(worker);
			List<AezKeyObj> assignments;
			// A null keys value means no differential data was computed, so every assignment the
			// filter returns is indexed.
			if (keys != null) {
				//articles
				assignments = keys.getArticleAssignments();
			} else {
				assignments = worker.getFilter().getArticleAssignments();
			}
			aa = new ArticleAssignments(assignments);
			worker.putObject(aa);
		}
		return aa;
	}
	
	private ArticleAssignments(List<AezKeyObj> assignments) {
		this.elementLookUp = new ListMap<>();
		this.articleLookUp = new ListMap<>();
		this.baseElementLookUp = new ListMap<>();
		this.baseArticleLookUp = new ListMap<>();
		// Each record goes into all four maps. The variant-aware maps use keys built with
		// aezkavkeyi, and the base maps use the bare number. A record for element 7 in variant 2
		// is therefore found under ProKeyObj(7, 2) and also under 7.
		for (AezKeyObj aezKey : assignments) {
			ProKeyObj elementKey = new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi());
			ArtKeyObj articleKey = new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
			this.elementLookUp.add(elementKey, aezKey);
			this.articleLookUp.add(articleKey, aezKey);
			this.baseElementLookUp.add(elementKey.getProkeyi(), aezKey);
			this.baseArticleLookUp.add(articleKey.getArtkeyi(), aezKey);
		}
	}
	
	/**
	 * Looks up by element number alone, so it returns assignments from every variant of that
	 * element.
	 */
	public List<AezKeyObj> getAssignedArticles(int elementKey) {
		return this.baseElementLookUp.get(elementKey);
	}

	/**
	 * Concatenates the lists for each given key in array order. An article assigned to two of the
	 * given elements therefore appears twice in the result.
	 */
	public List<AezKeyObj> getAssignedArticles(ProKeyObj[] elementKeys) {
		List<AezKeyObj> articles = new ArrayList<>();
		for (ProKeyObj elementKey : elementKeys) {
			articles.addAll(this.elementLookUp.get(elementKey));
		}
		return articles;
	}

	public List<AezKeyObj> getAssignedElements(ArtKeyObj articleKey) {
		return this.articleLookUp.get(articleKey);
	}
	
	public List<AezKeyObj> getAssignedElements(int articleKey) {
		return this.baseArticleLookUp.get(articleKey);
	}

}
