/*
 * Collects the plain article numbers of every article the filter reports, so that exists can
 * answer membership without querying again. The set is built on the first request and stored on
 * the worker, and later requests reuse it.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AllArticles implements ICacheObject {
	
	private final Set<Integer> articleKeys;
	
	public static AllArticles getArticles(XmlExportWorker worker) throws ComoException {
		AllArticles articles = worker.<AllArticles>getObject(AllArticles.class);
		if (articles == null) {
			articles = new AllArticles(worker.getFilter().getAllArticles());
			worker.putObject(articles);
		}
		return articles;
	}
	
	/**
	 * Only getArtkeyi is kept and the variant part is dropped, so one article found in two
	 * variants is stored once.
	 */
	private AllArticles(List<ArtKeyObj> articleKeys) {
		this.articleKeys = new HashSet<>();
		for (ArtKeyObj artKey : articleKeys) {
			this.articleKeys.add(artKey.getArtkeyi());
		}
	}
	
	public boolean exists(int nArtKey) {
		return articleKeys.contains(nArtKey);
	}
	
}
