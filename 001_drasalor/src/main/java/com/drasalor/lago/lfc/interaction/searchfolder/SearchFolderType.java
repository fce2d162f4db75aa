/*
 * Lists the search folder categories, each pairing a numeric value with a text resource id used
 * for its label. values(SearchFolderEnum) picks which categories apply in a given folder context.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum SearchFolderType {

	JOB(0, EnumsResourcesResId.SearchFolder_Job), 
	PROJECT(1, EnumsResourcesResId.SearchFolder_jobtype_Project), 
	DOCUMENT(2, EnumsResourcesResId.SearchFolder_jobtype_Document), 
	LANGUAGE(3, EnumsResourcesResId.SearchFolder_jobtype_Language), 
	ARTICLE(4, EnumsResourcesResId.SearchFolder_Article),
	ELEMENT(5, EnumsResourcesResId.SearchFolder_Element), 
	PROPERTY(6, EnumsResourcesResId.SearchFolder_Property), 
	PRICE(7, EnumsResourcesResId.SearchFolder_Price),
	DEPARTMENT(8, EnumsResourcesResId.SearchFolder_Department), 
	HISTORY(9, EnumsResourcesResId.SearchFolder_History), 
	/**
	 * THREADING, THREADING_FIELD and THREADING_LEVEL share one text resource, so getTextId cannot
	 * tell them apart; use getValue or the constant itself.
	 */
	THREADING(10, EnumsResourcesResId.SearchFolder_Threading),
	THREADING_FIELD(11, EnumsResourcesResId.SearchFolder_Threading),
	THREADING_LEVEL(12, EnumsResourcesResId.SearchFolder_Threading);

	private final int value;
	private final BlockTextId blockTextId;
	
	private SearchFolderType(final int value, BlockTextId blockTextId) {

		this.value = value;
		this.blockTextId = blockTextId;
	}

	public int getValue() {
		return value;
	}
	
	public BlockTextId getTextId() {
		return blockTextId;
	}
	
	/**
	 * Builds a new array on every call, so callers may change it freely; entries follow the listed
	 * order, not the numeric values, e.g. PROJECTS gives PROJECT, LANGUAGE, THREADING. A null
	 * argument throws NullPointerException from the switch.
	 */
	public static SearchFolderType[] values(SearchFolderEnum searchFolderEnum) {
		switch (searchFolderEnum) {
		case ARTICLES:
			return new SearchFolderType[] { ARTICLE, ELEMENT, DOCUMENT, PRICE, THREADING };
		case PROJECTS:
			return new SearchFolderType[] { PROJECT, LANGUAGE, THREADING };
		case ELEMENTS:
			return new SearchFolderType[] { ARTICLE, ELEMENT, DOCUMENT, PRICE, THREADING};
		case ELEMENTS_GLOBAL:
			return new SearchFolderType[] { ARTICLE, ELEMENT, DOCUMENT, PRICE, THREADING, PROJECT};
		case DOCUMENTS:
			return new SearchFolderType[] {  ARTICLE, ELEMENT, DOCUMENT, PRICE, DEPARTMENT, THREADING };
		case JOBS:
			return new SearchFolderType[] { JOB, PROJECT, DOCUMENT, ELEMENT };
		case HISTORY:
			return new SearchFolderType[] {  ARTICLE, ELEMENT, DOCUMENT, PRICE, HISTORY };
		case PIM_ARTICLES:
			return new SearchFolderType[] {  PROJECT,ARTICLE, ELEMENT, DOCUMENT, PRICE, THREADING };
		// Any SearchFolderEnum constant not listed above falls back to JOB, PROJECT and DOCUMENT.
		default:
			return new SearchFolderType[] { JOB, PROJECT, DOCUMENT };

		}
	}
};
