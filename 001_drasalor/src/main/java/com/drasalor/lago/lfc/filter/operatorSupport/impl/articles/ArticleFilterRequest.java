/*
 * Holds the criteria, the article security object, the search mode and optional paging for one
 * article filter run. ArticleFilterSQL reads the request to build the SQL, and creates a fresh
 * request for each search-mode group.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ArticleFilterSecurity;

import java.util.List;

public class ArticleFilterRequest extends AbstractFilterRequest {

    /**
     * Defaults to ARTICLE in the constructor. The SQL builder groups criteria by each criterion's
     * own search mode, not by this field.
     */
    private ArticleSearchMode searchMode;

    private final ArticleFilterSecurity articleSecurity;

    /**
     * Stays null until set. Null, or a limit of zero or less, means ArticleFilterSQL adds no
     * OFFSET/FETCH clause.
     */
    private PagingConfig pagingConfig;

    public ArticleFilterRequest(List<AbstractFilterCriteria> filterCriterias, ArticleFilterSecurity articleSecurity) {
        super(filterCriterias);
        this.articleSecurity = articleSecurity;
        this.searchMode = ArticleSearchMode.ARTICLE;
    }

    public ArticleFilterSecurity getArticleSecurity() {
        return articleSecurity;
    }

    public ArticleSearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(ArticleSearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public PagingConfig getPagingConfig() {
        return pagingConfig;
    }

    public void setPagingConfig(PagingConfig pagingConfig) {
        this.pagingConfig = pagingConfig;
    }
}
