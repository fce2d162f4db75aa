/*
 * Contract for loading, per source element, the groups of source articles with their matching
 * target articles; close ends use of a loader.
 */
package com.drasalor.lago.lfc.pickup.element.pair.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface IArticlePairLoader {
	SourceArticles[] load(ProKeyObj sourceElement) throws ComoException;

	void close();
}
