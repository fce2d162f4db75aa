/*
 * Contract the article copy operation relies on to run a copy into target variants and to obtain
 * the builder for its source-to-target copy map.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.mapping.ArticleCopyMapBuilder;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.KavKeyObj;

public interface ICopyArticlesDataProvider {

	ArticleChangeLog copy(ArticleList articleList, KavKeyObj[] targetKavKeys,
			ArticleCopySettings articleCopySettings, ElementCopySettings elementCopySettings) throws ComoException ;

	/**
	 * CopyArticlesLOP calls this before copy, so an implementation cannot rely on a copy having
	 * already run.
	 */
	ArticleCopyMapBuilder getArticleCopyMapBuilder();

	
	
}
