/*
 * Declares getter and setter pairs for an article's key, its ArtData record, its article type key
 * and its resolved ArticleType. These sit on top of the catalog variant, catalog, scope, key-info
 * and catalog-type accessors that it inherits. The getters may throw ComoException, and the
 * setters declare no exception.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;

/**
 * Interface for accessing key and data of different datatypes for articles.
 *
 * <p>
 *
 */
public interface IArticleAccessor extends ICatalogVariantAccessor {

	public ArtKeyObj getArticleKey() throws ComoException;
	public void setArticleKey(ArtKeyObj articleKey);
	
	public ArtData getArticle() throws ComoException;
	public void setArticle(ArtData article);
	
	public AtyKeyObj getArticleTypeKey() throws ComoException;
	public void setArticleTypeKey(AtyKeyObj articleTypeKey);
	
	public ArticleType getArticleType() throws ComoException;
	public void setArticleType(ArticleType articleType);
}
