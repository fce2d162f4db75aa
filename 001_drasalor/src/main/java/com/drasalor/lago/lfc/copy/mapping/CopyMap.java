package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.BidirectionalMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A copy map describes which base objects are copied to which base objects.
 * Copy maps may be directly constructed from base objects contained in the
 * object model and documents, and do not require the creation of actual
 * objects.
 *
 * A source object is a base object that is being copied. More or less than one
 * target items may be created from any given source item.
 *
 */
public class CopyMap<K> { //NOPMD
    /**
     * Each source key appears here once, in the order of its first add; this list gives
     * getSourceKeys its order.
     */
    private final List<K> keyOrder = new ArrayList<K>();
    /**
     * A live read-only view, so callers see later adds but cannot change the order themselves.
     */
    private final List<K> keyOrderView = Collections.unmodifiableList(keyOrder);
    private final ListMap<K, K> mappings = new ListMap<K, K>();

    /**
     * Adds a new mapping element from a source key to a target key.
     *
     * @param sourceKey the key of the copied item
     * @param targetKey the key of the item created from it
     */
    public void add(K sourceKey, K targetKey) {
        // A target list of size one after the add means this is the first target for the source
        // key; further targets for the same key leave keyOrder unchanged.
        if (mappings.add(sourceKey, targetKey).size() == 1) {
            keyOrder.add(sourceKey);
        }
    }

    /**
     * Retrieves the registered source items in the order they were added.
     *
     * @return an unmodifiable view of the source keys
     */
    public List<K> getSourceKeys() {
        // keyOrder is only modified via the add method!
        return keyOrderView;
    }

    /**
     * Returns all targets that exist for a given source key. Note, that source
     * key should be taken directly from the list returned by getSourceKeys.
     *
     * @param sourceKey the key of the copied item
     * @return the target keys mapped to the source key
     */
    public List<K> getTargetKeys(K sourceKey) {
        return mappings.get(sourceKey);
    }

    /**
     * True if the map does not contain any mappings.
     *
     * @return true if there are no mappings
     */
    public boolean isEmpty() {
        return mappings.isEmpty();
    }

    /**
     * Retrieves the copy map as a base key map.
     *
     * @param baseKeyAccessor the accessor passed to the base key map
     * @return a map from target keys to source keys
     */
    public BaseKeyMap asBaseKeyMap(BaseKeyMap.IBaseKeyAccessor baseKeyAccessor) {
        // Sources are visited in getSourceKeys order, and each of their targets is put with the
        // source as its value.
        BaseKeyMap map = new BaseKeyMap(baseKeyAccessor); //NOPMD
        for (K sourceKey : getSourceKeys()) {
            for (K targetKey : getTargetKeys(sourceKey)) {
                map.put(targetKey, sourceKey);
            }
        }
        return map;
    }

    /**
     * Retrieves the copy map as a bidirectional key map.
     *
     * @return a map from target keys to source keys
     */
    @Deprecated
    public BidirectionalMap asBidirectionalMap() {
        // Built the same way as asBaseKeyMap: each target key is put with its source key, in
        // source add order.
        BidirectionalMap map = new BidirectionalMap();
        for (K sourceKey : getSourceKeys()) {
            for (K targetKey : getTargetKeys(sourceKey)) {
                map.put(targetKey, sourceKey);
            }
        }
        return map;
    }

    // -------------------------------------------------------------
    // Utility methods
    // -------------------------------------------------------------

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Walks mappings.keySet() instead of getSourceKeys, so the output order follows the
        // ListMap and not the add order.
        for (K sourceKey : mappings.keySet()) {
            if (buf.length() > 0) {
                buf.append("\n");
            }
            buf.append(sourceKey);
            buf.append(" => ");
            buf.append(mappings.get(sourceKey));
        }
        return buf.toString();
    }

}
