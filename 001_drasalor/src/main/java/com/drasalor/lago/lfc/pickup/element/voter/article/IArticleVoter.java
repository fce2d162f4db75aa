/*
 * Contract for narrowing each source article's candidate target articles, given the article
 * currently handled as target.
 */
package com.drasalor.lago.lfc.pickup.element.voter.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;

public interface IArticleVoter
{

	public abstract SourceArticles vote(final SourceArticles sourceArticlesCandidates, final ArtKeyObj currentTargetArticle) throws ComoException;

}
