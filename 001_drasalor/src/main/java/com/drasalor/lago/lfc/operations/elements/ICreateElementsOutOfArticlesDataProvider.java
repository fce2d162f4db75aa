/*
 * Defines the steps for creating elements from articles: find the common catalog of the target
 * variants, choose an element type for it, then create the elements.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

public interface ICreateElementsOutOfArticlesDataProvider {

	/**
	 * A null result signals that no single common catalog exists.
	 */
	KatKeyObj getArticleProjectKey(List<KavKeyObj> targetVariants) throws ComoException;

	/**
	 * May return null when the catalog type has no usable element type.
	 */
	EtyKeyObj getElementType(KatKeyObj katKey) throws ComoException;

	ElementChangeLog createElementsOutOfArticles(KatKeyObj katKey, int[] artKeys, KavKeyObj[] kavKeys, EtyKeyObj etyKey,
			boolean isCopyMissingArticleVariants, String elementName, String[] userFieldValues,
			ArticleCopySettings articleCopySettings) throws ComoException;

}
