/*
 * Index over a set of property types, with lookup by key and by name (ftybezc), filled from the
 * constructor array and by addPropertyType. Keys must be unique, and a repeated key is rejected.
 * Names are not checked, so a later type with an already registered name replaces the earlier one
 * in the name index while both stay in the key index.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.HashMap;
import java.util.Map;

public class PropertyTypeAccessor {
	
    
    private Map<FtyKeyObj, PropertyType> entryMap;
    private Map<String, PropertyType> nameLookUp;
    
    
    /**
     * Creates an accessor that looks up property types by key or by name.
     * @param entries the property types to register
     **/
    public PropertyTypeAccessor (PropertyType[] entries){
        // A null array is rejected here; null elements are not checked and fail inside
        // addPropertyType.
        if(entries == null){
            throw new IllegalArgumentException("Property type entries must not be null.");
        }
        entryMap = new HashMap<>();
        nameLookUp = new HashMap<>();
        for(PropertyType propertyType : entries){
                addPropertyType(propertyType);
        }
    }
    
    public PropertyType getPropertyType(FtyKeyObj ftyKey){
        // Depends on FtyKeyObj's equals and hashCode; returns null when the key is absent.
        return entryMap.get(ftyKey);
    }
    
    public PropertyType getPropertyType(String name){
        PropertyType type = null;
        // A name that StringTools.isEmpty reports as empty returns null without a map lookup.
        if(!StringTools.isEmpty(name)){
            type = nameLookUp.get(name);
        }
        return type;
    }
     
    /**
     * This method does a lookup ignoring the case.
     * The fastest way is to call the method getPropertyType() first and this one if nothing found.
     * @param name
     * @return {@link com.drasalor.lago.lfc.propertytype.PropertyType} 
     */
    public PropertyType getPropertyTypeIgnoringCases(String name){
        PropertyType type = null;
        if(!StringTools.isEmpty(name)){
            // A linear scan over all names; if several names differ only by case, the one returned
            // depends on HashMap iteration order.
            for(String propertyName : nameLookUp.keySet()){
                if(propertyName.equalsIgnoreCase(name)){
                    return getPropertyType(propertyName);
                }
            }
        }
        return type;
    }
    
    public PropertyType[] getProperties(){
        // Returns a new array on each call, in HashMap order.
        return entryMap.values().toArray(new PropertyType[entryMap.size()]);
    }

    public void addPropertyType(PropertyType propertyType){
        
        // The duplicate check runs before both puts, so a rejected type leaves both maps
        // unchanged.
        if(entryMap.get(propertyType.getPropertyTypeDataKey())!=null){
            throw new IllegalArgumentException("Property type already present (ftykeyi="+propertyType.getPropertyTypeDataKey().getFtykeyi()+")");
        }
        entryMap.put(propertyType.getPropertyTypeDataKey(), propertyType);
        nameLookUp.put(propertyType.getPropertyTypeData().getFtybezc(), propertyType);
    }
    
    public FtyData getSubPropertyType(FtyKeyObj ftyKeyObj){
        // Returns the first row, in getProperties order, whose ftyftykeyi equals the given
        // ftykeyi, or null if none matches.
        for(PropertyType propertyType : getProperties()){
            FtyData ftyData = propertyType.getPropertyTypeData();
            if(ftyData.getFtyftykeyi()==ftyKeyObj.getFtykeyi()){
                return ftyData;
            }
        }
        return null;
    }
}
