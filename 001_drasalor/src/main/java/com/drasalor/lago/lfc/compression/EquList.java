/*
 * Collects integer key arrays and turns them into equivalence groups. evaluate replaces the stored
 * arrays with disjoint, sorted groups of keys that occur in exactly the same input arrays. When a
 * default key is given, it is moved to the front of its group. find and get then read those
 * groups.
 */
package com.drasalor.lago.lfc.compression;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EquList
{
    /**
     * Equal arrays collapse only as far as IntArray's equals and hashCode treat them as equal.
     */
    private Set<IntArray> equList = new HashSet<IntArray>();

    public boolean isEmpty()
    {
        return this.equList.isEmpty();
    }

    public void add(IntArray array)
    {
        SafeGuard.notNull(array, "Missing input data");
        this.equList.add(array);
    }

    public void evaluate(int defKavKey)
    {
        IntArray allArray = new IntArray();
        IntArray handArray = new IntArray();
        Set<IntArray> newEquList = new HashSet<IntArray>();
        // Union of the keys of every stored array; each key is then grouped exactly once.
        for(IntArray array : this.equList)
            allArray.addAllUni(array.getArray());
        // Each key not yet handled starts a new group, and it always joins that group because it
        // matches itself.
        for(int nInx1 = 0; nInx1 < allArray.size(); nInx1++)
        {
            Integer intKey1 = allArray.get(nInx1);
            if(handArray.contains(intKey1))
                continue;
            IntArray equArray = new IntArray();
            for(int nInx2 = 0; nInx2 < allArray.size(); nInx2++)
            {
                Integer intKey2 = allArray.get(nInx2);
                if(handArray.contains(intKey2))
                    continue;
                boolean isFound1 = false;
                boolean isFound2 = false;
                // Two keys are equivalent only if every list contains both or neither of them
                for(Iterator<IntArray> iter = this.equList.iterator(); ((isFound1 && isFound2) || (!isFound1 && !isFound2)) && iter.hasNext();)
                {
                    IntArray array = iter.next();
                    isFound1 = array.contains(intKey1);
                    isFound2 = array.contains(intKey2);
                }
                // Example: lists {1,2,3} and {2,3}. Keys 1 and 2 split on the second list. Keys 2
                // and 3 appear together in both lists. The result is the groups {1} and {2,3}.
                if((isFound1 || isFound2) && !(isFound1 && isFound2))
                    continue;
                equArray.add(intKey2);
                handArray.add(intKey1);
                handArray.add(intKey2);
            }
            if(equArray.size() != 0)
            {
                Arrays.sort(equArray.getArray());
                boolean isFound = false;
                for(Iterator<IntArray> iter = newEquList.iterator(); !isFound && iter.hasNext();)
                {
                    IntArray array = iter.next();
                    isFound = array.equals(equArray);
                }
                if(!isFound)
                {
                    equArray.sort();
                    // A default key of 0 means none is set. For group [3,5,7] with default 5, find
                    // returns 1, giving [5,3,7]. An index of 0 or below leaves the order
                    // unchanged.
                    if(defKavKey != 0 && equArray.size() > 1)
                    {
                        int defKavIdx = equArray.find(defKavKey);
                        if(defKavIdx > 0)
                        {
                            equArray.removeByIndex(defKavIdx);
                            equArray.insertAt(0, defKavKey);
                        }
                    }
                    newEquList.add(equArray);
                }
            }
        }
        // The input arrays are discarded, so a later evaluate works on the groups.
        this.equList = newEquList;
    }

    public IntArray find(int key)
    {
        // Groups are disjoint after evaluate, so at most one can match. Before evaluate, the first
        // match in set iteration order is returned, or null.
        return this.equList.stream().filter((a) -> a.contains(key)).findFirst().orElse(null);
    }

    public ArrayList<IntArray> get()
    {
        // The list is new, but its elements are the stored arrays themselves, in set iteration
        // order.
        return new ArrayList<IntArray>(this.equList);
    }

    @Override
    public String toString()
    {
        return String.valueOf(this.equList);
    }
}
