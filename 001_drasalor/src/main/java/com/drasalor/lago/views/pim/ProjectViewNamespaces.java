/*
 * Enumerates the fixed view identifiers of the project navigation, each constant carrying the
 * string that getValue returns. Values are plain identifiers without separators, unlike the node
 * id prefixes used for tree navigation.
 */
package com.drasalor.lago.views.pim;

import com.drasalor.common.tools.exceptions.SafeGuard;

public enum ProjectViewNamespaces {
	VIEW_ID_DUMMY_BACK("DummyBack"),
	VIEW_ID_DOCUMENTS_COMPARE("DocumentsCompare"),
	VIEW_ID_CORRECTION_DOCUMENT("CorrectionDocument"),
	VIEW_ID_ALL_ARTICLES("AllArticles"),
	VIEW_ID_ARTICLE_TYPE("ArticleType"),
	VIEW_ID_ARTICLE_SEARCH("ArticleSearch"),
	VIEW_ID_ARTICLE_SEARCH_FOLDER("ArticleSearchFolder"),
	VIEW_ID_ARTICLES("Articles"),
	VIEW_ID_ELEMENTS("Elements"),
	VIEW_ID_ALL_ELEMENTS("AllElements"),

	VIEW_ID_ELEMENT_TYPE("ElementType"),
	VIEW_ID_ELEMENT_SEARCH_FOLDERS("ElementSearchFolders"),
	VIEW_ID_ELEMENT_SEARCH_FOLDER("ElementSearchFolder"),

	VIEW_ID_ALL_VARIANTS("AllVariants"),
	VIEW_ID_VARIANTS("Variants"),

	VIEW_ID_KKZ("Kkz"),

	VIEW_ID_DOCUMENTS("AllDocuments"),
	VIEW_ID_DOC_PAGINA_VERSION("DocPaginaVersion"),
	VIEW_ID_DOC_ALL_SEARCH_FOLDERS("DocAllSearchFolders"),
	VIEW_ID_DOC_SEARCH_FOLDER("DocSearchFolder"),
	VIEW_ID_DOC_ALL_SECTIONS("DocAllSections"),
	VIEW_ID_DOC_SECTION("DocSection"),
	VIEW_ID_DOC_FOLIOS("DocPavs"),

	VIEW_ID_SHOPS("ProjectShops"),
	VIEW_ID_SHOP_ELEMENTS("ProjectShopElements"),

	VIEW_ID_PRELAYOUT("Prelayout"),
	VIEW_ID_PRICE_VALIDITY("PriceValidities"),
	VIEW_ID_ARTICLE_LISTINGS("ArticleListings");


	/**
	 * Replaced in the constructor, so the empty default is never returned. Constant names and
	 * values differ in places, e.g. VIEW_ID_DOCUMENTS is "AllDocuments" and VIEW_ID_DOC_FOLIOS is
	 * "DocPavs", so look ups must go through getValue and not the constant name.
	 */
	private String value = "";

	private ProjectViewNamespaces(final String value) {
		SafeGuard.notEmptyString(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
