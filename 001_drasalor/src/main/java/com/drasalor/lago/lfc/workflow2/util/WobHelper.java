/*
 * Static helpers for WobData arrays, WfsData schedules and the sda rows that link documents to
 * statuses. getStatus and getOrdered line a WobData array up with a key array through
 * WorkflowObjectMapper. getScheduleMap groups schedules by their wob key. The three readers query
 * in batches or IN-clause chunks; on ComoException they log it and return whatever was gathered so
 * far. setSkippedStatuses rewrites the sda rows for a set of documents in one transaction.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SdaData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WobHelper {

    @JUnitSQL(params = "%DOKKEYS%=((1,2),(1,3))")
    private static final String SQL_SELECT_SKIPPED_STATUSES = "SELECT dokkeyi, dokkavkeyi, stabezc FROM dok, sda, sta WHERE (dokkeyi, dokkavkeyi) IN %DOKKEYS% AND dokkeyi = sdadokkeyi AND dokkavkeyi = sdakavkeyi AND sdastakeys = stakeys ORDER BY staabpkeyi, stanums";

    @JUnitSQL(params = { ":1d=DEFAULT", ":2i=150", "%DOKKEYS%=((1,2),(1,3))", "%STAKEYS%=(1,2)" })
    private static final String SQL_INSERT_SKIPPED_STATUSES = "INSERT INTO sda (sdadokkeyi,sdakavkeyi,sdastakeys,sdadlad) SELECT dokkeyi, dokkavkeyi, stakeys, :1 FROM dok, wob, sta WHERE (dokkeyi, dokkavkeyi) IN %DOKKEYS% AND dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = :2 AND wobabpkeyi = staabpkeyi AND stakeys IN %STAKEYS%";

    /**
     * Returns, for each position of dataSetKeyArr, the status key of the WobData that matches that
     * key, or null where none matches. The order of wobDataArr does not matter. For example, keys
     * [k1, k2] with only k1 present give [status of k1, null].
     */
    public static StaKeyObj[] getStatus(final WobData[] wobDataArr, final DataSetKey[] dataSetKeyArr) {

        StaKeyObj[] retval = null;

        SafeGuard.notNull(dataSetKeyArr);
        SafeGuard.notNull(wobDataArr);
        // Both arrays must have the same length, even though only dataSetKeyArr positions drive
        // the lookup.
        SafeGuard.isTrue(wobDataArr.length == dataSetKeyArr.length, "The provided Arrays must have the same size!");

        // Built once, so each key lookup reuses the same index over wobDataArr.
        final WorkflowObjectMapper mapper = new WorkflowObjectMapper(wobDataArr);

        retval = new StaKeyObj[wobDataArr.length];

        for (int i = 0; i < retval.length; i++) {

            final WobData workflowObject = mapper.getWorkflowObject(dataSetKeyArr[i]);

            if (workflowObject == null) {
                retval[i] = null;
            } else {
                retval[i] = new StaKeyObj(workflowObject.getWobstakeys());
            }
        }

        return retval;
    }

    /**
     * Reorders wobDataArr to follow dataSetKeyArr. Positions whose key has no matching WobData
     * hold null, so the result can contain nulls even when wobDataArr has none.
     */
    public static WobData[] getOrdered(final WobData[] wobDataArr, final DataSetKey[] dataSetKeyArr) {

        WobData[] retval = null;

        SafeGuard.notNull(dataSetKeyArr);
        SafeGuard.notNull(wobDataArr);
        SafeGuard.isTrue(wobDataArr.length == dataSetKeyArr.length, "The provided Arrays must have the same size!");

        final WorkflowObjectMapper mapper = new WorkflowObjectMapper(wobDataArr);

        retval = new WobData[wobDataArr.length];

        for (int i = 0; i < retval.length; i++) {

            final WobData workflowObject = mapper.getWorkflowObject(dataSetKeyArr[i]);

            if (workflowObject == null) {
                retval[i] = null;
            } else {
                retval[i] = workflowObject;
            }
        }

        return retval;
    }

    /**
     * Groups schedules by getWfswobkeyi. Each array keeps the input order of its schedules, and an
     * empty input gives an empty map.
     */
    public static Map<WobKeyObj, WfsData[]> getScheduleMap(final WfsData[] schedules) {

        final ListMap<Integer, WfsData> map = new ListMap<>();

        // group schedules by workflow object key
        for (final WfsData wfs : schedules) {
            map.add(wfs.getWfswobkeyi(), wfs);
        }

        final Map<WobKeyObj, WfsData[]> result = new HashMap<>();

        for (final Integer key : map.keySet()) {
            final List<WfsData> schedule = map.get(key);
            result.put(
                new WobKeyObj(key),
                schedule.toArray(new WfsData[schedule.size()])
            );
        }
        return result;
    }

    /**
     * Returns all status being skipped for the provided documents
     *
     * @param sqlAcc
     * @param dokKeys
     * @return {@link List}
     */

    public static List<StaData> getSkippedStatuses(final SQLAccess sqlAcc, final List<DokKeyObj> dokKeys) {

        final List<StaData> result = new ArrayList<>();

        // Returns at once without any query when no document keys are given.
        if (dokKeys.isEmpty()) {
            return result;
        }

        try {
            // Keys are queried in batches bounded by 1000. Distinct applies only within a batch,
            // so a status linked to documents in two batches can appear twice.
            for (final List<DokKeyObj> selKeys : DataSetTools.split(dokKeys, 1000)) {
                result.addAll(DataSetUtils.selectDistinct(StaData.class)
                    .bind(selKeys)
                    .bind(SdaData.class)
                    .bind(StaData.class)
                    .orderBy(StaData.class, 1, 4)
                    .execute(sqlAcc));
            }
        } catch (final ComoException e) {
            // The failure is logged, not thrown. Callers get the batches read before the error and
            // cannot tell a failure from having no rows.
            Logger.APPLICATION.error("Not able to get skipped document statuses", e);
        }

        return result;
    }

    /**
     * Maps each document key to the comma-joined stabezc of its sda statuses. Documents without
     * any sda row get no entry.
     */
    public static Map<DokKeyObj, String> getSkippedStatusNames(final SQLAccess sqlAcc, final List<DokKeyObj> dokKeys) {

        final Map<DokKeyObj, String> result = new HashMap<>();

        if (dokKeys.isEmpty()) {
            return result;
        }

        try {

            for (final String inDOK : SqlTools.getInClauses(dokKeys,
                new SqlTools.DataSetKeyDescriptor<>(DokKeyObj.class))) {

                final String sqlCmd = SQL_SELECT_SKIPPED_STATUSES.replace("%DOKKEYS%", inDOK);
                sqlAcc.compile(sqlCmd);
                sqlAcc.execute();

                DokKeyObj dokKey = new DokKeyObj();
                // fetchRow fills dokKey from the leading columns of the row; stabezc is then read
                // from column 2.
                while (DataHandler.fetchRow(dokKey, sqlAcc, null)) {

                    final String stabezc = sqlAcc.getStringValue(2);
                    // Repeated keys are joined in query order. For example, statuses A then B for
                    // one document give "A, B".
                    result.merge(dokKey, stabezc, (o1, o2) -> {
                        return o1 + ", " + o2;
                    });
                    // A fresh key object is needed per row because the previous one may now be a
                    // map key, and refilling it would change an existing entry.
                    dokKey = new DokKeyObj();
                }
                // Closes each select before the next chunk compiles a new statement on the same
                // SQLAccess.
                sqlAcc.endSelect();
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error("Not able to get skipped document statuses", e);
        }

        return result;
    }

    /**
     * Works in two steps. It first collects the distinct abp keys reached from the documents
     * through wob rows of type DBOBJTYPE_DOK, then returns every StaData of those abp keys.
     */
    public static List<StaData> getAvailableStatuses(final SQLAccess sqlAcc, final List<DokKeyObj> dokKeys) {

        final List<StaData> result = new ArrayList<>();

        if (dokKeys.isEmpty()) {
            return result;
        }

        try {

            final Set<AbpKeyObj> abpKeys = new HashSet<>();

            for (final List<DokKeyObj> selKeys : DataSetTools.split(dokKeys, 1000)) {
                abpKeys.addAll(DataSetUtils.selectDistinct(AbpKeyObj.class)
                    .bind(selKeys)
                    .bind(new WobData[] { new WobData.Builder()
                            .setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation).build() })
                    .bind(AbpData.class)
                    .execute(sqlAcc));
            }

            // Without any abp key the second query is skipped and the empty list is returned.
            if (abpKeys.isEmpty()) {
                return result;
            }

            // This query is not batched; it binds all collected abp keys at once.
            result.addAll(DataSetUtils.select(StaData.class)
                .bind(abpKeys.stream().toList())
                .bind(StaData.class)
                .orderBy(StaData.class, 1, 4)
                .execute(sqlAcc));

        } catch (final ComoException e) {
            Logger.APPLICATION.error("Not able to get skipped document statuses", e);
        }

        return result;
    }

    /**
     * Replaces the sda rows of the given documents: it deletes them all, then inserts the given
     * statuses. Any exception rolls back both steps and is rethrown, so the documents keep their
     * earlier rows.
     */
    public static void setSkippedStatuses(final SQLAccess sqlAcc, final List<DokKeyObj> dokKeys,
            final List<StaKeyObj> staKeys) throws ComoException {

        final CMTransaction transaction = sqlAcc.newTransaction();
        try {
            transaction.beginWork();

            for (final List<DokKeyObj> selKeys : DataSetTools.split(dokKeys, 1000)) {
                DataSetUtils.delete(SdaData.class)
                    .bind(selKeys)
                    .bind(SdaData.class)
                    .execute(sqlAcc);
            }

            // One timestamp is taken so every inserted row gets the same sdadlad.
            final Date currentDate = sqlAcc.getCurrentDate();

            for (final String inDOK : SqlTools.getInClauses(dokKeys,
                new SqlTools.DataSetKeyDescriptor<>(DokKeyObj.class))) {

                // Every document chunk is crossed with every status chunk, so the number of
                // inserts is the product of the two chunk counts.
                for (final String inSTA : SqlTools.getInClauses(staKeys,
                    new SqlTools.DataSetKeyDescriptor<>(StaKeyObj.class))) {

                    final String sqlCmd = SQL_INSERT_SKIPPED_STATUSES
                            .replace("%DOKKEYS%", inDOK)
                            .replace("%STAKEYS%", inSTA);

                    sqlAcc.compile(sqlCmd);
                    // Bind positions 0 and 1 fill :1 and :2 of the insert statement.
                    sqlAcc.bind(0, currentDate);
                    sqlAcc.bind(1, WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
                    sqlAcc.execute();
                }
            }

            transaction.commit();

        } catch (final Exception e) {
            transaction.rollBack();
            throw e;
        }
    }

}
