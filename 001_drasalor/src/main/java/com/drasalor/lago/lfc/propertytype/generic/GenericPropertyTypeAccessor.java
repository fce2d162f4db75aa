/*
 * Indexes a fixed collection of property types three ways: by key, by name, and by master type
 * plus master object key. The constructor adds every type before sorting, because the comparator
 * resolves parents and roots through the key map, which must already hold all types. Each
 * per-master list is sorted once, so getPropertyTypes returns it in that order. The other lookups
 * scan the key map, whose iteration order is unspecified.
 */
package com.drasalor.lago.lfc.propertytype.generic;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenericPropertyTypeAccessor {
	private Map<PtyKeyObj, GenericPropertyType> entryMap;
	private ListMap<String, GenericPropertyType> nameLookUp;
	private Map<GenericPropertyMasterEnum, ListMap<Integer, GenericPropertyType>> masterLookUp;

	public GenericPropertyTypeAccessor(Collection<GenericPropertyType> entries) {
		entryMap = new HashMap<>();
		nameLookUp = new ListMap<>();
		masterLookUp = new HashMap<>();
		for (GenericPropertyType propertyType : entries) {
			addPropertyType(propertyType);
		}
		sortPropertyTypes();
	}

	private void addPropertyType(GenericPropertyType propertyType) {
		entryMap.put(propertyType.getPropertyTypeDataKey(), propertyType);
		nameLookUp.put(propertyType.getPropertyTypeData().getPtybezc(), propertyType);
		for (GenericPropertyMasterEnum masterType : GenericPropertyMasterEnum.values()) {
			// A type gets one entry in the master index for each of its assignments, under that
			// assignment's master type and object key.
			for (int masterKey : propertyType.getMasterObjectKeys(masterType)) {
				masterLookUp.computeIfAbsent(masterType, k -> new ListMap<>()).add(masterKey, propertyType);
			}
		}
	}

	private void sortPropertyTypes() {
		for (Map.Entry<GenericPropertyMasterEnum, ListMap<Integer, GenericPropertyType>> entry : masterLookUp
				.entrySet()) {
			GenericPropertyMasterEnum masterType = entry.getKey();
			ListMap<Integer, GenericPropertyType> types = entry.getValue();
			for (Integer masterKey : types.keySet()) {
				types.sort(masterKey, createComparator(masterType, masterKey));
			}
		}
	}

	/**
	 * Orders types for one master object. Types under the same root compare by depth below that
	 * root. Types under different roots compare by their roots' sort numbers for this master type
	 * and key, with ties broken case-insensitively by root name. For example, roots A (sort 2) and
	 * B (sort 1) put every type under B before every type under A, and a root (depth 0) comes
	 * before its child (depth 1).
	 */
	public Comparator<GenericPropertyType> createComparator(GenericPropertyMasterEnum masterType, Integer masterKey) {
		return new Comparator<GenericPropertyType>() {
			@Override
			public int compare(GenericPropertyType o1, GenericPropertyType o2) {
				if (o1.getPropertyTypeDataKey().equals(o2.getPropertyTypeDataKey())) {
					return 0;
				} else {
					GenericPropertyType r1 = getPropertyTypeRoot(o1);
					GenericPropertyType r2 = getPropertyTypeRoot(o2);
					short s1, s2;
					if (r1.getPropertyTypeDataKey().equals(r2.getPropertyTypeDataKey())) {
						s1 = getLevel(r1, o1);
						s2 = getLevel(r2, o2);
					} else {
						s1 = r1.getSortNumber(masterType, masterKey);
						s2 = r2.getSortNumber(masterType, masterKey);
					}
					// Both shorts are widened to int before subtracting, so the difference cannot
					// overflow. Within one root the names compared are that same root's, so types
					// at equal depth there compare as 0.
					int c = s1 - s2;
					if (c == 0) {
						c = String.CASE_INSENSITIVE_ORDER.compare(r1.getName(), r2.getName());
					}
					return c;
				}
			}
		};
	}

	/**
	 * Follows parent keys recursively until it reaches a type with parent key 0; each parent must
	 * be registered in this accessor for the walk to go on.
	 */
	private GenericPropertyType getPropertyTypeRoot(GenericPropertyType type) {
		if (type.getParentKey() != 0) {
			PtyKeyObj parentKey = new PtyKeyObj(type.getParentKey());
			return getPropertyTypeRoot(getPropertyType(parentKey));
		} else {
			return type;
		}
	}

	/**
	 * Counts the parent steps from child up to root; for example, root R, child C and grandchild G
	 * give 2 for G. If a parent is not found, the walk stops and returns the steps counted so far.
	 */
	private short getLevel(GenericPropertyType root, GenericPropertyType child) {
		short level = 0;
		while (!root.getPropertyTypeDataKey().equals(child.getPropertyTypeDataKey())) {
			child = getPropertyType(new PtyKeyObj(child.getParentKey()));
			if (child != null) {
				level++;
			} else {
				break;
			}
		}
		return level;
	}

	public GenericPropertyType getPropertyType(PtyKeyObj ptyKey) {
		return entryMap.get(ptyKey);
	}

	public GenericPropertyType getPropertyType(String name) {
		List<GenericPropertyType> types = nameLookUp.get(name);
		// Returns the first type registered under the name, or null when that name's list is
		// empty.
		return types.isEmpty() ? null : types.get(0);
	}

	public GenericPropertyType getPropertyType(String name, GenericPropertyOwnerEnum owner) {
		for (GenericPropertyType type : nameLookUp.get(name)) {
			if (type.getObjType() == owner.value) {
				return type;
			}
		}
		return null;
	}

	public GenericPropertyType[] getProperties() {
		// Returns all types in HashMap iteration order, so callers must not rely on that order.
		return entryMap.values().toArray(new GenericPropertyType[entryMap.size()]);
	}

	public PtyKeyObj[] getPropertyKeysForType(GenericPropertyOwnerEnum ownerType) {
		// TODO: cache result
		List<PtyKeyObj> propsList = new ArrayList<PtyKeyObj>();
		for (Iterator<Map.Entry<PtyKeyObj, GenericPropertyType>> iterator = entryMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<PtyKeyObj, GenericPropertyType> entry = iterator.next();
			if (entry.getValue().getObjType() == ownerType.value) {
				propsList.add(entry.getKey());
			}
		}
		return propsList.toArray(new PtyKeyObj[propsList.size()]);
	}

	public PtyData[] getPropertiesForType(GenericPropertyOwnerEnum ownerType) {
		// TODO: cache result
		List<PtyData> propsList = new ArrayList<PtyData>();
		for (Iterator<Map.Entry<PtyKeyObj, GenericPropertyType>> iterator = entryMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<PtyKeyObj, GenericPropertyType> entry = iterator.next();
			if (entry.getValue().getObjType() == ownerType.value) {
				propsList.add(entry.getValue().getPropertyTypeData());
			}
		}
		return propsList.toArray(new PtyData[propsList.size()]);
	}

	/**
	 * Returns the definition of the first type, in getProperties order, whose parent key equals
	 * the given key. With several children, which one is returned is not fixed; null means no
	 * child.
	 */
	public PtyData getSubPropertyType(PtyKeyObj ptyKeyObj) {
		PtyData result = null;
		for (GenericPropertyType propertyType : getProperties()) {
			PtyData ptyData = propertyType.getPropertyTypeData();
			if (ptyData.getPtyptykeyi() == ptyKeyObj.getPtykeyi()) {
				result = ptyData;
				break;
			}
		}
		return result;
	}

	public List<GenericPropertyType> getPropertyTypes(GenericPropertyMasterEnum masterType, int masterKey) {
		// A master type with no assignments at all gives an immutable empty list; otherwise the
		// list comes from the master index, already sorted by the constructor.
		List<GenericPropertyType> types = Collections.emptyList();
		ListMap<Integer, GenericPropertyType> lookUp = masterLookUp.get(masterType);
		if (lookUp != null) {
			types = lookUp.get(masterKey);
		}
		return types;
	}

	public List<PtyData> getPropertyTypesData(GenericPropertyMasterEnum masterType, int masterKey) {
		List<PtyData> ptyDataList = new ArrayList<>();
		for (GenericPropertyType type : getPropertyTypes(masterType, masterKey)) {
			ptyDataList.add(type.getPropertyTypeData());
		}
		return ptyDataList;
	}
}
