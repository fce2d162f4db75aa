package com.drasalor.lago.lfc.pickup.element.copier;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Copies or updates the article element assignments (AEZ) between a source element
 * and a target element, based on a list of source / target article pairs.
 * Both operations return the keys of the resulting assignments.
 */
public interface IAezCopier {
	
	/**
	 * Updates the assignments rather than copying them. The caller's log reports the returned list
	 * as the new assignment keys.
	 */
	List<AezKeyObj> update(ProKeyObj targetElement, ProKeyObj sourceElement, List<SourceArticles> articlePairs) throws ComoException;

	/**
	 * Copies the assignments from the source element to the target element for the given article
	 * pairs.
	 */
	List<AezKeyObj> copy(ProKeyObj targetElement, ProKeyObj sourceElement, List<SourceArticles> articlePairs) throws ComoException;
}
