/*
 * Records which source price each newly created target price came from, keyed by the target key,
 * and converts this record to and from a flat DataSetKey array.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Iterator;

public final class PriceChangeLog {

    /**
     * The key of the change log is the target price key.
     */
    private BidirectionalMap articleMap;
    
    public PriceChangeLog() {
        this.articleMap = new BidirectionalMap();
    }
    
    public PriceChangeLog(DataSetKey[] changeLog) {
        this();
        addDataSetArray(changeLog);
    }
    
    public void clear() {
        this.articleMap.clear();
    }
    
    /**
     * Returns the internal map itself, so changes made through it change this log.
     */
    public BidirectionalMap getNewPriceKeys() {
        return this.articleMap;
    }
    
    public void addNewPriceKey(PrsKeyObj newPriceKey, PrsKeyObj sourcePriceKey) {
        this.articleMap.put(newPriceKey, sourcePriceKey);
    }
    
    public void addAll(PriceChangeLog changeLog) {
        this.articleMap.putAll(changeLog.articleMap);
    }
    
    public DataSetKey[] toDataSetArray() {
        // Two slots per entry, filled as source key then target key, e.g. entries N1→S1 and N2→S2
        // give [S1, N1, S2, N2] in the key set's order.
        int size = this.articleMap.size() * 2;
        DataSetKey[] result = new DataSetKey[size];
        int index = 0;
        
        for (Iterator newPrsKeyIter = this.articleMap.keySet().iterator(); newPrsKeyIter.hasNext(); ) {
            PrsKeyObj newPrsKey = (PrsKeyObj) newPrsKeyIter.next();
            PrsKeyObj sourcePrsKey = (PrsKeyObj) this.articleMap.get(newPrsKey);
            
            result[index++] = sourcePrsKey;
            result[index++] = newPrsKey;
        }
        
        return result;
    }
    
    /**
     * Reads the pairs written by toDataSetArray: even positions hold source keys and odd positions
     * hold the target keys mapped to them; a null array adds nothing and an unpaired last element
     * is dropped.
     */
    public void addDataSetArray(DataSetKey[] changeLog) {
        if (changeLog == null) {
            return;
        }
        
        PrsKeyObj sourcePrsKey = null;
        
        for (int index = 0; index < changeLog.length; ) {
            if (sourcePrsKey == null) {
                sourcePrsKey = (PrsKeyObj) changeLog[index++];
            } else {
                addNewPriceKey((PrsKeyObj) changeLog[index++], sourcePrsKey);
                sourcePrsKey = null;
            }
        }
    }
}
