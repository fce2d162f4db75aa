/*
 * Copy data provider bound to one SQLAccess, which it hands both to the ArticleCopier used for
 * each copy and to every ArticleCopyMapBuilder it returns.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.mapping.ArticleCopyMapBuilder;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class CopyArticlesDataProviderLFC implements ICopyArticlesDataProvider {
	private final SQLAccess sqlAcc;
	
	public CopyArticlesDataProviderLFC(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "The SqlAccess must not be null!");
		this.sqlAcc = sqlAcc;
	}

	@Override
	public ArticleChangeLog copy(ArticleList articleList, 
			KavKeyObj[] targetKavKeys,
			ArticleCopySettings articleCopySettings, 
			ElementCopySettings elementCopySettings) throws ComoException {
		// A new copier is created on every call, and its change log is returned to the caller
		// unchanged.
		return new ArticleCopier(sqlAcc).copy(articleList, targetKavKeys, articleCopySettings,
				elementCopySettings);
	}

	@Override
	public ArticleCopyMapBuilder getArticleCopyMapBuilder() {
		// Returns a new builder on each call, bound to the same SQLAccess that copy uses.
		return new ArticleCopyMapBuilder(sqlAcc);
	}


}
