/*
 * Records what a page layout assignment changed: the pages updated, each page's previous layout
 * key, the previous element records, deleted component keys and the element layout keys to apply
 * per element. PageLayoutAssigner returns one from assignment and passes one back into undo. Each
 * field starts as a shared immutable empty collection, so getters return an empty value rather
 * than null until a setter replaces it.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PageLayoutAssignLog {

	/**
	 * The Collections defaults reject mutation with UnsupportedOperationException; callers replace
	 * the whole collection through the setter instead of adding to it.
	 */
	private Set<DpgKeyObj> updatedPageKeys = Collections.EMPTY_SET;

	/**
	 * Keyed by page, with the layout key that page had before the assignment.
	 */
	private Map<DpgKeyObj, RasKeyObj> oldPageLayoutKeys = Collections.EMPTY_MAP;

	private List<ProData> oldElements = Collections.EMPTY_LIST;

	private List<KomKeyObj> deletedComponentKeys = Collections.EMPTY_LIST;

	private Map<ProKeyObj, RafKeyObj> elementsToApplyElementLayout = Collections.EMPTY_MAP;


	public Set<DpgKeyObj> getUpdatedPageKeys() {
		return updatedPageKeys;
	}

	/**
	 * Stores the given set itself, not a copy, as do the other setters.
	 */
	public void setUpdatedPageKeys(Set<DpgKeyObj> updatedPageKeys) {
		this.updatedPageKeys = updatedPageKeys;
	}

	public Map<DpgKeyObj, RasKeyObj> getOldPageLayoutKeys() {
		return oldPageLayoutKeys;
	}

	public void setOldPageLayoutKeys(Map<DpgKeyObj, RasKeyObj> oldPageLayoutKeys) {
		this.oldPageLayoutKeys = oldPageLayoutKeys;
	}

	public List<ProData> getOldElements() {
		return oldElements;
	}

	public void setOldElements(List<ProData> oldElements) {
		this.oldElements = oldElements;
	}

	public List<KomKeyObj> getDeletedComponentKeys() {
		return deletedComponentKeys;
	}

	public void setDeletedComponentKeys(List<KomKeyObj> deletedComponentKeys) {
		this.deletedComponentKeys = deletedComponentKeys;
	}

	public Map<ProKeyObj, RafKeyObj> getElementsToApplyElementLayout() {
		return elementsToApplyElementLayout;
	}

	public void setElementsToApplyElementLayout(
			Map<ProKeyObj, RafKeyObj> elementsToApplyElementLayout) {
		this.elementsToApplyElementLayout = elementsToApplyElementLayout;
	}


	@Override
	public String toString() {
		return "PageLayoutChangeResult [updatedPageKeys=" + updatedPageKeys + ", oldPageLayoutKeys="
				+ oldPageLayoutKeys + ", oldElements=" + oldElements + ", deletedComponentKeys="
				+ deletedComponentKeys + "]";
	}



}
