/*
 * The groups ArticleFilterSQL splits criteria into; each group becomes one joined subquery.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.articles;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

public enum ArticleSearchMode implements AbstractFilterCriteria.ISearchMode {

    ARTICLE,

    PROJECT,

    PROJECT_VARIANT_TYPE;
}
