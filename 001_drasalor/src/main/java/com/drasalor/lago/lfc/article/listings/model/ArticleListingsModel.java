/*
 * Holds the article listings for the context's article keys and forwards loading and creation.
 * getArticleListings returns null until createDataModel has run. createDataModel delegates to
 * ArticleListingsDataProvider with the context's project type key. create writes new listings
 * through ListingCreator on its own cursor and only logs the resulting keys, without refreshing
 * the loaded list.
 */
package com.drasalor.lago.lfc.article.listings.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.article.listings.dataprovider.ArticleListingsDataProvider;
import com.drasalor.lago.lfc.article.listings.interfaces.IArticleListingsDataProvider;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.listing.ListingCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;

import java.util.List;

public class ArticleListingsModel {

	private final ArticleListingsContext args;
	private final IArticleListingsDataProvider dataProvider;
	private List<ArticleListing> articleListings;
	private final List<ArtKeyObj> articleKeys;

	
	public ArticleListingsModel(ArticleListingsContext args) {
		this.args = args;
		this.dataProvider = new ArticleListingsDataProvider(this.args);
		this.articleKeys = this.args.getArticleKeys();
	}

	
	public ArticleListingsContext getModelContext() {
		return this.args;
	}

	public int getBaseArticleKeysSize() {
		// Counts distinct article keys, ignoring variants: keys (5,1), (5,2), (7,1) give 2.
		return articleKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().toList().size();
	}
	
	public List<ArticleListing> getArticleListings() {
		return this.articleListings;
	}

	
	public void createDataModel() throws ComoException {		
		// Replaces any earlier list with a fresh load; an empty key list yields an empty list
		// rather than null.
		articleListings = dataProvider.getArticleListings(args.getProjectTypeKey(), articleKeys);
	}
	
	
	public void create(List<ArticleListing> articleListings) throws ComoException {
		if(articleListings == null || articleListings.isEmpty()) return;
		
		CMCursorFactory cursorFactory = args.getCursorFactory();
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {

			// Several ArticleListing rows can share one listing, so their LisData are deduplicated
			// by equality before creation.
			List<LisData> lisDataSets = articleListings.stream().map(ArticleListing::getLisData).distinct().toList();
			List<LisData> createdLisDataSets = ListingCreator.create(sqlAccess, lisDataSets);
			List<LisKeyObj> lisKeys = createdLisDataSets.stream().map(LisData::createKeyObj).toList();
			
			Logger.APPLICATION.log("Article listings created: " + lisKeys);
		}

	}
	
	
	public void update(List<ArticleListing> articleListings) throws ComoException {}
	
	
	public void delete(List<ArticleListing> articleListings) throws ComoException {}
	
	
	public IArticleListingsDataProvider getDataProvider() {
		return this.dataProvider;
	}
}
