package com.drasalor.lago.lfc.compression2.model;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.Set;

/**
 * Interface for comparators. Two {@link CompressorObject} records
 * are equivalent in the current context if their property fields
 * do not differ for given field Ids.
 * 
 */
public interface IContentComparator<T extends DataSet> {
    
    /**
     * Compares two datasets in the current context.
     * @param dataSet1 1st dataset
     * @param dataSet2 2nd dataset
     * @param propertyUserFields user fields for property usermax of the current context
     * @param compareOnlyUserFields indicates whether to compare only the fields in propertyUserFields (if true) or all other fields (if false) 
     */
    public boolean compareContent(T dataSet1, T dataSet2, Set<Integer> propertyUserFields, boolean compareOnlyUserFields);
}
