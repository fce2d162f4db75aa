package com.drasalor.lago.lfc.filter.operatorSupport.impl.elements;

import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;

/**
 * Criteria are grouped by this mode. Each group becomes one joined subquery.
 */
public enum ElementSearchMode implements AbstractFilterCriteria.ISearchMode {
	/**
	 * element based search.
	 */
	ELEMENT,
	
	/**
	 * document based search.
	 */
	DOCUMENT,
	
	/**
	 * project based search.
	 */
	PROJECT,
	
	/**
	 * article-based
	 */
	ARTICLE,

	PROJECT_VARIANT_TYPE
}
