/*
 * Supplies an article-listings content view with the listings for a given key and with the data
 * providers used by its generic-property and placeholder parts.
 */
package com.drasalor.lago.views.pim.article.listings.interfaces;

import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;

import java.util.List;

public interface IArticleListingsContentViewDataProvider {
	
	     List<ArticleListing> getArticleListings(String key);
	     IGenericPropertiesDataProvider getGenericPropertiesDataProvider();
	     IPlaceholderDataProvider getPlaceholderDataProvider();
}
