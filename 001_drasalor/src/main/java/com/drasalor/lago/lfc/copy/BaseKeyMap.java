package com.drasalor.lago.lfc.copy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Specialized bidirectional maps that additionally map the base keys of the
 * keys onto the base keys of the values. Base keys are keys without any variant
 * specification. Multiple variant keys correspond to a single base key. Unless
 * lenient, this class enforces that all keys of one base key map to values of a
 * single base key and vice versa.
 * 
 */
public final class BaseKeyMap implements IBidirectionalMap {
    /**
     * A class using this class has to provide this interface in order to
     * translate "full" keys into base keys.
     */
    public interface IBaseKeyAccessor {
        /**
         * A base key is a "full" key without any variant specification.
         * @param curKey
         * @return the given key with variant key reset to 0
         */
        public Object clearVariantPart(Object curKey);
    }

    private IBaseKeyAccessor baseKeyAcc;
    private IBidirectionalMap map;

    /**
     * Maps the base key of each key to the base key of its value. In strict mode this is
     * one-to-one.
     */
    IBidirectionalMap baseKeyMap;
    /**
     * For each base key, the full keys recorded under it. This is used to tell when the last of
     * them goes away.
     */
    Map baseToTargetKeysMap;
    
    /**
     * Defaults to false, so the single-argument constructor creates a strict map.
     */
    private boolean isLenient;

    /**
     * Creates a new <code>BaseKeyMap</code>. The created map keeps track of the various
     * variant keys used for each unique base key.
     * @param baseKeyCreator implementation of <code>IBaseKeyAccessor</code> to enable extraction of base keys
     */
    public BaseKeyMap(IBaseKeyAccessor baseKeyCreator) {
        this.baseKeyAcc = baseKeyCreator;
        map = new BidirectionalMap();
        baseKeyMap = new BidirectionalMap();
        baseToTargetKeysMap = new HashMap();
    }
    
