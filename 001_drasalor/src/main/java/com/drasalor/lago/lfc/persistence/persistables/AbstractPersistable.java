/*
 * Holds the edited-data accessor, the original data set and a force-update flag for one persist
 * operation. It implements the scope, uniqueness and writable-field steps of Persistable by
 * delegating to subclass hooks. setDataSetContext must come first, because every accessor-based
 * method dereferences editedDataSetAccessor. Scope application passes only a non-empty filtered
 * scope to doApplyScope. The uniqueness check turns a false hook result into an exception.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.accessors.IScopeAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.persistence.Persistable;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.stream.IntStream;

/**
 * Base class for all Persistable classes.
 * 
 * Subclasses need to implement the {@link #doApplyScope(ScopeInfo)},
 * {@link #doCheckUniqueness(KeyInfo)} and {@link #doGetFields()} methods.
 *
 * @param <T> Type of editedDataSet
 * @param <I> Type of accessor fetched.
 */
public abstract class AbstractPersistable<T extends DataSet, I extends IScopeAccessor> implements Persistable {
    
    private I editedDataSetAccessor;  //contains editedDataSet and scopeInfo and is the base for the result
    protected T originalDataSet;
    
    /**
     * Returned by isForceUpdate here; subclasses that override isForceUpdate with their own field
     * no longer read it.
     */
    private boolean forceUpdate;

    
    public void setDataSetContext(I editedDataSetAccessor, T originalDataSet) {
        this.editedDataSetAccessor = editedDataSetAccessor;
        this.originalDataSet = originalDataSet;
    }

    public I getEditedDataSetAccessor() throws ComoException{
        return editedDataSetAccessor;
    }

    @Override
    public void applyScope() throws ComoException {
        // Reads the scope info without a null check, so a null from the accessor fails here;
        // isApplyScope does the same filtering with null and empty guards.
        ScopeInfo scopeInfo = getEditedDataSetAccessor().getScopeInfo();
        FieldScopeEnum[] scopes = getEditedDataSetAccessor().getScopes();
        scopeInfo = scopeInfo.filterFields(scopes);

        // Skips the hook when filtering left nothing, e.g. three scope fields with none matching
        // the scopes give size 0.
        if (scopeInfo.size() > 0) {
            doApplyScope(scopeInfo);
        }
    }

    protected abstract void doApplyScope(ScopeInfo scopeInfo) throws ComoException;

    @Override 
    public void editedDataSetChanged(DataSet changed) throws ComoException {
        getEditedDataSet().assign(changed);
    }

    /**
     * Returns the original data set, as set via the data set context.
     */
    @Override 
    public T getOriginalDataSet() throws ComoException {
        return originalDataSet;
    }

    @Override 
    public void checkUniqueness() throws ComoException {
        KeyInfo keyInfo = getEditedDataSetAccessor().getKeyInfo();
        // A false hook result becomes an exception with the external-key error type, so a
        // violation never returns normally.
        if (!doCheckUniqueness(keyInfo)) {
            throw new ComoException("Data violates uniqueness constraints.", ErrorType.EXTERNALKEY_NOT_UNIQUE);
        }
    }

    protected abstract boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException;

    @Override 
    public int[] getWritableFields() throws ComoException {
        ILagoField[] fields = doGetFields();
        // A null field list means the subclass has no field definitions, and null is passed on
        // instead of an index array.
        if (fields == null) {
            return null;
        }
        // Indices come from the edited data set's field count, not from the returned fields: five
        // fields give {0, 1, 2, 3, 4}.
        int numFields = getEditedDataSet().numFields();
        IntArray indexarr = new IntArray(numFields);

        // all fields of the edited data set are writable
        IntStream.range(0, numFields).forEach(indexarr::add);

        return indexarr.toArray();
    }

    protected boolean isPiMediaAndFieldUniqueAndEmpty(ILagoField field) throws ComoException {
        return false;
    }

    protected abstract ILagoField[] doGetFields() throws ComoException;

    @Override
    public boolean isApplyScope() throws ComoException {
        // Returns true only under the same condition that makes applyScope call doApplyScope, with
        // early false on null or empty inputs.
        ScopeInfo scopeInfo = getEditedDataSetAccessor().getScopeInfo();
        if (scopeInfo == null || scopeInfo.isEmpty()){
            return false;
        }
        FieldScopeEnum[] scopes = getEditedDataSetAccessor().getScopes();
        if (scopes == null || scopes.length == 0){
            return false;
        }
        scopeInfo = scopeInfo.filterFields(scopes);
        return scopeInfo.size() != 0;
    }

    @Override
    public boolean isTransaction() throws ComoException {
        return true;
    }

    @Override
    public boolean isUniquenessCheck() throws ComoException {
        KeyInfo keyInfo = getEditedDataSetAccessor().getKeyInfo();
        // A null key info or one with no entries turns the uniqueness check off.
        return keyInfo != null && keyInfo.size() > 0;
    }

    @Override
    public boolean isForceUpdate() throws ComoException { return forceUpdate; }

    /**
     * Marker for enabling force updates.
     */
    public void setForceUpdate(boolean forceUpdate) { this.forceUpdate = forceUpdate; }
}
