/*
 * Holds one JSON ArticleNumber reference that an element uses to point at an article.
 */
package com.drasalor.menards.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleAssignment {
    @JsonProperty("ArticleNumber")
    protected String articleNumber;

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String value) {
        this.articleNumber = value;
    }

}
