/*
 * Bundles what an element table load needs: catalog and project type, variant type keys and
 * variant keys, element type, hierarchy and thread keys, search folder settings, explicit element
 * keys and a serialized selection of typed keys. The selection is kept as one string and only
 * turned into TypedKeyTO objects when getTypedKeys is called, so each call parses it again.
 * Setters store references as given.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.tools.HierarchicTOUtils;

import java.util.List;

public class ElementTableInitializationTO {

	private int catalogKey;// kat_key
	private int projectType;
	private List<KvtKeyObj> variantTypeKeys;
	/**
	 * Empty array by default so readers can loop without a null check until setVariantKeys
	 * replaces it.
	 */
	private int variantKeys[] = new int[0];// kvask_i
	/**
	 * Null until setElePairIntTO is called.
	 */
	private PairIntArrayTO elePairIntTO = null;

	private int etyKey;// ety_key
	private int hirKey;// hir_key
	private int thrKey;
	private int threadingRequestID;// threadingRequestId used for threading
	private int groupMasterEleKey;
	private boolean hideDeletedElements = false;

	/**
	 * Starts as an empty string, which getTypedKeys treats as no selection and answers with null.
	 */
	private String masterDoks_serialized_TypedKeyTOs = ""; // The selected
	// Elements
	private SearchAndThreadFolderConfigTO searchFolderConfigTO;// configuration
	// of folder
	// for search
	// based tables
	private SearchAndThreadFolderConfigTO parentSearchFolderConfigTO;
	private int shokeyi;// kvt_key
	private int shovarkeyi;// kvab_key

	private boolean mpPlanningViewMode;

	private int tableID;

	/**
	 * Null until setElementKeys runs; the getter returns the stored list itself.
	 */
	private List<ProKeyObj> elementKeys;

	/**
	 * @return may be null if no selection
	 */
	public TypedKeyTO[] getTypedKeys() {
		// An empty string returns null without parsing; otherwise the text is handed to
		// HierarchicTOUtils.getTOs on each call and its result returned, with nothing cached. A
		// null stored by setMasterDocsSerialized_TypedKeyTOs makes this isEmpty check throw
		// NullPointerException.
		if (masterDoks_serialized_TypedKeyTOs.isEmpty()) {
			return null;
		} else {
			return HierarchicTOUtils.getTOs(masterDoks_serialized_TypedKeyTOs,
					TypedKeyTO.class);
		}

	}

	public String getMasterDoksSerialized_TypedKeyTOs() {
		return masterDoks_serialized_TypedKeyTOs;
	}

	/**
	 * Replaces the serialized selection that the next getTypedKeys call reads;
	 * getMasterDoksSerialized_TypedKeyTOs returns it unparsed.
	 */
	public void setMasterDocsSerialized_TypedKeyTOs(
			String serialized_TypedKeyTOs) {
		this.masterDoks_serialized_TypedKeyTOs = serialized_TypedKeyTOs;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public void setVariantTypeKeys(List<KvtKeyObj> kvtKeys) {
		this.variantTypeKeys = kvtKeys;
	}

	public List<KvtKeyObj> getVariantTypeKeys() {
		return this.variantTypeKeys;
	}

	public int[] getVariantKeys() {
		return variantKeys;
	}

	public void setVariantKeys(int variantKeys[]) {
		this.variantKeys = variantKeys;
	}

	public PairIntArrayTO getElePairIntTO() {
		return elePairIntTO;
	}

	public void setElePairIntTO(PairIntArrayTO elePairIntTOStr) {
		this.elePairIntTO = elePairIntTOStr;
	}

	public int getEtyKey() {
		return etyKey;
	}

	public void setEtyKey(int etyKey) {
		this.etyKey = etyKey;
	}

	public int getHirKey() {
		return hirKey;
	}

	public void setHirKey(int hirKey) {
		this.hirKey = hirKey;
	}

	public int getThrKey() {
		return thrKey;
	}

	public void setThrKey(int thrKey) {
		this.thrKey = thrKey;
	}

	public boolean isHideDeletedElements() {
		return this.hideDeletedElements;
	}

	public void setHideDeletedElements(boolean hideDeletedElements) {
		this.hideDeletedElements = hideDeletedElements;
	}

	public int getGroupMasterEleKey() {
		return groupMasterEleKey;
	}

	public void setGroupMasterEleKey(int groupMasterEleKey) {
		this.groupMasterEleKey = groupMasterEleKey;
	}

	public int getThreadingRequestID() {
		return threadingRequestID;
	}

	public void setThreadingRequestID(int threadingRequestID) {
		this.threadingRequestID = threadingRequestID;
	}

	public SearchAndThreadFolderConfigTO getSearchFolderConfigTO() {
		return searchFolderConfigTO;
	}

	public void setSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO searchFolderConfigTO) {
		this.searchFolderConfigTO = searchFolderConfigTO;
	}

	public SearchAndThreadFolderConfigTO getParentSearchFolderConfigTO() {
		return this.parentSearchFolderConfigTO;
	}

	public void setParentSearchFolderConfigTO(
			SearchAndThreadFolderConfigTO parentSearchFolderConfigTO) {
		this.parentSearchFolderConfigTO = parentSearchFolderConfigTO;
	}

	public int getShokeyi() {
		return shokeyi;
	}

	public void setShokeyi(int shokeyi) {
		this.shokeyi = shokeyi;
	}

	public int getShovarkeyi() {
		return shovarkeyi;
	}

	public void setShovarkeyi(int shovarkeyi) {
		this.shovarkeyi = shovarkeyi;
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

	public List<ProKeyObj> getElementKeys() {
		return elementKeys;
	}

	public void setElementKeys(List<ProKeyObj> elementKeys) {
		this.elementKeys = elementKeys;
	}
}
