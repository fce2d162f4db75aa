/*
 * Persists an element row (ProData) together with its description blob. beforePersist stamps the
 * edited row with the database's current date. afterPersist then saves or deletes a changed
 * description, optionally recalculates component placement, and optionally erases squinch data
 * when getProsnei or getProsnli differ between the original and edited rows. Scope application
 * forwards the edited element to its scope targets and, when catalog scope is among the scopes,
 * spreads the description to the catalog variants. keepComponentPlacement and eraseSquinchData are
 * read in afterPersist, so callers must set them before the persist runs.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.accessors.IElementAccessor;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.element.ElementDescription;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.element.ElementMerger;
import com.drasalor.lago.lfc.element.ElementUniqueness;
import com.drasalor.lago.lfc.element.squinch.SquinchDataEraser;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PersistableElement extends AbstractPersistableWithBlob<ProData, IElementAccessor> {

    private final SQLAccess sqlAcc;
    /**
     * Starts false and is only read and written through the overridden
     * isForceUpdate/setForceUpdate pair.
     */
    private boolean forceUpdate;
    /**
     * Starts true, so component placement is left untouched unless a caller clears this flag
     * before afterPersist runs.
     */
    private boolean keepComponentPlacement;
    /**
     * Not set in the constructor, so it defaults to false and squinch data is kept unless a caller
     * enables it.
     */
    private boolean eraseSquinchData;

    public PersistableElement(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        this.forceUpdate = false;
        this.keepComponentPlacement = true;
    }

    @Override
    public void afterPersist() throws ComoException {
        // Nothing is written when there is no edited blob or the description is unchanged, so an
        // untouched description causes no database access.
        if ((getEditedBlob() != null) && (!ElementDescription.isEqualDescriptions(getOriginalBlob(), getEditedBlob()))) {
            // A null or zero-length blob means the description was cleared, so the stored row is
            // deleted by element key and kav key instead of an empty blob being saved.
            if ((getEditedBlob().getBloblob() == null) || (getEditedBlob().getBloblob().length == 0)) {
                ElementDescription.delete(sqlAcc, getEditedDataSet().getProkeyi(), getEditedDataSet().getProkavkeyi());
            } else {
                DataHandler.saveRow(getEditedBlob(), sqlAcc);
            }
        }
        if (!isKeepComponentPlacement()) {
            ComponentPlacementUpdater componentPlacementUpdater = new ComponentPlacementUpdater(sqlAcc);
            componentPlacementUpdater.updatePlacement(getOriginalDataSet(), getEditedDataSet());
        }
        if (eraseSquinchData) {
            // Erasing happens only when one of the two prosn values actually changed, and it is
            // keyed by the original element key.
            if ((getOriginalDataSet().getProsnei() != getEditedDataSet().getProsnei()) || (getOriginalDataSet().getProsnli() != getEditedDataSet().getProsnli())) {
                SquinchDataEraser squinchDataEraser = new SquinchDataEraser(sqlAcc);
                squinchDataEraser.eraseAll(getOriginalDataSet().getProkeyi());
            }
        }
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        ElementForwardScope forward = new ElementForwardScope(ScopeSettings.newInstance(sqlAcc));
        forward.init(scopeInfo, null);
        // The element rows are forwarded first, so the description propagation in
        // applyDescriptionScope runs after them.
        forward.updateAll(sqlAcc, getEditedDataSet(), false, true);
        applyDescriptionScope();
    }

    /**
     * Propagates the description only when SCOPE_CATALOG is among the accessor's scopes; for
     * example, scopes {SCOPE_VARIANT} leave isCatalogScope false and the method does nothing.
     */
    private void applyDescriptionScope() throws ComoException {
        FieldScopeEnum[] scopes = getEditedDataSetAccessor().getScopes();
        boolean isCatalogScope = false;
        for (int i = 0; i < scopes.length; i++) {
            if (scopes[i].equals(FieldScopeEnum.SCOPE_CATALOG)) {
                isCatalogScope = true;
                break;
            }
        }
        if ((getEditedBlob() != null) && (!ElementDescription.isEqualDescriptions(getOriginalBlob(), getEditedBlob())) && isCatalogScope) {
            if ((getEditedBlob().getBloblob() == null) || (getEditedBlob().getBloblob().length == 0)) {
                // An emptied description is deleted by the original element key alone, whereas
                // afterPersist also passes the kav key.
                ElementDescription.delete(sqlAcc, getOriginalDataSet().getProkeyi());
            } else {
                ElementForwardScope forward = new ElementForwardScope(ScopeSettings.newInstance(sqlAcc));
                // Looks up the catalog-scope variants of the original element's key and copies the
                // edited blob to each of them.
                KavKeyObj[] variants = forward.getScopeVariants(sqlAcc, FieldScopeEnum.SCOPE_CATALOG, getOriginalDataSet().createKeyObj());
                ElementDescription.copy(sqlAcc, getEditedBlob(), variants);
            }
        }
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public void setForceUpdate(boolean enable) {
        forceUpdate = enable;
    }

    public boolean isKeepComponentPlacement() {
        return keepComponentPlacement;
    }

    public void setKeepComponentPlacement(boolean enable) {
        keepComponentPlacement = enable;
    }

    public boolean isEraseSquinchData() {
        return eraseSquinchData;
    }

    public void setEraseSquinchData(boolean eraseSquinchData) {
        this.eraseSquinchData = eraseSquinchData;
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        ElementUniqueness uniqueness = new ElementUniqueness(keyInfo);
        return uniqueness.mayUpdate(sqlAcc, getEditedDataSet());
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        ILagoField[] fields;
        // Page elements return null without consulting the element type; every other kind must
        // have an element type, or INCONSISTENT_DATA is thrown.
        if (getOriginalDataSet().getProtyps() == ElementKindEnum.KIND_PAGE.value) {
            fields = null; // pages are handled in a special way
        } else {
            ElementType elementType = getEditedDataSetAccessor().getElementType();
            if (elementType == null) {
                throw new ComoException("Element type missing.", ErrorType.INCONSISTENT_DATA);
            }
            fields = elementType.getFields();
        }
        return fields;
    }

    @Override
    public int[] beforePersist() throws ComoException {
        getEditedDataSet().setProdlad(sqlAcc.getCurrentDate());
        // Returns a one-element array like the other persistables; the caller interprets the
        // value.
        return new int[] { 42 };
    }

    @Override
    public ProData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getElement();
    }

    @Override
    public ProData merge(DataSet nonConflictingDataSet) throws ComoException {
        // Three-way merge of the edited, original and non-conflicting rows; the cast throws
        // ClassCastException if the non-conflicting row is not a ProData.
        ElementMerger merger = new ElementMerger(getEditedDataSet(), getOriginalDataSet(), (ProData)nonConflictingDataSet);
        merger.merge();
        return merger.getMergedElement();
    }

}
