package com.drasalor.lago.lfc.placeholder.marketlist;

import java.util.Map;

/**
 * Plain settings holder for the page-name placeholder. All fields are null until set.
 */
public class PageNameConfig {
	/**
	 * Blacklist for printed variants which should be ignored, e.g. x,y,g,P;
	 */
	private String alphaNegList;
	
	/**
	 * Field name of KVT object that contains the page name format specifier, 
	 * e.g. 1 for one-page.kvtsmkn1
	 */
	private String pageFormatFieldName;
	
	/** Lookup map with page name format specifier as key and the best fitting Folios for this pate name format.
	 * For example, "1", "definition.pavbezc1" will create the pagename 1-page from folio "definition"
	 */
	private Map<String, String> pageFormatLookUp;

	public String getAlphaNegList() {
		return alphaNegList;
	}

	public void setAlphaNegList(String alphaNegList) {
		this.alphaNegList = alphaNegList;
	}

	public String getPageFormatFieldName() {
		return pageFormatFieldName;
	}

	public void setPageFormatFieldName(String pageFormatFieldName) {
		this.pageFormatFieldName = pageFormatFieldName;
	}

	/**
	 * Returns the stored map itself, so changes made by a caller show in this config.
	 */
	public Map<String, String> getPageFormatLookUp() {
		return pageFormatLookUp;
	}

	public void setPageFormatLookUp(Map<String, String> pageFormatLookUp) {
		this.pageFormatLookUp = pageFormatLookUp;
	}
}
