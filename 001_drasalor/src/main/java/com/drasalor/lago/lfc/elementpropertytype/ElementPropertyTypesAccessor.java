/*
 * Indexes a fixed list of element property types so they can be looked up by property key and by
 * assigned element type. The constructor fills the property-key map once. The per-element-type map
 * is filled lazily on the first request for each element type and reused afterwards. List results
 * are fresh copies, except getAssignedElementTypes, which returns the property type's own list.
 */
package com.drasalor.lago.lfc.elementpropertytype;

import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ElementPropertyTypesAccessor {

    private final List<ElementPropertyType> propertyTypes;
    private final Map<EtyKeyObj, List<ElementPropertyType>> lookUpElementTypes = new HashMap<>();
    private final Map<PtyKeyObj, ElementPropertyType> lookUpKey = new HashMap<>();
    
    /**
     * If two entries share a key, the later one in the list replaces the earlier one in lookUpKey.
     */
    public ElementPropertyTypesAccessor(List<ElementPropertyType> propertyTypes) {
        this.propertyTypes = propertyTypes;
        propertyTypes.forEach(type -> lookUpKey.put(type.getPtyKeyObj(), type));
    }
    
    public List<ElementPropertyType> getPropertyTypes() {
        return propertyTypes.stream().collect(Collectors.toList());
    }
    
    public ElementPropertyType getElementPropertyType(PtyKeyObj key) {
        return lookUpKey.get(key);
    }
    
    /**
     * The first call for an element type scans all property types and caches the result, even an
     * empty list, so later calls skip the scan. Callers only ever get a copy, never the cached
     * list itself.
     */
    public List<ElementPropertyType> getAssignedElementPropertyTypes(EtyKeyObj elementType) {
        List<ElementPropertyType> retPropertyTypes = lookUpElementTypes.get(elementType);
        if(retPropertyTypes == null) {
            retPropertyTypes = new ArrayList<>();
            lookUpElementTypes.put(elementType, retPropertyTypes);
            for(ElementPropertyType propertyType : propertyTypes) {
                if(propertyType.getAssignedElementTypes().contains(elementType)) {
                    retPropertyTypes.add(propertyType);
                }
            }
        }
        
        return retPropertyTypes.stream().collect(Collectors.toList());
    }
    
    public List<ElementPropertyType> getUnassignedElementPropertyTypes() {
        return propertyTypes.stream().filter(type -> type.getAssignedElementTypes().isEmpty()).collect(Collectors.toList());
    }
    
    /**
     * Scans the list rather than using lookUpKey. It returns the first match's own list, or an
     * immutable empty list when no key matches.
     */
    public List<EtyKeyObj> getAssignedElementTypes(PtyKeyObj key) {
        Optional<ElementPropertyType> foundType = propertyTypes.stream().filter(type -> type.getPtyKeyObj().equals(key)).findFirst();
        if(foundType.isPresent()) {
            return foundType.get().getAssignedElementTypes();
        } else {
            return Collections.emptyList();
        }
    }
}