    /**
     * Creates a new <code>BaseKeyMap</code>. The created map keeps track of the various
     * variant keys used for each unique base key.
     * @param baseKeyCreator implementation of <code>IBaseKeyAccessor</code> to enable extraction of base keys
     * @param isLenient if true, suspends the above restriction, no further checks are performed
     */
    public BaseKeyMap(IBaseKeyAccessor baseKeyCreator, boolean isLenient) {
        this.baseKeyAcc = baseKeyCreator;
        map = new BidirectionalMap();
        baseKeyMap = new BidirectionalMap();
        baseToTargetKeysMap = new HashMap();
        this.isLenient = isLenient;
    }    

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keySet()
     */
    public Set keySet() {
        return map.keySet();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keySet(com.drasalor.lago.lfc.copy.IBidirectionalMap.IKeyFilter)
     */
    public Set keySet(IKeyFilter filter) {
        return map.keySet(filter);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray()
     */
    public Object[] keyArray() {
        return map.keyArray();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Class)
     */
    public Object[] keyArray(Class contentType) {
        return map.keyArray(contentType);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyList()
     */
    public List keyList() {
        return map.keyList();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#getKey(int)
     */
    public Object getKey(int pos) {
        return map.getKey(pos);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#valueSet()
     */
    public Set valueSet() {
        return map.valueSet();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#put(java.lang.Object, java.lang.Object)
     */
    public Object put(Object key, Object value) throws IllegalArgumentException {
        // Remove possible old values referring to the current key
        Object baseKey = baseKeyAcc.clearVariantPart(key);
        Object baseValue = baseKeyAcc.clearVariantPart(value);

        // If the key is the only one under its base key, the base mapping is dropped. This lets a
        // re-put move it to a different base value without failing the check below.
        if (map.containsKey(key)) {
            List targetKeys = (List) baseToTargetKeysMap.get(baseKey);
            targetKeys.remove(key);
            if (targetKeys.isEmpty()) {
                baseKeyMap.remove(baseKey);
            }
        }
        
        // Lenient mode skips both checks but still records the base mappings.
        if (!isLenient) {
            // Check if we can safely associate the given keys to each other
            // All source keys (with different variants) must resolve to the same base key in the target context
            Object curBaseValue = baseKeyMap.get(baseKey);
            // Example: after (A,1)->(X,1), putting (A,2)->(Y,2) throws, because base A already
            // maps to X.
            if (curBaseValue != null && !curBaseValue.equals(baseValue)) {
                throw new IllegalArgumentException("All source keys of a given base target key must belong to the same base key.");
            } 
        
            // One target variant key must resolve to a single source base key
            Object[] curBaseKeys = baseKeyMap.keyArray(baseValue);
            // Example: after (A,1)->(X,1), putting (B,1)->(X,2) throws, because base X already
            // belongs to A. In strict mode one base key per base value is enough to check.
            if (curBaseKeys != null && curBaseKeys.length > 0 && !curBaseKeys[0].equals(baseKey)) {
                throw new IllegalArgumentException("All target keys of a given source base key must belong to the same base key.");
            }
        }

        List targetKeys = (List) baseToTargetKeysMap.get(baseKey);
        if (targetKeys == null) {
            targetKeys = new ArrayList();
            baseToTargetKeysMap.put(baseKey, targetKeys);
        }
        targetKeys.add(key);
        // The put replaces any earlier base value of this base key.
        baseKeyMap.put(baseKey, baseValue);

        // Returns the previous full value of the key, or null.
        return map.put(key, value);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#remove(java.lang.Object)
     */
    public Object remove(Object key) {
        if (map.containsKey(key)) {
            Object baseKey = baseKeyAcc.clearVariantPart(key);
            List targetKeys = (List) baseToTargetKeysMap.get(baseKey);
            targetKeys.remove(key);
            // The base mapping is removed only with the last full key under that base key.
            if (targetKeys.isEmpty()) {
                baseToTargetKeysMap.remove(baseKey);
                baseKeyMap.remove(baseKey);
            }
        }
        return map.remove(key);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#get(java.lang.Object)
     */
    public Object get(Object key) {
        return map.get(key);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Object)
     */
    public Object[] keyArray(Object contentObj) {
        return map.keyArray(contentObj);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Object, java.lang.Class)
     */
    public Object[] keyArray(Object contentObj, Class keyType) {
        return map.keyArray(contentObj, keyType);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#clear()
     */
    public void clear() {
        map.clear();
        baseKeyMap.clear();
        baseToTargetKeysMap.clear();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#size()
     */
    public int size() {
        return map.size();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#isEmpty()
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#values()
     */
    public Collection values() {
        return map.values();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#valueArray(java.lang.Class)
     */
    public Object[] valueArray(Class contentType) {
        return map.valueArray(contentType);
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#putAll(java.util.Map)
     */
    public void putAll(Map t) {
        List keys = new ArrayList();
        keys.addAll(t.keySet());

        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            // Each entry goes through put(), so the checks apply. An exception stops midway and
            // keeps the entries already added.
            this.put(keys.get(i), t.get(key));
        }
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#entrySet()
     */
    public Set entrySet() {
        return map.entrySet();
    }

    /**
     * @return the base value mapped to the given base key
     */
    public Object getBaseValue(Object basePointObject) {
        return baseKeyMap.get(basePointObject);
    }

    /**
     * @return the first base key mapped to the given base value, or null if there is none
     */
    public Object getBaseKey(Object baseValue) {
        // In strict mode at most one base key can be mapped to a base value.
        Object[] keys = baseKeyMap.keyArray(baseValue);
        if (keys == null || keys.length == 0) {
            return null;
        } else {
            return keys[0];
        }
    }

    public String toString() {
        // Shows only the base-key mapping, not the full entries.
        return baseKeyMap.toString();
    }
}
