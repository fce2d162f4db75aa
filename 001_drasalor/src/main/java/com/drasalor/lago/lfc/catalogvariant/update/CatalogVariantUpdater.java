/*
 * Updates a catalog variant row together with its schedule and folio rows in one database
 * transaction. update() writes the variant first, then inserts or updates each schedule under the
 * variant's key, then replaces the variant's folios. Any failure rolls back the whole transaction
 * and reaches the caller as a ComoException. The private helpers use the sqlAcc and sourceVariant
 * set by the constructor and run inside the transaction that update() opens.
 */
package com.drasalor.lago.lfc.catalogvariant.update;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KpzData;

import java.util.Date;

/**
 * Do catalogvariant updates..
 *
 */
public class CatalogVariantUpdater {
    private SQLAccess           sqlAcc;
    private KavData             sourceVariant;
    private KplData[]           schedules;
    private KpzData[]           kpzData;

    public CatalogVariantUpdater(SQLAccess sqlAcc, KavData sourceVariant, KplData[] schedules, KpzData[] kpzData) {
        this.sqlAcc = sqlAcc;
        this.sourceVariant = sourceVariant;
        this.schedules = schedules;
        this.kpzData = kpzData;
    }

    public KavData update() throws ComoException {
        KavData result = null;
        CMTransaction transaction = null;
        try {
            transaction = sqlAcc.newTransaction();
            transaction.beginWork();

            DataHandler.updRow(sourceVariant, sqlAcc);
            // A null or empty schedule array skips schedule writes, so schedules already stored
            // for the variant stay as they are.
            if (schedules != null && schedules.length > 0) {
                updateSchedules(schedules);
            }
            // A null folio array leaves stored folios unchanged, but an empty array deletes them
            // all and inserts none.
            updateFolios(kpzData);
            
            // Set only after all writes succeed; the returned object is the same instance the
            // constructor received.
            result = sourceVariant;
            transaction.commit();
        } catch (Exception e) {
            if (transaction != null) {
                // Rollback errors are swallowed so that the original exception is the one
                // rethrown.
                try {
                    transaction.rollBack();
                    result = null;
                } catch (Exception r) {
                }
            }
            // ComoExceptions pass through unchanged; any other exception is wrapped as
            // SERVICES_INTERNAL_ERROR.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException("Error while update catalog variant", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }
        return result;
    }

    /**
     * store given schedule-data
     * 
     * @param datas
     * @throws ComoException
     */
    private void updateSchedules(KplData[] datas) throws ComoException {
        if (datas == null || datas.length == 0) {
            return;
        }
        for (KplData data : datas) {
            // Overwrites any variant key the caller set on the schedule, which ties every schedule
            // to this variant.
            data.setKplkavkeyi(sourceVariant.getKavkeyi());
            int code = DataHandler.insRow(data, sqlAcc, false, true);
            // nothing inserted: the entry already exists, so update it
            if (code == 0) {
                DataHandler.updRow(data, sqlAcc);
            }
        }
    }

    /**
     * store given KPZ-data (folios for this catalog)
     * <p>
     * A complete replacement of all folios of this catalog-variant.
     * </p>
     * 
     * @param datas
     * @throws ComoException
     */
    private void updateFolios(KpzData[] datas) throws ComoException {
        if(datas==null){
            return;
        }
        // remove all existing folios of this catalog-variant before inserting the given ones
        DataSetUtils.delete(KpzData.class)
        .bind(new KpzData[]{
        new KpzData.Builder().setKpzkavkeyi(sourceVariant.getKavkeyi()).build()
        }).execute(sqlAcc);

        // Read once, so every folio inserted in this call carries the same kpzdlad value.
        Date currentImpField = sqlAcc.getCurrentDate();
        for (KpzData data : datas) {
            data.setKpzdlad(currentImpField);
            DataHandler.insRow(data, sqlAcc, false, true);
        }
    }
}
