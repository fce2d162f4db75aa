/*
 * Persists a generic property row (PflData) owned by an element, using the same hooks as the other
 * persistables. beforePersist stamps the current database date, merge resolves version conflicts
 * through the generic DataSetMerger, and afterPersist does nothing. Scope application forwards the
 * edited row through GenericPropertyForwardScope, using the master data accessor given at
 * construction.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetMerger;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IGenPropertyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.generic.GenericPropertyForwardScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

public class PersistableGenProperty extends AbstractPersistable<PflData, IGenPropertyAccessor> {

    private final SQLAccess sqlAcc;
    private IMasterDataAccessor masterData;

    public PersistableGenProperty(SQLAccess sqlAcc, IMasterDataAccessor masterData) {
        this.sqlAcc = sqlAcc;
        this.masterData = masterData;
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        // The owner is fixed to Element, so only element-owned generic properties are forwarded.
        GenericPropertyForwardScope forward = new GenericPropertyForwardScope(GenericPropertyOwnerEnum.Element, masterData);
        forward.init(scopeInfo, null);
        forward.updateAll(sqlAcc, getEditedDataSet(), false, false);
    }

    @Override
    public int[] beforePersist() throws ComoException {
        getEditedDataSet().setPfldlad(sqlAcc.getCurrentDate());
        // Returns a one-element array; the caller interprets the value.
        return new int[] { 6 };
    }

    @Override
    public PflData merge(DataSet nonConflictingDataSet) throws ComoException {
        // Uses the generic DataSetMerger on the edited, original and non-conflicting rows rather
        // than a type-specific merger, and the cast assumes the result is a PflData.
        return (PflData)new DataSetMerger(getEditedDataSet(), getOriginalDataSet(), nonConflictingDataSet, new int[] { 5 }).merge();
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        // No uniqueness rule applies, so every update is allowed.
        return true;
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        return getEditedDataSetAccessor().getPropertyType().getFields();
    }

    @Override
    public PflData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getGenProperty();
    }

    @Override
    public void afterPersist() throws ComoException {
        // do nothing
    }

}
