/*
 * Reads, inserts and deletes PVZ rows, which link a price validity through pvzprvkeyi to either
 * variant types or stores. All methods are static and take the SQLAccess to use. Each write method
 * opens its own transaction, commits on success, and on a ComoException rolls back and rethrows,
 * so a batch is stored or removed as a whole.
 */
package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class PriceValidityAssignments {

    /**
     * Private constructor: the class only holds static methods.
     */
    private PriceValidityAssignments() {
    }

    /**
     * Return assignments for given price validity.
     *
     * @param sqlAcc
     * @param priceValidityKey
     * @return
     * @throws ComoException
     */
    public static List<PvzData> getAssignments(final SQLAccess sqlAcc, final PrvKeyObj priceValidityKey)
        throws ComoException
    {
        // Only pvzprvkeyi is set, so this dataset serves as the condition selecting every
        // assignment of that validity.
        PvzData conditionalData = new PvzData();
        conditionalData.setPvzprvkeyi(priceValidityKey.getPrvkeyi());

        return DataSetTools.getRows(sqlAcc, PvzData.class, new AbstractDataSet[] { conditionalData });
    }

    /**
     * Return assignments for given price validities.
     *
     * @param sqlAcc
     * @param prvKeys
     * @return
     * @throws ComoException
     */
    public static Map<PrvKeyObj, List<PvzData>> getAssignments(SQLAccess sqlAcc, List<PrvKeyObj> prvKeys)
        throws ComoException
    {
        SafeGuard.notNull(sqlAcc);
        // A null access or an empty key list is rejected before any query is built.
        SafeGuard.notEmptyCollection(prvKeys);

        // One condition dataset per validity key, each carrying only pvzprvkeyi, so a single
        // select returns the rows of all given validities.
        List<PvzData> condPvzData = prvKeys.stream()
            .map(prvKey -> new PvzData.Builder().setPvzprvkeyi(prvKey.getPrvkeyi()).build()).toList();

        List<PvzData> pvzDataList = DataSetUtils.select(PvzData.class).bind(condPvzData).execute(sqlAcc);

        // Groups rows under a fresh PrvKeyObj built from pvzprvkeyi; a validity with no rows gets
        // no entry, so callers must treat a missing key as having no assignments.
        return pvzDataList.stream().collect(Collectors.groupingBy(pvzData -> new PrvKeyObj(pvzData.getPvzprvkeyi())));
    }

    /**
     * Assign variant types to the given price validity.
     *
     * @param sqlAcc
     * @param priceValidityKey
     * @param variantTypeKeys
     * @param userName
     * @param dateOfModification
     * @return
     * @throws ComoException
     */
    public static List<PvzData> assignToVariantTypes(SQLAccess sqlAcc, PrvKeyObj priceValidityKey,
        List<KvtKeyObj> variantTypeKeys, String userName, Date dateOfModification) throws ComoException
    {
        CMTransaction transaction = sqlAcc.newTransaction();
        List<PvzData> createdList = new ArrayList<>();
        try {
            transaction.beginWork();

            // A null date is replaced once by the database's current date, so every row in this
            // batch carries the same timestamp.
            if (dateOfModification == null) {
                dateOfModification = sqlAcc.getCurrentDate();
            }

            // Each variant type key yields one row whose target is that variant type, together
            // with the validity key, the date and the user name.
            for (KvtKeyObj key : variantTypeKeys) {
                PvzData pvzData = new PvzData();
                pvzData.setPvzprvkeyi(priceValidityKey.getPrvkeyi());
                pvzData.setPvzkvtkeyi(key.getKvtkeyi());
                pvzData.setPvzdlad(dateOfModification);
                pvzData.setPvznlbc(userName);
                createdList.add(pvzData);
            }

            // With an empty key list nothing is inserted, yet the transaction still commits and an
            // empty list is returned.
            if (!createdList.isEmpty()) {
                DataHandler.insRows(createdList, sqlAcc);
            }

            transaction.commit();

            // The returned objects are the same ones passed to insRows.
            return createdList;
        } catch (ComoException e) {
            transaction.rollBack();
            throw e;
        }
    }

    /**
     * Assign stores to the given price validity.
     *
     * @param sqlAcc
     * @param priceValidityKey
     * @param storeKeys
     * @param userName
     * @param dateOfModification
     * @return
     * @throws ComoException
     */
    public static List<PvzData> assignToStores(SQLAccess sqlAcc, PrvKeyObj priceValidityKey, List<StoKeyObj> storeKeys,
        String userName, Date dateOfModification) throws ComoException
    {
        CMTransaction transaction = sqlAcc.newTransaction();
        List<PvzData> createdList = new ArrayList<>();
        try {
            transaction.beginWork();

            if (dateOfModification == null) {
                dateOfModification = sqlAcc.getCurrentDate();
            }

            // Same flow as assignToVariantTypes, but each row points at a store through pvzstokeyi
            // instead of at a variant type.
            for (StoKeyObj key : storeKeys) {
                PvzData pvzData = new PvzData();
                pvzData.setPvzprvkeyi(priceValidityKey.getPrvkeyi());
                pvzData.setPvzstokeyi(key.getStokeyi());
                pvzData.setPvzdlad(dateOfModification);
                pvzData.setPvznlbc(userName);
                createdList.add(pvzData);
            }

            if (!createdList.isEmpty()) {
                DataHandler.insRows(createdList, sqlAcc);
            }

            transaction.commit();

            return createdList;
        } catch (ComoException e) {
            transaction.rollBack();
            throw e;
        }
    }

    /**
     * Deletes all assignments of the given price validities.
     *
     * @param sqlAccess
     * @param prvKeys
     * @throws ComoException
     */
    public static void deleteAssignments(SQLAccess sqlAccess, Set<PrvKeyObj> prvKeys) throws ComoException {
        SafeGuard.notNull(sqlAccess);
        // Null or empty input returns before a transaction is opened, so nothing is begun or
        // committed.
        if (prvKeys == null || prvKeys.isEmpty()) {
            return;
        }
        CMTransaction transaction = sqlAccess.newTransaction();
        List<PvzData> deleteList = new ArrayList<>();
        // Each condition dataset carries only pvzprvkeyi, so delRows is asked to remove every
        // assignment of those validities.
        for (PrvKeyObj prvKey : prvKeys) {
            PvzData pvzData = new PvzData();
            pvzData.setPvzprvkeyi(prvKey.getPrvkeyi());
            deleteList.add(pvzData);
        }
        try {
            transaction.beginWork();
            DataSetTools.delRows(sqlAccess, PvzData.class, deleteList);
            transaction.commit();
        } catch (ComoException ce) {
            transaction.rollBack();
            throw ce;
        }
    }

}
