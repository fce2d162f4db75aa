/*
 * Declares the article validity service: a batch upsert of validity models with two boolean flags,
 * and a read of one validity by its id in a chosen result mode.
 */
package com.drasalor.lago.link.v3.service.articlevalidity;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityResultApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityUpsertResultApiModel;

import java.util.List;

public interface IArticleValidityServiceV3 {
	ArticleValidityUpsertResultApiModel upsert(final List<ArticleValiditiesUpsertApiModel> models, final boolean storePerformanceInfo, final boolean ignoreWrongAssignments);

	/**
	 * The implementation shown returns null when no row has this id.
	 */
	ArticleValidityResultApiModel getArticleValidity(final String id, final ResultModeEnum resultMode);
}
