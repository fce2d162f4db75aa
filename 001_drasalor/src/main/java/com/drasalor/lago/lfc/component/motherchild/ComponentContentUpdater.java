package com.drasalor.lago.lfc.component.motherchild;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.Date;

public class ComponentContentUpdater {

    private final SQLAccess sqlAcc;
    private TextTools textTools;

    public ComponentContentUpdater(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
        this.textTools = new TextTools();
    }

    /**
     * Updates the content and some attributes of the target component with the values of the source component. Only components of
     * type Text will be updated.
     * @param userName The updating user.
     * @param sourceCmp The component the update data is taken from.
     * @param targetCmp The component that will be updated.
     * @param updateCoreTextOnly True, if only the text content of the source component is to take over to the target component.
     * @return The key of the target component.
     * @throws ComoException Is thrown if the component types differ or an unexpected error occurred.
     */
    public KomKeyObj updateContent(String userName, KomData sourceCmp, KomData targetCmp, boolean updateCoreTextOnly)
            throws ComoException {
        // Mismatched types are rejected before any transaction is opened, so nothing has to be
        // rolled back.
        if (sourceCmp.getKomtyps() != targetCmp.getKomtyps()) {
            throw new ComoException("Components have different types.", ErrorType.COPYCMPCONTENT_CMPTYPEMISMATCH);
        } else if (targetCmp.getKomtyps() != ComponentTypeEnum.TYPE_TEXT.value) {
            return targetCmp.createKeyObj();
        } else if (targetCmp.getKomkcki() == sourceCmp.getKomchki()) {
            // Source component has not been modified since last copy.
            return targetCmp.createKeyObj();
        }

        // True only if this call began the transaction. A caller's open transaction is left for
        // that caller to commit or roll back.
        boolean openedTransaction = false;

        try {
            // Start a transaction if not yet in one
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                openedTransaction = true;
            }

            updateImpl(userName, sourceCmp, targetCmp, updateCoreTextOnly);
        } catch (Exception error) {
            if (openedTransaction) {
                try {
                    // The flag is cleared before rolling back so the finally block never commits
                    // afterwards, even if rollBack itself throws.
                    openedTransaction = false;
                    sqlAcc.rollBack();
                } catch (Exception e) {
                    // do nothing
                }
            }

            // forward exception accordingly
            if (error instanceof ComoException) {
                throw (ComoException) error;
            } else {
                throw new ComoException("An unexpected error occurred while updating target text component.",
                        ErrorType.COPY_UNEXPECTED_ERROR, error);
            }

        } finally {
            if (openedTransaction) {
                // Reached with the flag still set only on success, because the catch block clears
                // it.
                sqlAcc.commit();
            }
        }

        return targetCmp.createKeyObj();
    }

    /**
     * Updates the target text and, if it was changed, the attributes of the target component.
     */
    private void updateImpl(String userName, KomData sourceCmp, KomData targetCmp, boolean updateCoreTextOnly) throws ComoException {
        // The component row is touched only when the blob was actually rewritten, so its version
        // and change index stay put otherwise.
        boolean updateCmp = updateTextImpl(sourceCmp, targetCmp, updateCoreTextOnly);

        if (updateCmp) {
            updateComponentImpl(userName, sourceCmp, targetCmp);
        }
    }

    /**
     * Updates the target text component with the stuff from the source component.
     *
     * @param sourceCmp The component the data is taken from.
     * @param targetCmp The component that is to be updated.
     * @param updateCoreTextOnly True if only the core text is updated, otherwise layout and core text are updated.
     * @return True if target text component was updated successfully.
     * @throws ComoException Is thrown if an unexpected error occurred.
     */
    private boolean updateTextImpl(KomData sourceCmp, KomData targetCmp, boolean updateCoreTextOnly)
            throws ComoException {
        // Both blobs are looked up by component key, komkavkeyi and blob type BLOB_KOMKOM.
        BloData sourceBlob = new BloData();
        sourceBlob.setBloobjkeyi(sourceCmp.getKomkeyi());
        sourceBlob.setBlokavkeyi(sourceCmp.getKomkavkeyi());
        sourceBlob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

        boolean gotsourceBlob = DataHandler.selRow(sourceBlob, this.sqlAcc);

        BloData targetBlob = new BloData();
        targetBlob.setBloobjkeyi(targetCmp.getKomkeyi());
        targetBlob.setBlokavkeyi(targetCmp.getKomkavkeyi());
        targetBlob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

        boolean gottargetBlob = DataHandler.selRow(targetBlob, this.sqlAcc);

        // A missing source or target blob is not an error; nothing is updated.
        if (!gotsourceBlob || !gottargetBlob) {
            return false;
        }

        IxLayObj sourceLayObj = null;
        IxLayObj targetLayObj = null;

        // A null or zero-length blob gets no layout object, which makes the check below skip the
        // copy.
        if (sourceBlob.getBloblob() != null && sourceBlob.getBloblob().length > 0) {
            sourceLayObj = textTools.createLayoutObject();
            sourceLayObj.setContent(sourceBlob.getBloblob());
        }

        if (targetBlob.getBloblob() != null && targetBlob.getBloblob().length > 0) {
            targetLayObj = textTools.createLayoutObject();
            targetLayObj.setContent(targetBlob.getBloblob());
        }

        if (sourceLayObj != null && targetLayObj != null) {
            // Core-text-only mode copies just the text into the target layout. Otherwise the whole
            // content of the source replaces the target content.
            if (updateCoreTextOnly) {
                IxCoreTextAccessor coreTextAcc = textTools.getCoreTextAccessor();
                coreTextAcc.copy(sourceLayObj, targetLayObj, false);
            } else {
                targetLayObj.copyContent(sourceLayObj, true);
            }

            // Store updated blob
            targetBlob.setBloblob(targetLayObj.getContent());
            DataHandler.updRow(targetBlob, this.sqlAcc);
            return true;
        }

        return false;
    }

    /**
     * Updates the "update-date" and "change index" of the target component.
     *
     * @param userName The updating user.
     * @param sourceCmp The component the data is taken from.
     * @param targetCmp The component that is to be updated.
     * @throws ComoException Is thrown if an unexpected error occurred.
     */
    private void updateComponentImpl(String userName, KomData sourceCmp, KomData targetCmp) throws ComoException {
        Date date = this.sqlAcc.getCurrentDate();

        // komkcki and komchki are both set to the source's komchki. A later call with an unchanged
        // source then stops at the early return in updateContent. komvnrs grows by one per real
        // update.
        this.sqlAcc
                .compile("UPDATE kom SET komvnrs = komvnrs + 1,  komdlad = :1, komnlbc = :2, komkcki = :3 , komchki = :4  WHERE komkeyi = :5 AND komkavkeyi = :6");
        // Bind indices are zero-based: index 0 fills :1, and index 5 fills :6.
        this.sqlAcc.bind(0, date);
        this.sqlAcc.bind(1, userName);
        this.sqlAcc.bind(2, sourceCmp.getKomchki());
        this.sqlAcc.bind(3, sourceCmp.getKomchki());
        this.sqlAcc.bind(4, targetCmp.getKomkeyi());
        this.sqlAcc.bind(5, targetCmp.getKomkavkeyi());
        this.sqlAcc.execute();
    }

}
