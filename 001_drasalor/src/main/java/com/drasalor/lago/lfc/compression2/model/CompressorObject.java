/*
 * Shared base for the compressor's row-holding objects. It keeps the user-field info and identity
 * flag that the owner passes down, compares single fields, and turns rows into equivalence arrays
 * that are added to an EquList. getEquArray collects one key per row, while getEquListContent
 * compares every pair of rows through an IContentComparator and records which rows match.
 * addToEquList drops empty arrays and logs each array it adds through the optional logging
 * handler.
 */
package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.compression.UserFieldInfo;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class CompressorObject<T extends DataSet>
{
    private UserFieldInfo userFieldInfo;
    /**
     * When true, string-typed fields are compared with String.equals instead of FieldComparator.
     */
    private boolean compareByIdentity;
    
    public UserFieldInfo getUserFieldInfo()
    {
        return userFieldInfo;
    }

    public void setUserFieldInfo(UserFieldInfo userFieldInfo)
    {
        this.userFieldInfo = userFieldInfo;
    }
    
    public boolean isCompareByIdentity()
    {
        return compareByIdentity;
    }

    public void setCompareByIdentity(boolean compareByIdentity)
    {
        this.compareByIdentity = compareByIdentity;
    }

    /**
     * The subclasses' compareContent calls this for each field they do not skip.
     */
    public final boolean compareContent(final T d1, final T d2, int nFieldIdx)
    {
        // field type 14: compare string fields exactly
        if(compareByIdentity && d1.getFieldType(nFieldIdx) == 14)
        {
            String s1 = d1.getStringField(nFieldIdx);
            String s2 = d2.getStringField(nFieldIdx);
            return s1.equals(s2);
        }
        return FieldComparator.equalsField(d1, d2, nFieldIdx);
    }
    
    /**
     * An empty array is neither logged nor added; a non-empty array is added whether or not a
     * handler is present, and only the logging depends on the handler.
     */
    protected static void addToEquList(final EquList equList, final EquArray equArray, final ILoggingHandler messageHandler, final int nObjKey, final String sObjName)
    {
        if (!equArray.isEmpty())
        {
            log(equArray, messageHandler, nObjKey, sObjName);
            equList.add(equArray);
        }
    }
    
    public static void log(final EquArray equArray, final ILoggingHandler messageHandler, final int nObjKey, final String sObjName)
    {
        if (!equArray.isEmpty() && messageHandler != null)
        {
            // Example: name A, key 7 and an array holding 3 and 1 give a line break, a space, then
            // A: 7 [1, 3]. The sorted list is a new list, so the array keeps its own order.
            final StringBuilder sb = new StringBuilder("\n ");
            sb.append(sObjName);
            sb.append(": ");
            sb.append(nObjKey);
            sb.append(" ");
            sb.append(equArray.stream().sorted().collect(Collectors.toList()));
            messageHandler.log(sb.toString());
        }
    }
    
    /**
     * Writes the action, the object name with its key, and one named variant key.
     */
    protected static void log(final String sAction, final ILoggingHandler messageHandler, final int nObjKey, final String sObjName, final int nVarKey, final String sVarName)
    {
        if (messageHandler != null)
        {
            final StringBuilder sb = new StringBuilder("\n ");
            sb.append(sAction);
            sb.append(" ");
            sb.append(sObjName);
            sb.append(": ");
            sb.append(nObjKey);
            sb.append(" ");
            sb.append(sVarName);
            sb.append(": ");
            sb.append(nVarKey);
            messageHandler.log(sb.toString());
        }
    }

    /**
     * Same as the previous overload, with a second name and value pair appended.
     */
    protected static void log(final String sAction, final ILoggingHandler messageHandler, final int nObjKey, final String sObjName, final int nVarKey, final String sVarName, final int nVarKeys, final String sVarNames)
    {
        if (messageHandler != null)
        {
            final StringBuilder sb = new StringBuilder("\n ");
            sb.append(sAction);
            sb.append(" ");
            sb.append(sObjName);
            sb.append(": ");
            sb.append(nObjKey);
            sb.append(" ");
            sb.append(sVarName);
            sb.append(": ");
            sb.append(nVarKey);
            sb.append(" ");
            sb.append(sVarNames);
            sb.append(": ");
            sb.append(nVarKeys);
            messageHandler.log(sb.toString());
        }
    }
    
    protected <D extends DataSet> EquArray getEquArray(final List<D> dataSetArray, final Function<D, Integer> getIdx)
    {
        final EquArray equArray = new EquArray();

        // One entry per row, in list order, read through getIdx.
        dataSetArray.forEach(d -> 
        {
            equArray.add(getIdx.apply(d));
        });

        return equArray;
    }
    
    protected static <T extends DataSet> void getEquListContent(final List<T> dataSetArray, final int fieldIdx, final EquList equList, final ILoggingHandler messageHandler, final Set<Integer> set, final IContentComparator<T> comparator, boolean compareOnlyUserFields, final int objKey, final String objName)
    {
        final int nDataSetArraySize = dataSetArray.size();
        final EquArray[] equArrays = new EquArray[nDataSetArraySize];
        
        // Each row's array starts with its own key, so it is never empty and every row adds an
        // array to the list.
        for(int nIdx = 0; nIdx < nDataSetArraySize; nIdx++)
        {
            final EquArray equArray = new EquArray();
            final T dataSet = dataSetArray.get(nIdx);
            equArray.add(Integer.valueOf(dataSet.getLongField(fieldIdx)));
            equArrays[nIdx] = equArray; 
        }
        
        for(int nInx = 0; nInx < nDataSetArraySize; nInx++)
        {
            final T d1 = dataSetArray.get(nInx);
            
            // Each unordered pair is compared once, with the earlier row as d1, so n rows give
            // n(n-1)/2 calls, and a match is recorded on both sides. Example: keys 10, 20, 30
            // where only the first and third rows match give the arrays [10, 30], [20] and [30,
            // 10].
            for(int nIny = nInx + 1; nIny < nDataSetArraySize; nIny++)
            {
                final T d2 = dataSetArray.get(nIny);
    
                if(comparator.compareContent(d1, d2, set, compareOnlyUserFields))
                {
                    equArrays[nInx].add(Integer.valueOf(d2.getLongField(fieldIdx)));
                    equArrays[nIny].add(Integer.valueOf(d1.getLongField(fieldIdx)));
                }
            }
        }
        
        for(final EquArray equArray : equArrays)
        {
            addToEquList(equList, equArray, messageHandler, objKey, objName);
        }
    }
}
