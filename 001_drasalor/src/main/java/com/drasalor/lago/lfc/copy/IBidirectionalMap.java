package com.drasalor.lago.lfc.copy;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A unique bidirectional mapping of {@link S} (source type) objects to {@link T} (target type) objects. The map ensures
 * that each {@link T} key in the map is associated to exactly one {@link S} value, which implies a uniqueness of keys.
 * Additionally, the map ensures that each {@link S} value in the map is associated to at least one {@link T} key, which
 * allows values to occur multiple times. Bidirectional access to keys is enabled.
 */
public interface IBidirectionalMap extends Map {
   
   /**
    * In BidirectionalMap2 a null filter selects all keys.
    */
   interface IKeyFilter {
      boolean matches(Object key);
   }

   @Override
   Set keySet();

   Set keySet(IKeyFilter filter);

   Object[] keyArray();

   /**
    * The returned array's component type is contentType.
    */
   Object[] keyArray(Class contentType);

   /**
    * In BidirectionalMap2 this follows key insertion order and is the live internal list.
    */
   List keyList();

   Object getKey(int index);

   Set valueSet();

   @Override
   Object put(Object key, Object value);

   @Override
   Object remove(Object key);

   @Override
   Object get(Object key);

   /**
    * Returns the keys mapped to value. BidirectionalMap2 returns an empty array for an unknown
    * value.
    */
   Object[] keyArray(Object value);

   Object[] keyArray(Object value, Class valueType);

   @Override
   void clear();

   @Override
   int size();

   @Override
   boolean isEmpty();

   @Override
   boolean containsKey(Object key);

   @Override
   boolean containsValue(Object value);

   @Override
   Collection values();

   /**
    * The returned array's component type is valueType and holds one entry per key.
    */
   Object[] valueArray(Class valueType);

   @Override
   void putAll(Map map);

   @Override
   Set entrySet();
}
