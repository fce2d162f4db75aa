/*
 * Defines a generic create, update and delete contract over DataSet subtypes, each offered for one
 * entry, as a list from one dataset, or for a list of datasets. Every default ignores its argument
 * and returns an empty result, so implementers override only the operations they support.
 */
package com.drasalor.common.interfaces;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.List;
import java.util.Optional;

public interface IDataHandler<T extends DataSet> {



    /**
     * The default returns an empty Optional, even for a null argument.
     */
    default Optional<T> createEntry(T dataSet) throws ComoException {
        return Optional.empty();
    }
    /**
     * The default List.of() is immutable, so callers that add to the result get
     * UnsupportedOperationException.
     */
    default List<T> createEntries(T dataset) throws ComoException {
        return List.of();
    }
    /**
     * The default never reads the argument, so a null list yields an empty list rather than an
     * exception.
     */
    default List<T> createEntries(List<T> datasets) throws ComoException {
        return List.of();
    }

    default Optional<T> updateEntry(T dataSet) throws ComoException {
        return Optional.empty();
    }
    default List<T> updateEntries(T dataset) throws ComoException {
        return List.of();
    }
    default List<T> updateEntries(List<T> datasets) throws ComoException {
        return List.of();
    }

    default Optional<T> deleteEntry(T dataSet) throws ComoException {
        return Optional.empty();
    }
    default List<T> deleteEntries(T dataset) throws ComoException {
        return List.of();
    }
    default List<T> deleteEntries(List<T> datasets) throws ComoException {
        return List.of();
    }




}
