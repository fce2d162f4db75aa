/*
 * Contract for loading listings of article variants: getArticleListings takes a project type key
 * and article keys and returns ArticleListing rows, throwing ComoException on failure.
 */
package com.drasalor.lago.lfc.article.listings.interfaces;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IArticleListingsDataProvider {
	
	public List<ArticleListing> getArticleListings(KtyKeyObj ktyKey, List<ArtKeyObj> articleKeys) throws ComoException;

}
