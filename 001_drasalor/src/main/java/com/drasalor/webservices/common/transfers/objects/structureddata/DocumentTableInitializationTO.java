/*
 * Bundles the keys and flags used to load a document table: catalog and variant keys, page version
 * and section, search and threading folder settings, document keys with their hot-link keys, and
 * view-mode flags. Setters store references as given, while copy() duplicates the three key arrays
 * but shares the folder config objects.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.Arrays;

public class DocumentTableInitializationTO implements Cloneable {

	/**
	 * Starts from a field-by-field clone, then replaces the three int arrays with fresh copies, so
	 * writing into the copy's arrays leaves the original's untouched; the two
	 * SearchAndThreadFolderConfigTO references stay shared. All three arrays must be non-null,
	 * because Arrays.copyOf reads their length. If cloning throws, the error is logged and null is
	 * returned, so callers get either a full copy or null.
	 */
	public DocumentTableInitializationTO copy() {
		DocumentTableInitializationTO newOne = null;
		try {
			newOne = (DocumentTableInitializationTO) super.clone();
			newOne.variantKeys = Arrays.copyOf(variantKeys, variantKeys.length);
			newOne.dokkeyis = Arrays.copyOf(dokkeyis, dokkeyis.length);
			newOne.dokkavkeyis = Arrays.copyOf(dokkavkeyis, dokkavkeyis.length);
		} catch (CloneNotSupportedException e) {
			Logger.APPLICATION.error(e);
		}
		return newOne;
	}

	private int catalogKey;// kat_key
	/**
	 * Starts as an empty array, as do dokkeyis and dokkavkeyis, so copy() works on a fresh object.
	 */
	private int variantKeys[] = new int[0];// kvask_i

	private int paginaVersionKey;// opdv_key=pag_key
	/**
	 * Defaults to -1, unlike the other int keys, which start at 0.
	 */
	private int sectionKey = -1;
	private int searchFolderKey;
	private int threadingGroupKey;
	private int threadingRequestId;// threadingRequestId used for threading

	private SearchAndThreadFolderConfigTO searchFolderConfigTO;// configuration
	// of folder for
	// search based
	// tables
	private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;
	// documents to be loaded
	private int dokkeyis[] = new int[0];// dok_keys

	// hot links associated along with the dok_keys above
	private int dokkavkeyis[] = new int[0];// dokkav_keys

	private boolean mpPlanningViewMode;

	private int tableID;

	/**
	 * Exposed through getCatalogVariantTypeKey and setCatalogVariantTypeKey rather than accessors
	 * named after the field.
	 */
	private int catVarTypeKey = 0;

	private boolean activityLinkMode;

	private boolean usePreviewURL;

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys(int variantKeys[]) {
		this.variantKeys = variantKeys;
	}

	public int getPaginaVersionKey() {
		return paginaVersionKey;
	}

	public void setPaginaVersionKey(int paginaVersionKey) {
		this.paginaVersionKey = paginaVersionKey;
	}

	public int getSectionKey() {
		return sectionKey;
	}

	public void setSectionKey(int sectionKey) {
		this.sectionKey = sectionKey;
	}

	public int getSearchFolderKey() {
		return searchFolderKey;
	}

	public void setSearchFolderKey(int searchFolderKey) {
		this.searchFolderKey = searchFolderKey;
	}

	public int getThreadingGroupKey() {
		return threadingGroupKey;
	}

	public void setThreadingGroupKey(int threadingGroupKey) {
		this.threadingGroupKey = threadingGroupKey;
	}

	public int getThreadingRequestId() {
		return threadingRequestId;
	}

	public void setThreadingRequestId(int threadingRequestId) {
		this.threadingRequestId = threadingRequestId;
	}

	public int[] getDokkeyis() {
		return dokkeyis;
	}

	public void setDokkeyis(int[] dokkeyis) {
		this.dokkeyis = dokkeyis;
	}

	public int[] getDokkavkeyis() {
		return dokkavkeyis;
	}

	public void setDokkavkeyis(int[] dokkavkeyis) {
		this.dokkavkeyis = dokkavkeyis;
	}

	public boolean isMpPlanningViewMode() {
		return mpPlanningViewMode;
	}

	public void setMpPlanningViewMode(boolean mpPlanningViewMode) {
		this.mpPlanningViewMode = mpPlanningViewMode;
	}

	public int getTableID() {
		return tableID;
	}

	public void setTableID(int tableID) {
		this.tableID = tableID;
	}

	public SearchAndThreadFolderConfigTO getSearchFolderConfigTO() {
		return searchFolderConfigTO;
	}

	public void setSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO searchFolderConfigTO) {
		this.searchFolderConfigTO = searchFolderConfigTO;
	}

	public SearchAndThreadFolderConfigTO getParentSearchFolderConfigTO() {
		return parentSearchFolderConfigTO;
	}

	public void setParentSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO parentSearchFolderConfigTO) {
		this.parentSearchFolderConfigTO = parentSearchFolderConfigTO;
	}

	public int getCatalogVariantTypeKey() {
		return catVarTypeKey;
	}

	public void setCatalogVariantTypeKey(int kvtkey) {
		catVarTypeKey = kvtkey;
	}

	public boolean isActivityLinkMode() {
		return activityLinkMode;
	}

	public void setActivityLinkMode(boolean activityLinkMode) {
		this.activityLinkMode = activityLinkMode;
	}

	public boolean isUsePreviewURL() {
		return usePreviewURL;
	}

	public void setUsePreviewURL(boolean usePreviewURL) {
		this.usePreviewURL = usePreviewURL;
	}
}
