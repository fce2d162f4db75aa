/*
 * Keeps three structures in step: targetMap from key to value, sourceMap from value to the list of
 * its keys, and targetKeys in order of each key's latest put. Each put first removes the key's
 * earlier mapping, so for a non-null old value the key moves to the end of the order and leaves
 * that value's list. Lookups by key use targetMap, reverse lookups use sourceMap, and the ordered
 * accessors read targetKeys.
 */
package com.drasalor.lago.lfc.copy;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple bidirectional map: besides the key to value mapping, it keeps the
 * keys in insertion order and, for each value, the list of keys mapped to it.
 * Multiple keys may point to the same value; they can be retrieved by the
 * <code>keyArray()</code> methods taking a value.
 * 
 */
public final class BidirectionalMap implements IBidirectionalMap {
    /**
     * Shared by every keyArray(value) call that finds no keys.
     */
    private static final Object[] emptyArr = new Object[0];
        
    Map targetMap; 
    /**
     * Lists keep their value as a key even after their last key is removed.
     */
    Map sourceMap;
    List targetKeys;
    
    
    public BidirectionalMap() {
        this.targetMap = new HashMap();
        this.sourceMap = new HashMap();
        this.targetKeys = new ArrayList();
    }

    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keySet()
     */
    public Set keySet() {
        // A live HashMap view, so unlike keyArray it has no insertion order.
        return targetMap.keySet();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keySet(com.drasalor.lago.lfc.copy.IBidirectionalMap.IKeyFilter)
     */
    public Set keySet(IKeyFilter filter) {
        // A null filter accepts every key; the result is a new set built from the ordered list.
        Set s = new HashSet();
        
        for (int i = 0; i < this.targetKeys.size(); i++) {
            Object key = this.targetKeys.get(i);
            if (filter == null || filter.matches(key)) {
                s.add(key);
            }
        }
        
        return s;
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray()
     */
    public Object[] keyArray() {
        return this.targetKeys.toArray();
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Class)
     */
    public Object[] keyArray(Class contentType) {
        // Builds a typed array; toArray throws ArrayStoreException if any key is not an instance
        // of contentType.
        return this.targetKeys.toArray((Object[]) Array.newInstance(contentType, this.targetKeys.size()));
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyList()
     */
    public List keyList()
    {
        // Returns the internal list itself, so changes made through it bypass targetMap and
        // sourceMap.
        return this.targetKeys;
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#getKey(int)
     */
    public Object getKey(int pos) {
    	return this.targetKeys.get(pos);
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#valueSet()
     */
    public Set valueSet() {
        // Because emptied lists stay in sourceMap, this set can include values that no key maps to
        // any more.
        return sourceMap.keySet();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#put(java.lang.Object, java.lang.Object)
     */
    public Object put(Object key, Object value) {
        
        // Example: put(a,X), put(b,X), put(a,Y) leaves targetKeys [b,a], X with [b], Y with [a],
        // and the last call returns X.
        Object oldValue = this.remove(key);
        
        this.targetKeys.add(key);
        
        this.targetMap.put(key, value);
        
        // This local is the value's key list, not the targetKeys field it shadows.
        List targetKeys = (List) this.sourceMap.get(value);
        if (targetKeys == null) {
            targetKeys = new ArrayList();
            this.sourceMap.put(value, targetKeys);
        }
        targetKeys.add(key);
        
        return oldValue;
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#remove(java.lang.Object)
     */
    public Object remove(Object key) {
        Object value = this.targetMap.remove(key);
        
        // A null result means the key was absent or mapped to null, and then the order list and
        // reverse index are left as they are.
        if (value != null) {
            this.targetKeys.remove(key);
            
            List values = (List) this.sourceMap.get(value);
            if (values != null) { // should always be true
                values.remove(key);
            }
        }
        
        return value;
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#get(java.lang.Object)
     */
    public Object get(Object key) {
        return this.targetMap.get(key);
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Object)
     */
    public Object[] keyArray(Object value) {
        List keys = (List) this.sourceMap.get(value);
        
        if (keys == null || keys.isEmpty()) {
            return emptyArr;
        } else {
            // A copy, in the order the keys were added for this value.
            return keys.toArray(new Object[keys.size()]);
        }
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#keyArray(java.lang.Object, java.lang.Class)
     */
    public Object[] keyArray(Object value, Class keyType) {
        List keys = (List) this.sourceMap.get(value);
        
        if (keys == null) {
            return (Object[]) Array.newInstance(keyType, 0);
        } else {
            return keys.toArray((Object[]) Array.newInstance(keyType, keys.size()));
        }
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#clear()
     */
    public void clear() {
        this.sourceMap.clear();
        this.targetMap.clear();
        this.targetKeys.clear();
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#size()
     */
    public int size() {
        return this.targetMap.size();
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#isEmpty()
     */
    public boolean isEmpty() {
        return this.targetMap.isEmpty();
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        return this.targetMap.containsKey(key);
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        // Scans the forward map's values, so values left in sourceMap without keys are not
        // reported.
        return this.targetMap.containsValue(value);
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#values()
     */
    public Collection values() {
        return this.targetMap.values();
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#putAll(java.util.Map)
     */
    public void putAll(Map t) {
        // Keys are copied first and then put in the given map's iteration order, each through put
        // so the order list and reverse index stay in step.
        List keys = new ArrayList();
        keys.addAll(t.keySet());

        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            Object value = t.get(key);
            this.put(key, value);
        }
    }
    
    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#entrySet()
     */
    public Set entrySet() {
        return this.targetMap.entrySet();
    }
    
    public String toString() {
        return this.targetMap.toString();
    }

    /* (non-Javadoc)
     * @see com.drasalor.lago.lfc.copy.IBidirectionalMap#valueArray(java.lang.Class)
     */
    public Object[] valueArray(Class valueType) {
        Collection values = this.targetMap.values();
        // Values come in HashMap order and repeat once per key sharing them.
        return values.toArray((Object[]) Array.newInstance(valueType, values.size()));
    }
}
