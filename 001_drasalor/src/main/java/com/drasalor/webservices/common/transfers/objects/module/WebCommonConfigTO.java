package com.drasalor.webservices.common.transfers.objects.module;

import com.drasalor.lago.lfc.tools.Empty;

/**
 * Public fields without accessors. informAboutNewJobs and isWebRenderingCachingEnabled are the
 * only flags that start true; all others start false.
 */
public class WebCommonConfigTO {

	/**
	 * Quicksearch fields for articles, available and offered because of the quicksearch rights
	 */
	public String[] quicksearchfields_available_dbNames_article=Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_article=Empty.StringArray;

	/**
	 * Quicksearch fields for elements, available and offered because of the quicksearch rights
	 */
	public String[] quicksearchfields_available_dbNames_element=Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_element=Empty.StringArray;

	/**
	 * Quicksearch fields for documents, available and offered because of the quicksearch rights
	 */
	public String[] quicksearchfields_available_dbNames_document=Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_document=Empty.StringArray;

	/**
	 * Quicksearch fields for shop, available and offered because of the quicksearch rights
	 */
	public String[] quicksearchfields_available_dbNames_shop=Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_shop=Empty.StringArray;


	/**
	 * Quicksearch fields for catalog, available and offered because of the quicksearch rights
	 */
	public String[] quicksearchfields_available_dbNames_catalog=Empty.StringArray;
	public String[] quicksearchfields_available_uiNames_catalog=Empty.StringArray;

	/**
	 * Both preview field strings start as "", not null.
	 */
	public String articlePreviewFields="";
	public String elementPreviewFields="";
	public boolean informAboutNewJobs=true; // whether to show a pop up if job(s) are waiting


	public int detailsPageWidth=-1; // width of the page in pixels. Set to -1 if no value has been set 

	public boolean isSortingOfShopAlph=false; // should shops be sorted alphabetically?
	public boolean isWebRenderingCachingEnabled=true; // rendering of thumbs and images with optimization of delivery speed e.g. caching Default is true

	// full-text search. a parameterization to show only full-text search instead of the normal search option
	public boolean fullTextSearchOn=false;
	public boolean isFeatureProjectArchivedOn=false;  // enabling/disabling of archiving projects
	
	public boolean isFeatureImportElementArticleDataOn = false;

	public boolean maySearchArchivedProjects=false;
	public boolean mayAdministrateProjects=false;
	public boolean isChangeHistoryFeatureEnabled=false;
	public boolean isShowApplyPageLayoutButtonInDocView=false;
	public boolean primaryLayoutReportOn=false;
	/**
	 * Both tile sizes start at -1, the same not-set value detailsPageWidth uses, so code using
	 * them as pixel sizes has to handle -1 first.
	 */
	public int bridgeLightTableTileWidth=-1;
	public int bridgeLightTableTileHeight=-1;
	public boolean isShowSwitchoutIcons=false;
	public boolean isShowReportNode=false;

}
