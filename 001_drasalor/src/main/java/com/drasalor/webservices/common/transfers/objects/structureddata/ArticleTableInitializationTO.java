/*
 * Bundles the parameters a caller fills in before an article table is loaded: catalog, variant and
 * type keys, hierarchy and thread keys, search folder settings, explicit article keys and a list
 * of preselected values. Setters store the reference they are given and getters return that same
 * object, so arrays and lists stay shared with the caller. The preselection list and the
 * sort-column map are created once and never replaced, so callers change them in place.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleTableInitializationTO {

	private int catalogKey;// kat_key
	/**
	 * Starts as an empty array rather than null, so readers can loop over it before any setter
	 * runs; setVariantKeys may still replace it with null.
	 */
	private int variantKeys[] = new int[0];// kvask_i
	/**
	 * Stays null until setArtPairIntTO is called, so readers must check before use.
	 */
	private PairIntArrayTO artPairIntTO = null;
	private int atyKey;// aty_key
	private int hirKey;// hir_key
	private int thrKey;
	private int threadingRequestID;// threadingRequestId used for threading
	private int proKeys[];// pro_keys of elements
	private SearchAndThreadFolderConfigTO searchFolderConfigTO;// configuration
																// of folder for
																// search based
																// tables
	private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;
	private SearchItemData[] searchItemData;// additional search result data

	private boolean mpPlanningViewMode;

	private int tableID;

	/**
	 * Final and created here, so the same list object lives as long as this transfer object;
	 * setPreselectedValues refills it instead of replacing it.
	 */
	private final List<String> selection = new ArrayList<String>();

	/**
	 * Has no setter; callers get it from getMapSortColToUser and add or remove entries on the
	 * returned map directly.
	 */
	private Map<String, IColumn> mapSortColToUser = new HashMap<String, IColumn>();

	private List<ArtKeyObj> articleKeys;// articles to be loaded

	/**
	 * Defaults to -1 rather than 0 until setLinkCategoryKey is called.
	 */
	private int linkCategoryKey = -1;

	private boolean hideDeletedArticles = false;

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey( int catalogKey ) {
		this.catalogKey = catalogKey;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys( int variantKeys[] ) {
		this.variantKeys = variantKeys;
	}

	public PairIntArrayTO getArtPairIntTO() {
		return artPairIntTO;
	}

	public void setArtPairIntTO( PairIntArrayTO artPairIntTOStr ) {
		this.artPairIntTO = artPairIntTOStr;
	}

	public int getAtyKey() {
		return atyKey;
	}

	public void setAtyKey( int atyKey ) {
		this.atyKey = atyKey;
	}

	public int getHirKey() {
		return hirKey;
	}

	public void setHirKey( int hirKey ) {
		this.hirKey = hirKey;
	}

	public int getThrKey() {
		return thrKey;
	}

	public void setThrKey( int thrKey ) {
		this.thrKey = thrKey;
	}

	public boolean isHideDeletedArticles() {
		return this.hideDeletedArticles;
	}

	public void setHideDeletedArticles( boolean hideDeletedArticles ) {
		this.hideDeletedArticles = hideDeletedArticles;
	}

	public int[] getProKeys() {
		return proKeys;
	}

	public void setProKeys( int[] proKeys ) {
		this.proKeys = proKeys;
	}

	public int getThreadingRequestID() {
		return threadingRequestID;
	}

	public void setThreadingRequestID( int threadingRequestID ) {
		this.threadingRequestID = threadingRequestID;
	}

	public SearchAndThreadFolderConfigTO getSearchFolderConfigTO() {
		return searchFolderConfigTO;
	}

	public void setSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO searchFolderConfigTO ) {
		this.searchFolderConfigTO = searchFolderConfigTO;
	}

	public SearchAndThreadFolderConfigTO getParentSearchFolderConfigTO() {
		return this.parentSearchFolderConfigTO;
	}

	public void setParentSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO parentSearchFolderConfigTO ) {
		this.parentSearchFolderConfigTO = parentSearchFolderConfigTO;
	}

	public boolean isMpPlanningViewMode() {
		return mpPlanningViewMode;
	}

	public void setMpPlanningViewMode( boolean mpPlanningViewMode ) {
		this.mpPlanningViewMode = mpPlanningViewMode;
	}

	public int getTableID() {
		return tableID;
	}

	public void setTableID( int tableID ) {
		this.tableID = tableID;
	}

	public List<ArtKeyObj> getArticleKeys() {
		return articleKeys;
	}

	public void setArticleKeys(List<ArtKeyObj> articleKeys) {
		this.articleKeys = articleKeys;
	}

	/**
	 * Clears first and then copies every element of the argument, so each call replaces the whole
	 * selection; a null argument leaves the list empty. For example, passing [a, b] after [c]
	 * leaves [a, b].
	 */
	public void setPreselectedValues(List<String> preselectedValues) {
		selection.clear();
		if (preselectedValues != null)
			selection.addAll(preselectedValues);

	}

	/**
	 * Returns the internal list itself, so changes a caller makes here are seen by the next reader
	 * and wiped by the next setPreselectedValues call.
	 */
	public List<String> getPrelelectedValues() {
		return selection;
	}

	public Map<String, IColumn> getMapSortColToUser() {
		return mapSortColToUser;
	}

	public SearchItemData[] getSearchItemData() {
		return searchItemData;
	}

	public void setSearchItemData(SearchItemData[] searchItemData) {
		this.searchItemData = searchItemData;
	}

	public int getLinkCategoryKey() {
		return linkCategoryKey;
	}

	public void setLinkCategoryKey(int linkCategoryKey) {
		this.linkCategoryKey = linkCategoryKey;
	}
}
