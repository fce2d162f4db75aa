/*
 * Answers lookups over a fixed list of AssetPropertyType objects: by property type key, by
 * assigned asset type, as an intersection across asset types, and as the set with no assignments.
 * The key map is built once in the constructor, while results per asset type are computed on first
 * request and cached. The methods returning property types or their keys hand out fresh
 * ArrayLists, so callers may modify them without affecting the cache.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class AssetPropertyTypesAccessor {
	private final List<AssetPropertyType> propertyTypes;
	private final Map<BtyKeyObj,List<AssetPropertyType>> lookUpAssetTypes = new HashMap<>();
	/**
	 * Built in the constructor; when two entries share a key, the later one in the list wins.
	 */
	private final Map<BftKeyObj,AssetPropertyType> lookUpKey = new HashMap<>();
	
	public AssetPropertyTypesAccessor(List<AssetPropertyType> propertyTypes) {
		this.propertyTypes = propertyTypes;
		propertyTypes.forEach(type -> lookUpKey.put(type.getBftKeyObj(), type));
	}
	
	public List<AssetPropertyType> getPropertyTypes() {
		return propertyTypes.stream()
				.collect(Collectors.toCollection(ArrayList::new));
	}

	public AssetPropertyType getAssetPropertyType(BftKeyObj key) {
		return lookUpKey.get(key);
	}
	
	public List<AssetPropertyType> getAssignedAssetPropertyTypes(BtyKeyObj assetType) {
		// The cached list is never handed out directly; the stream copies it.
		return lookUpAssetTypes.computeIfAbsent(assetType, a -> {
					List<AssetPropertyType> retPropertyTypes = new ArrayList<>();
					for (AssetPropertyType propertyType : propertyTypes) {
						if (propertyType.getAssignedAssetTypes().contains(assetType)) {
							retPropertyTypes.add(propertyType);
						}
					}
					return retPropertyTypes;
				})
				.stream()
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public List<BftKeyObj> getAssetPropertyTypeKeys(BtyKeyObj assetType){
		List<BftKeyObj> result = new ArrayList<>();
		List<AssetPropertyType> retPropertyTypes = getAssignedAssetPropertyTypes(assetType);
		for (AssetPropertyType propertyType : retPropertyTypes) {
			result.add(propertyType.getBftKeyObj());
		}
		return result;
	}
	
	/**
	 * Concatenates the results for each asset type without removing duplicates, so a property type
	 * assigned to two of the given asset types appears twice.
	 */
	public List<BftKeyObj> getAssetPropertyTypeKeys(List<BtyKeyObj> assetTypes){
		List<BftKeyObj> result = new ArrayList<>();
		for (BtyKeyObj assetType : assetTypes) {
			result.addAll(getAssetPropertyTypeKeys(assetType));
		}
		return result;
	}
	/**
	 * 
	 * @param assetTypes the asset types whose property types are intersected
	 * @return common PropertyType-Keys of the given list AssetType
	 */
	public List<BftKeyObj> getCommonAssetPropertyTypeKeys(List<BtyKeyObj> assetTypes) {
		if (assetTypes == null || assetTypes.isEmpty()) {
			return Collections.emptyList();
		}
		// Intersection by repeated retainAll: asset types with keys {1,2,3} and {2,3,4} give
		// {2,3}. The result comes from a HashSet, so its order is not that of the inputs.
		Set<BftKeyObj> common = new HashSet<>(getAssetPropertyTypeKeys(assetTypes.get(0)));
		for (int i = 1; i < assetTypes.size(); i++) {
			List<BftKeyObj> currentList = getAssetPropertyTypeKeys(assetTypes.get(i)); 
			common.retainAll(currentList);
		}
		return new ArrayList<>(common);
	}
	
	public List<AssetPropertyType> getUnassignedAssetPropertyTypes() {
		return propertyTypes.stream()
				.filter(type -> type.getAssignedAssetTypes().isEmpty())
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public List<BtyKeyObj> getAssignedAssetTypes(BftKeyObj key) {
		// Scans the list rather than the key map, takes the first match, and returns the property
		// type's own list, not a copy. An unknown key gives an immutable empty list.
		Optional<AssetPropertyType> foundType = propertyTypes.stream()
				.filter(type -> type.getBftKeyObj().equals(key))
				.findFirst();
		if (foundType.isPresent()) {
			return foundType.get().getAssignedAssetTypes();
		} else {
			return Collections.emptyList();
		}
	}
}
