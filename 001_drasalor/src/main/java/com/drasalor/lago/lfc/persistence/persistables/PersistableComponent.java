/*
 * Persists a component together with its blob, z-order entries, copy texts and thumbnail. Before
 * the write it stamps the component with a checksum of the edited blob and the current date. After
 * the write it saves or deletes the blob and writes each related part only when its edited value
 * is set and differs from the original. Related data must be supplied through setDataSetContext,
 * setZOrder, setCopyTexts and setThumbnail before persisting. Uniqueness always passes and no
 * field list is given, so getWritableFields yields null.
 */
package com.drasalor.lago.lfc.persistence.persistables;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IComponentAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.component.ComponentBlobCreator;
import com.drasalor.lago.lfc.component.ComponentForwardScope;
import com.drasalor.lago.lfc.component.ComponentMerge;
import com.drasalor.lago.lfc.component.ComponentZOrderUpdater;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.textassignment.TextAssignmentDataHandler;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

public class PersistableComponent extends AbstractPersistableWithBlob<KomData, IComponentAccessor> {

    private final SQLAccess sqlAcc;
    private final IMasterDataAccessor masterDataCache;
    /**
     * Edited and original values of related data; a null edited value leaves that part untouched
     * in afterPersist.
     */
    private List<GkoData> editedZOrder;
    private List<GkoData> originalZOrder;
    private List<TczData> editedCopyTexts;
    private List<TczData> originalCopyTexts;
    private byte[] editedThumbnail;
    private byte[] originalThumbnail;

    /**
     * Created on first use by getTextTools and reused afterwards.
     */
    private TextTools textTools;

    /**
     * Shadows the base flag; both isForceUpdate and setForceUpdate here use this field.
     */
    private boolean forceUpdate;

    public PersistableComponent(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, boolean forceUpdate) {
        this.sqlAcc = sqlAcc;
        this.masterDataCache = masterDataCache;
        this.forceUpdate = forceUpdate;
    }

    private TextTools getTextTools() {
        if (textTools == null) {
            textTools = new TextTools();
        }
        return textTools;
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public void setForceUpdate(boolean enable) {
        this.forceUpdate = enable;
    }

    @Override
    protected void doApplyScope(ScopeInfo scopeInfo) throws ComoException {
        ComponentForwardScope scopeMgr = new ComponentForwardScope(ScopeSettings.newInstance(sqlAcc));
        scopeMgr.init(scopeInfo, null);
        scopeMgr.updateAll(sqlAcc, getEditedDataSet(), false, true);
    }

    @Override
    protected boolean doCheckUniqueness(KeyInfo keyInfo) throws ComoException {
        return true;
    }

    @Override
    protected ILagoField[] doGetFields() throws ComoException {
        return null; // component has no fields
    }

    @Override
    public void afterPersist() throws ComoException {
        // save BloData or delete from database if empty
        if (getEditedBlob() != null) {
            // Content is saved; null or zero-length content deletes the stored blob by the
            // component's key pair; a null edited blob skips both.
            if (getEditedBlob().getBloblob() != null
                    && getEditedBlob().getBloblob().length != 0) {
                DataHandler.saveRow(getEditedBlob(), sqlAcc);
            } else {
                ComponentBlobCreator.delete(sqlAcc,
                        getEditedDataSet().getKomkeyi(), getEditedDataSet().getKomkavkeyi());
            }
        }

        // One key object serves the z-order and copy-text updates below.
        KomKeyObj komKey = getEditedDataSet().createKeyObj();

        if (editedZOrder != null && !editedZOrder.equals(originalZOrder)) {
            List<GkoData> gkoToUpdate = new ArrayList<>();
            List<GkoData> gkoToCreate = new ArrayList<>();

            // Each edited entry is routed by whether a row with its key already exists, e.g. three
            // entries of which one exists give one update and two inserts.
            for (GkoData editedGkoData : editedZOrder) {
                // gkolist may either be an updated one,
                // or a completely new one in which insRows must be used...
                if (DataSetTools.exists(sqlAcc, GkoData.class, new AbstractDataSet[]{editedGkoData.createKeyObj()})) {
                    gkoToUpdate.add(editedGkoData);
                } else {
                    gkoToCreate.add(editedGkoData);
                }
            }
            
            if (!gkoToUpdate.isEmpty()) {
                 ComponentZOrderUpdater updater = new ComponentZOrderUpdater(sqlAcc);
                 updater.update(komKey, gkoToUpdate);
            }
            if (!gkoToCreate.isEmpty()) {
                DataSetTools.insRows(sqlAcc, gkoToCreate);
            }
        }

        if (editedCopyTexts != null && !editedCopyTexts.equals(originalCopyTexts)) {
            TextAssignmentDataHandler updater = new TextAssignmentDataHandler(sqlAcc);
            // Passes the whole edited list for the component key, regardless of which entries the
            // original list held.
            updater.setTextAssignments(komKey, editedCopyTexts.toArray(new TczData[editedCopyTexts.size()]));
        }

        if (editedThumbnail != null && !editedThumbnail.equals(originalThumbnail)) {
            // The thumbnail row is keyed by the component's two key fields and the component
            // thumbnail type.
            ThnData thnData = new ThnData();
            thnData.setThnobjkeyi(getEditedDataSet().getKomkeyi());
            thnData.setThnkavkeyi(getEditedDataSet().getKomkavkeyi());
            thnData.setThntyps(ThumbtypEnum.THN_KOM.value);
            thnData.setThnthnb(editedThumbnail);
            DataHandler.saveRow(thnData, sqlAcc);
        }

    }

    @Override
    public int[] beforePersist() throws ComoException {
        // The checksum is set only when an edited blob exists; otherwise the data set's checksum
        // is left unchanged.
        if (getEditedBlob() != null) {
            int checksum = getBlobChecksum();
            getEditedDataSet().setKomchki(checksum);
        }
        getEditedDataSet().setKomdlad(sqlAcc.getCurrentDate());
        
        return new int[]{35};
    }

    /**
     * Returns 0 for null or empty content; otherwise it loads the bytes into a layout object and
     * takes that object's checksum.
     */
    private int getBlobChecksum() throws ComoException {
        int checksum = 0;
        if (getEditedBlob().getBloblob() != null
                && getEditedBlob().getBloblob().length > 0) {
            IxLayObj layObj = getTextTools().createLayoutObject();
            layObj.setContent(getEditedBlob().getBloblob());
            checksum = layObj.getChecksum();
        }
        return checksum;
    }

    @Override
    public KomData getEditedDataSet() throws ComoException {
        return getEditedDataSetAccessor().getComponent();
    }

    @Override
    public KomData merge(DataSet dbValue) throws ComoException {
        // The argument order is original before edited, unlike the article merge; the database
        // value must be a KomData.
        ComponentMerge merger = new ComponentMerge(getOriginalDataSet(), getEditedDataSet(), (KomData)dbValue);
        merger.merge();
        
        return merger.getComponentMerge();
    }

    public void setZOrder(List<GkoData> editedZOrder, List<GkoData> originalZOrder) {
        this.editedZOrder = editedZOrder;
        this.originalZOrder = originalZOrder;
    }

    public void setCopyTexts(List<TczData> editedCopyTexts, List<TczData> originalCopyTexts) {
        this.editedCopyTexts = editedCopyTexts;
        this.originalCopyTexts = originalCopyTexts;
    }

    public void setThumbnail(byte[] editedThumbnail, byte[] originalThumbnail) {
        this.editedThumbnail = editedThumbnail;
        this.originalThumbnail = originalThumbnail;
    }
}
