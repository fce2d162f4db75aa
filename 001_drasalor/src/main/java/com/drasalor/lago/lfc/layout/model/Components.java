/*
 * Keeps layout components keyed by KomKeyObj in a map, a ListMap grouping keys by komkeyi, and an
 * insertion-ordered key list. add, remove and clear keep all three in step. Deletion has two
 * stages: delete drops new components outright but only flags stored ones, and isModified and
 * getModifiedComponents then report new, modified and deleted entries. Each component names its
 * element through getElementKey, which getComponents, removeElement and delete(ProKeyObj) use to
 * act on all components of one element.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Components {
	/**
	 * Shared read-only list that getVariants returns when no key has the requested komkeyi, so
	 * callers cannot add to it.
	 */
	private static final List<KomKeyObj> emptyComponentList = Collections.unmodifiableList(new ArrayList<KomKeyObj>());
	private final Map<KomKeyObj, LayoutComponent> components = new HashMap<KomKeyObj, LayoutComponent>();
	private final ListMap<Integer, KomKeyObj> componentVariants = new ListMap<Integer, KomKeyObj>();
	private final List<KomKeyObj> componentKeys = new ArrayList<KomKeyObj>();

	public Components() {
	}

	public void clear() {
		components.clear();
		componentVariants.clear();
		componentKeys.clear();
	}

	public void add(LayoutComponent component) {
		KomKeyObj newKey = component.getKey();

		// A component flagged as deleted is replaced by the incoming one with the same key. A live
		// component with that key stays, and the new one is dropped.
		if (contains(newKey) && get(newKey).isDeleted()) {
			remove(newKey);
		}

		if (!contains(component.getKey())) {
			components.put(component.getKey(), component);
			componentVariants.add(component.getKey().getKomkeyi(), component.getKey());
			componentKeys.add(component.getKey());
		}
	}

	public boolean contains(KomKeyObj componentKey) {
		return components.containsKey(componentKey);
	}

	public LayoutComponent get(KomKeyObj componentKey) {
		return components.get(componentKey);
	}

	public LayoutComponent remove(KomKeyObj componentKey) {
		LayoutComponent result = components.remove(componentKey);
		if (result != null) {
			componentVariants.remove(componentKey.getKomkeyi(), componentKey);
			componentKeys.remove(componentKey);
		}
		return result;
	}

	public boolean delete(KomKeyObj componentKey) {
		LayoutComponent component = components.get(componentKey);
		if (null == component) {
			return false;
		} else {
			// New components were never stored, so they leave all three collections. Stored ones
			// stay and are only flagged, so getModifiedComponents still reports them.
			if (component.isNew()) {
				remove(componentKey);
			} else {
				component.setDeleted(true);
			}
		}

		return true;
	}

	public List<KomKeyObj> getVariants(int componentKey) {
		List<KomKeyObj> result = componentVariants.get(componentKey);
		return result != null ? result : Components.emptyComponentList;
	}

	public boolean isModified() {
		for (int i = 0; i < componentKeys.size(); i++) {
			LayoutComponent cmp = get(componentKeys.get(i));
			if (cmp.isModified() || cmp.isNew() || cmp.isDeleted()) {
				return true;
			}
		}
		return false;
	}

	public List<KomKeyObj> getComponents(ProKeyObj elementKey) {
		List<KomKeyObj> result = new ArrayList<KomKeyObj>();

		for (int i = 0; i < componentKeys.size(); i++) {
			KomKeyObj curCmpKey = componentKeys.get(i);
			LayoutComponent curCmp = get(curCmpKey);
			// Matches on the element's prokeyi. A component with komkavkeyi 0 applies to every
			// variant of the element; otherwise the variant must match. Example: element kav 2
			// gets components of kav 0 and kav 2, but not kav 3.
			if (curCmp.getElementKey() == elementKey.getProkeyi()) {
				if (curCmpKey.getKomkavkeyi() == 0 || curCmpKey.getKomkavkeyi() == elementKey.getProkavkeyi()) {
					result.add(curCmpKey);
				}
			}
		}

		return result;
	}

	/**
	 * Unlike the ProKeyObj overload, this ignores variants and returns every component of the
	 * element number.
	 */
	public List<KomKeyObj> getComponents(int elementKey) {
		List<KomKeyObj> result = new ArrayList<KomKeyObj>();

		for (int i = 0; i < componentKeys.size(); i++) {
			KomKeyObj curCmpKey = componentKeys.get(i);
			LayoutComponent curCmp = get(curCmpKey);
			if (curCmp.getElementKey() == elementKey) {
				result.add(curCmpKey);
			}
		}

		return result;
	}
	
	public void removeElement(ProKeyObj elementKey, boolean removeGlobalComponents) {
		List<KomKeyObj> cmpKeys = getComponents(elementKey);

		for (int i = 0; i < cmpKeys.size(); i++) {
			KomKeyObj curCmpKey = cmpKeys.get(i);

			// Variant-specific components are always removed. Those with komkavkeyi 0 are removed
			// only when removeGlobalComponents is true, since getComponents also hands them to the
			// element's other variants.
			if (curCmpKey.getKomkavkeyi() != 0 || removeGlobalComponents) {
				remove(curCmpKey);
			}
		}
	}


	public List<LayoutComponent> getModifiedComponents() {
		List<LayoutComponent> result = new ArrayList<LayoutComponent>();
		for (int i = 0; i < componentKeys.size(); i++) {
			LayoutComponent obj = components.get(componentKeys.get(i));
			if (obj.isModified() || (obj.isNew()) || (obj.isDeleted())) {
				result.add(obj);
			}
		}
		return result;
	}

	public List<LayoutComponent> getLayoutComponents(Collection<KomKeyObj> componentKeys) {
		List<LayoutComponent> result = new ArrayList<LayoutComponent>();
		for (KomKeyObj componentKey : componentKeys) {
			LayoutComponent obj = components.get(componentKey);
			if (obj != null) {
				result.add(obj);
			}
		}
		return result;
	}

	/**
	 * Read-only view of the live key list, so it reflects later adds and removes.
	 */
	List<KomKeyObj> getAllComponents() {
		return Collections.unmodifiableList(componentKeys);
	}

	/**
	 * Flags or drops every component this element variant sees, global ones with komkavkeyi 0
	 * included, through delete(KomKeyObj).
	 */
	public void delete(ProKeyObj elementKey) {
		for (KomKeyObj komKey : getComponents(elementKey)) {
			delete(komKey);
		}
	}

	/**
	 * Only clears the flag. A new component already removed by delete is gone and cannot come back
	 * this way.
	 */
	public void undelete(KomKeyObj komKey) {
		LayoutComponent component = components.get(komKey);
		if (component != null) {
			component.setDeleted(false);
		}
	}
	
}
