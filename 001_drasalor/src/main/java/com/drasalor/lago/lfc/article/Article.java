package com.drasalor.lago.lfc.article;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.ArtData;

/**
 * Final article object built on LagoObject, carrying ArtData as its value and ArticleType as its
 * type.
 */
public final class Article extends LagoObject< ArtData, ArticleType > {

    /**
     * Constructor of an empty article.
     */
    public Article() {
    }


    /**
     * Constructor of an article with key.
     *
     * @param value
     *            Article data object with key.
     */
    public Article( final ArtData value ) {
        this.setValue( value );
    }

} // end: Article
