package com.drasalor.lago.link.v2.service.article;

import com.drasalor.lago.link.v2.model.article.ArticleApiModel;
import com.drasalor.lago.link.v2.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;

/**
 * The article related service API (v2).
 *
 */
public interface IArticleServiceV2 {

    /**
     * Get the article data.
     * 
     * @param artKey Contains the article key (or the IDs) .
     * @return A transfer object that contains the article data.
     */
    ArticleApiModel getArticleData(final ArtKeyObj artKey);

    /**
     * Update the given article data.
     *  
     * @param artKey Contains the article key (or the IDs).
     * @param articleApiModel Transfer object, that contains the article data that has to be updated.
     */
    void updateArticleData(final ArtKeyObj artKey, final ArticleUpdateApiModel articleApiModel);

}
