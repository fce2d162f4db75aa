/*
 * Holds the parameters for initializing a layout model: document base keys plus visible and
 * editable variant keys, each in a final list.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LayoutModelIntitializationParametersTO {

	private final List<Integer> dokBaseKeys = new ArrayList<>();
	private final List<KavKeyObj> visibleVariants = new ArrayList<>();
	private final List<KavKeyObj> editableVariants = new ArrayList<>();

	/**
	 * Returns the live list, so additions made through it skip the duplicate removal.
	 */
	public Collection<Integer> getDokBaseKeys() {
		return dokBaseKeys;
	}

	/**
	 * Clears the list, then adds each distinct element, compared by equals, in first-seen order;
	 * [3, 1, 3, 2] becomes [3, 1, 2]. A null argument leaves the list empty. The other two setters
	 * follow the same rule.
	 */
	public void setDokBaseKeys( Collection<Integer> dokBaseKeys ){
		this.dokBaseKeys.clear();
		if( dokBaseKeys != null )
			this.dokBaseKeys.addAll(
				dokBaseKeys.stream()
				.distinct()
				.toList()
				);
	}

	public Collection<KavKeyObj> getVisibleVariants() {
		return visibleVariants;
	}

	public void setVisibleVariants( Collection<KavKeyObj> visibleVariants ){
		this.visibleVariants.clear();
		if( visibleVariants != null )
			this.visibleVariants.addAll(
				visibleVariants.stream()
				.distinct()
				.toList()
				);
	}

	public Collection<KavKeyObj> getEditableVariants() {
		return editableVariants;
	}

	public void setEditableVariants( Collection<KavKeyObj> editableVariants ){
		this.editableVariants.clear();
		if( editableVariants != null )
			this.editableVariants.addAll(
				editableVariants.stream()
				.distinct()
				.toList()
				);
	}

	@Override
	public String toString(){
		return "LayoutModelIntitializationParametersTO [dokBaseKeys=" + dokBaseKeys + ", visibleVariants=" + visibleVariants
				+ ", editableVariants=" + editableVariants + "]";
	}



}
