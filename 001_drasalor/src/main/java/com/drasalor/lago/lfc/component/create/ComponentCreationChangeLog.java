/*
 * Extends DataSetChangeLog with a record of creation faults for each element, and adds typed views
 * of the created, deleted and modified KomKeyObj entries that the superclass keeps. Faults live in
 * a map keyed by ProKeyObj, so each element holds at most one fault and a later fault replaces an
 * earlier one. addAll merges the superclass entries and, when the other log is also of this class,
 * its faults.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentCreationChangeLog extends DataSetChangeLog {

	private final Map<ProKeyObj, CreationFaultEnum> faultMap = new HashMap<ProKeyObj, ComponentCreationChangeLog.CreationFaultEnum>();

	public enum CreationFaultEnum {
		NO_RIGHTS_TO_CREATE_CMP_FOR_ELEMENT,
		NO_RIGHT_TO_DELETE_CMP
	}

	public ComponentCreationChangeLog() {
	}

	public void addCreationFault(final ProKeyObj element, final CreationFaultEnum faultEnum) {
		if (element == null) {
			throw new IllegalArgumentException("The parameter element may not be NULL");
		}
		if (faultEnum == null) {
			throw new IllegalArgumentException("The parameter faultEnum may not be NULL");
		}
		faultMap.put(element, faultEnum);
	}

	public Set<ProKeyObj> getFailedElements() {
		// Returns a copy of the keys, so callers can iterate over it or change it without
		// affecting faultMap.
		return new HashSet<ProKeyObj>(faultMap.keySet());
	}

	public CreationFaultEnum getFault(final ProKeyObj element) {
		// Returns null for an element that has no recorded fault.
		return faultMap.get(element);
	}

	public List<KomKeyObj> getCreatedComponents() {
		return getCreated(KomKeyObj.class);
	}

	public List<KomKeyObj> getDeletedComponents() {
		return getDeleted(KomKeyObj.class);
	}

	public List<KomKeyObj> getUpdatedComponents() {
		return getModified(KomKeyObj.class);
	}

	public void addCreatedComponents(final List<KomKeyObj> createdComponentsList) {
		// A null list adds nothing instead of throwing. Entries inside the list are handed to
		// addCreated exactly as they are, nulls included.
		if (createdComponentsList != null) {
			for (final KomKeyObj komKeyObj : createdComponentsList) {
				addCreated(komKeyObj);
			}
		}
	}

	public void addCreatedComponents(final KomKeyObj[] createdComponentsArr) {
		if (createdComponentsArr != null) {
			addCreatedComponents(Arrays.asList(createdComponentsArr));
		}
	}

	@Override
	public void addAll(final DataSetChangeLog log) {
		super.addAll(log);
		if (log instanceof ComponentCreationChangeLog) {
			final ComponentCreationChangeLog changeLog = (ComponentCreationChangeLog) log;
			final Set<ProKeyObj> failedElements = changeLog.getFailedElements();
			for (final ProKeyObj proKeyObj : failedElements) {
				addCreationFault(proKeyObj, changeLog.getFault(proKeyObj));
			}
		}
	}

}
