package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.Collections;
import java.util.List;

/**
 * @param <T>
 *            the dataset type
 */
public interface ITableHierarchyValueProvider<T extends DataSet> {

    /**
     * build the headers for the table
     * 
     * @param dataSets
     *            the datasets
     * @return List of header names
     */
    List<String> getHeaders(List<String> fieldNames, List<T> dataSets);

    /**
     * build the generic headers for the table (like wzwerg, fgleju, etc)
     * 
     * @param dataSets
     *            the datasets
     * @return List of header names
     */
    List<String> getGenericPropertiesHeaders(T[] dataSets);

    /**
     * builds a record of table line
     * 
     * @param dataSet
     *            the dataset
     * @return List of values for single row
     */
    List<String> getValues(List<String> fieldNames, T dataSet);

    /**
     * gets the generated Unique key of the current dataset to map to hierarchy
     * 
     * @param dataSet
     *            the dataset
     *
     * @return hierarchical parent key
     */
    String getParentKey(T dataSet);

    /**
     * gets the children datasets
     * 
     * @param dataSet
     *            the dataset
     * @return child datasets
     */
    List<T> getSubChildren(T dataSet);

    /**
     * gets the depth of children
     * 
     * @return depth of calculation
     */
    int getMaxSubChildrenDepth();

    /**
     * generates a new key
     * 
     * @param dataSet
     *            the dataset
     * @param additionalId
     *            additional identifier
     *
     * @return generated key
     */
    String generateKey(final T dataSet, final String additionalId);

    /**
     * @param ds the dataset
     * @param dataSet the subdataset
     * @return returns additional headers with the specified dataset
     */
    default <V extends DataSet> List<String> getAdditionalHeaders(final V ds, final T dataSet) {
        // Default for providers without extra headers: no columns are added. The list from
        // Collections.emptyList is immutable, so callers must copy it before adding entries.
        return Collections.emptyList();
    }

}
