/*
 * Persists a document: the edited document comes from the document accessor, fields from the
 * catalog type's document fields, and uniqueness always passes. Before writing it stamps the
 * current date. After writing it can move the document and all its layout variants to a new
 * template. Force update and template update are settable flags that the constructor initialises.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IDocumentAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.document.DocumentForwardScope;
import com.drasalor.lago.lfc.document.DocumentMerger;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantUpdater;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

public class PersistableDocument extends AbstractPersistable<DokData, IDocumentAccessor> {

    private final SQLAccess sqlAcc;
    private boolean forceUpdate;
    /**
     * When false, afterPersist writes no template change even if the template key differs.
     */
    private boolean updateDocumentTemplate;

    public PersistableDocument(SQLAccess sqlAcc, boolean forceUpdate, boolean updateDocumentTemplate) {
        this.sqlAcc = sqlAcc;
        this.forceUpdate = forceUpdate;
        this.updateDocumentTemplate = updateDocumentTemplate;
    }

    public boolean isUpdateDocumentTemplate() {
        return updateDocumentTemplate;
    }

    public void setUpdateDocumentTemplate(boolean enable) {
        this.updateDocumentTemplate = enable;
    }

    @Override
    public void afterPersist() throws ComoException {
        doDocumentTemplateChange();
    }

    /**
     * Updates only the template key column of the row whose document key matches, then sets the
     * same template on every layout variant of the document.
     */
    private void doDocumentTemplateChange() throws ComoException {
        // Runs only when the original and edited template keys differ and the flag is set; both
        // data sets must be non-null here.
        if (getOriginalDataSet().getDokvgbkeyi() != getEditedDataSet().getDokvgbkeyi() && updateDocumentTemplate) {
            
            // Druckvorlage wechseln 
            DataSetUtils.update(new DokData.Builder()
                    .setDokvgbkeyi(getEditedDataSet().getDokvgbkeyi())
                    .build())
                    .bind(new DokData[]{new DokData.Builder()
                                .setDokkeyi(getEditedDataSet().getDokkeyi())
                                .build()})
                    .execute(sqlAcc);

            // Druckvorlage auch für alle Layoutvarianten setzen
            DocumentVariantUpdater.setTemplateForAllVariants(sqlAcc, getEditedDataSet().createKeyObj(), 
                    new VgbKeyObj(getEditedDataSet().getDokvgbkeyi()));
        }
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        // A fresh scope manager, initialised with the filtered scope info, is applied to the
        // edited document.
        DocumentForwardScope docScope = new DocumentForwardScope(ScopeSettings.newInstance(sqlAcc));
        docScope.init(scopeInfo, null);
        docScope.updateAll(sqlAcc, getEditedDataSet(), false, true);
    }

    @Override
    public int[] beforePersist() throws ComoException {
        // Stamps the database's current date on the edited document before it is written.
        getEditedDataSet().setDokdlad(sqlAcc.getCurrentDate());

        return new int[] { 13 };
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        CatalogType catalogType = getEditedDataSetAccessor().getCatalogType();
        return catalogType.getDocumentFields().getFields();
    }

    @Override
    public boolean isForceUpdate() { return forceUpdate; }

    @Override
    public void setForceUpdate(boolean enable) {
        this.forceUpdate = enable;
    }

    @Override
    public DokData merge(DataSet dbValue) throws ComoException {
        // Delegates to a static merge in edited, original, database order; the database value must
        // be a DokData.
        return DocumentMerger.merge(getEditedDataSet(), getOriginalDataSet(), (DokData) dbValue);
    }

    @Override
    public DokData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getDocument();
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        return true;
    }
}
