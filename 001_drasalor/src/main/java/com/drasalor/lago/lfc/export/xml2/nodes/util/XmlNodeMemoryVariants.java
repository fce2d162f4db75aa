/*
 * Groups qualified nodes by content equality in a ListMap keyed by XmlNodeMemory and records the
 * group ids that produced each node. addElement sets each node's variant-id check before it
 * becomes a key. With mergeVariants false, nodes that differ in VariantId therefore stay apart.
 * getGroupIds returns one id array per key, sorted by first id, and getGroupElement maps such an
 * array back to its node by its first id.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XmlNodeMemoryVariants {
    
    /**
     * Orders arrays by their first entry only; equal first entries compare as 0, and an empty
     * array would throw ArrayIndexOutOfBoundsException.
     */
    private static class IntArrayComparator implements Comparator<int[]> {

        public IntArrayComparator() {
        }
        
        @Override
        public int compare(int[] lhs, int[] rhs) {
            final int lhsId = lhs[0];
            final int rhsId = rhs[0];
            if (lhsId < rhsId) return -1;
            if (lhsId > rhsId) return 1;
            return 0;
        }
        
    }
    
    private final boolean                         checkVariantIds;
    
    private final ListMap<XmlNodeMemory, Integer> groups = new ListMap<>();
    
    private int                                   size;
    
    public XmlNodeMemoryVariants(boolean mergeVariants) {
        // Merging variants means ignoring VariantId in equality, so the check is the inverse of
        // the flag.
        this.checkVariantIds = !mergeVariants;
    }
    
    public void clear() {
        this.groups.clear();
        this.size = 0;
    }
    
    /**
     * Nodes that fail qualification are neither stored nor counted. The variant check must be set
     * before add because the key's equals depends on it.
     */
    public void addElement(int groupId, XmlNodeMemory node) {
        if (node.isQualifiedForDeltaExport()) {
            node.setEqualsChecksVariantId(checkVariantIds);
            groups.add(node, Integer.valueOf(groupId));
            // Counts added nodes, not distinct groups.
            size++;
        }
    }
    
    public List<int[]> getGroupIds() {
        final List<int[]> ids = new ArrayList<>();
        for (XmlNodeMemory element : groups.keySet()) {
            final IntArray idArr = new IntArray();
            for (Integer id : groups.get(element)) {
                idArr.add(id.intValue());
            }
            ids.add(idArr.toArray());
        }
        // Example: keys with ids [3,5] and [1] come out as [[1],[3,5]].
        Collections.sort(ids, new IntArrayComparator());
        return ids;
    }
    
    public XmlNodeMemory getGroupElement(int[] ids) {
        if (ids == null || ids.length == 0) return null;
        // Looks up the key by the first id only; null or empty input gives null.
        return groups.getKey(Integer.valueOf(ids[0]));
    }
    
    public int size() {
        return size;
    }
    
    /**
     * Flattens the ids of every key in keySet order, without sorting.
     */
    public int[] getVariants() {
        final IntArray array = new IntArray();
        for (XmlNodeMemory key : groups.keySet()) {
            for (int variant : groups.get(key)) {
                array.add(variant);
            }
        }
        return array.getArray();
    }
    
    /**
     * True if any stored node qualifies; the loop checks every node, and an empty set gives false.
     */
    public boolean isQualifiedForDeltaExport() {
        boolean qualified = false;
        for (XmlNodeMemory node : groups.keySet()) {
            if (node.isQualifiedForDeltaExport()) {
                qualified = true;
            }
        }
        return qualified;
    }
    
}
