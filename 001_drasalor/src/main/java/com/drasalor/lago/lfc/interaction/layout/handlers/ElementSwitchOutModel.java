/*
 * Mutable holder for an element switch-out. It keeps the original document and element keys, fixed
 * at construction, along with a ListMap from integers to variant keys, a map giving each variant
 * key an integer, a reference element key and a duplicate-data flag. The two collections are
 * created once and handed out live by their getters, so callers fill them in place, since there
 * are no setters for them.
 */
package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.Map;

public class ElementSwitchOutModel {

	private final ProKeyObj originalElementKey;
	private final DokKeyObj originalDocumentKey;
	private final ListMap<Integer, KavKeyObj> regionalSwitchOuts = new ListMap<Integer, KavKeyObj>();
	private final Map<KavKeyObj, Integer> elementAssignments = new HashMap<KavKeyObj, Integer>();

	/**
	 * Stays 0 until setReferencetElementRafKey is called. getReferenceElementRafKey and
	 * getReferencetElementRafKey both return this same value.
	 */
	private int referencetElementRafKey = 0;
	/**
	 * False until setDuplicateData sets it; hasDuplicateData reports the current value.
	 */
	private boolean duplicateData = false; 
	
	public ElementSwitchOutModel(DokKeyObj originalDocumentKey, ProKeyObj originalElementKey) {
		this.originalElementKey = originalElementKey;
		this.originalDocumentKey = originalDocumentKey;
	}

	public boolean hasDuplicateData() {
		return duplicateData;
	}

	public void setDuplicateData(boolean duplicateData) {
		this.duplicateData = duplicateData;
	}

	public ListMap<Integer, KavKeyObj> getRegionalSwitchOuts() {
		return regionalSwitchOuts;
	}

	public Map<KavKeyObj, Integer> getElementAssignments() {
		return elementAssignments;
	}

	public ProKeyObj getOriginalElementKey() {
		return originalElementKey;
	}

	public DokKeyObj getOriginalDocumentKey() {
		return originalDocumentKey;
	}
	
	public int getReferenceElementRafKey() {
		return getReferencetElementRafKey();
	}

	public int getReferencetElementRafKey() {
		return referencetElementRafKey;
	}

	public void setReferencetElementRafKey(int referencetElementRafKey) {
		this.referencetElementRafKey = referencetElementRafKey;
	}
	
}
