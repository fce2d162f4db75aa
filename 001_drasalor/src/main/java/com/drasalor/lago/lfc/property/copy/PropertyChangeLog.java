/*
 * Records what a property copy did: newly created property keys, each paired with the source key
 * it came from, plus a duplicate-free list of existing keys that were updated. toDataSetArray
 * flattens both into one AflKeyObj array, and addDataSetArray, also used by the array constructor,
 * reads that layout back. A log can thus travel as an array and be rebuilt, or be merged into
 * another with addAll.
 */
package com.drasalor.lago.lfc.property.copy;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.model.datasets.AflKeyObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dokumentiert die durchgefuehrten Operationen beim Kopieren von Properties.
 */
public final class PropertyChangeLog
{
    /**
     * Keeps insertion order; every addition checks contains first, so a key equal to one already
     * present is not added again.
     */
    private List<AflKeyObj> updatedAflKeys = new ArrayList<AflKeyObj>();
    /**
     * Maps each new target property key to its source key; package-visible, which lets addAll read
     * another instance's map directly.
     */
    BidirectionalMap2<AflKeyObj, AflKeyObj> newAflKeys
            = new BidirectionalMap2<AflKeyObj, AflKeyObj>(
            AflKeyObj.class, AflKeyObj.class);

    public PropertyChangeLog()
    {
    }

    public PropertyChangeLog(AflKeyObj[] changeLog)
    {
        addDataSetArray(changeLog);
    }

    public void clear()
    {
        newAflKeys.clear();
        updatedAflKeys.clear();
    }

    public List<AflKeyObj> getUpdatedAflKeys()
    {
        // Returns the field itself, so changes made by a caller show up in this log.
        return updatedAflKeys;
    }

    public void addNewAflKey(AflKeyObj newProKey, AflKeyObj sourceProKey)
    {
        newAflKeys.put(newProKey, sourceProKey);
    }

    public BidirectionalMap2<AflKeyObj, AflKeyObj> getNewAflKeys()
    {
        return newAflKeys;
    }

    public void addUpdatedAflKey(AflKeyObj proKey)
    {
        if (!updatedAflKeys.contains(proKey))
        {
            updatedAflKeys.add(proKey);
        }
    }

    public void addUpdatedAflKeys(AflKeyObj[] proKeys)
    {
        for (int i = 0; i < proKeys.length; i++)
        {
            if (!updatedAflKeys.contains(proKeys[i]))
            {
                updatedAflKeys.add(proKeys[i]);
            }
        }
    }

    public void addAll(PropertyChangeLog changeLog)
    {
        newAflKeys.putAll(changeLog.newAflKeys);
        for (int i = 0; i < changeLog.updatedAflKeys.size(); i++)
        {
            addUpdatedAflKey(changeLog.updatedAflKeys.get(i));
        }
    }

    private AflKeyObj createSeparator()
    {
        // Der artkey ist -1, da ein gueltiger key kein negatives artkey
        // besitzt
        return new AflKeyObj(-1, 0, 0);
    }

    private boolean isSeparator(DataSetKey entry)
    {
        return entry instanceof AflKeyObj
                && ((AflKeyObj) entry).getAflartkeyi() == -1;
    }

    public AflKeyObj[] toDataSetArray()
    {
        // Layout: for each new key its source key, then the new key, then one separator, then
        // every updated key. Example: two new keys and three updated keys give 2*2+1+3 = 8
        // entries.
        int size = newAflKeys.size() * 2 + 1 + updatedAflKeys.size();
        AflKeyObj[] result = new AflKeyObj[size];
        int index = 0;
        for (Iterator<AflKeyObj> newAflKeyIter
                = newAflKeys.keySet().iterator(); newAflKeyIter.hasNext();)
        {
            AflKeyObj newAflKey = newAflKeyIter.next();
            AflKeyObj sourceProKey = newAflKeys.get(newAflKey);
            result[index++] = sourceProKey;
            result[index++] = newAflKey;
        }
        result[index++] = createSeparator();
        for (int i = 0; i < updatedAflKeys.size(); i++)
        {
            result[index++] = updatedAflKeys.get(i);
        }
        return result;
    }

    public void addDataSetArray(AflKeyObj[] changeLog)
    {
        if (changeLog == null)
        {
            return;
        }
        AflKeyObj sourceAflKey = null;
        int index = 0;
        // Entries before the first separator alternate source key and new key, matching
        // toDataSetArray; a final source key without a partner is dropped.
        while (index < changeLog.length && !isSeparator(changeLog[index]))
        {
            if (sourceAflKey == null)
            {
                sourceAflKey = changeLog[index++];
            }
            else
            {
                addNewAflKey(changeLog[index++], sourceAflKey);
                sourceAflKey = null;
            }
        }
        // Steps over the separator, or past the end if there was none; reading updated keys stops
        // at the end or at another separator.
        index++; // Separator
        while (index < changeLog.length && !isSeparator(changeLog[index]))
        {
            addUpdatedAflKey(changeLog[index++]);
        }
    }
}
