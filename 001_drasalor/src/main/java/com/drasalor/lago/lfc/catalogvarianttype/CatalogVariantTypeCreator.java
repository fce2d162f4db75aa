package com.drasalor.lago.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.TbfData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a catalog variant type and in the process does the following <br>
 * - writes kvt<br>
 * - optionally reads and copies kyp entries<br>
 * - optionally reads and copies blobs for project types<br>
 * - optionally reads and copies thumbnails for project types<br>
 * - writes avz entries (asignment to own users)<br>
 *
 */
public class CatalogVariantTypeCreator {
    /**
     * These statements are built once at class load. Each copies all rows whose key field equals
     * :1 into new rows carrying :2. The BVW statements key on field 2 and copy only the given
     * usage type.
     */
    private static final String SQL_COPY_CWO    = generateSimpleCopySql(new CwoData(), 1, null);
    private static final String SQL_COPY_MNI    = generateSimpleCopySql(new MniData(), 1, null);
    private static final String SQL_COPY_KYP    = generateSimpleCopySql(new KypData(), 1, null);
    private static final String SQL_COPY_KYP_BVW= generateSimpleCopySql(new BvwData(), 2, "bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value);
    private static final String SQL_COPY_LVA    = generateSimpleCopySql(new LvaData(), 1, null);
    private static final String SQL_COPY_LVA_BVW= generateSimpleCopySql(new BvwData(), 2, "bvwtyps = " + MediaUsageTypeEnum.BVW_LVA.value);
    private static final String SQL_COPY_PVG    = generateSimpleCopySql(new PvgData(), 1, null);
    private static final String SQL_COPY_TVD    = generateSimpleCopySql(new TvdData(), 1, null);
    private static final String SQL_GET_TABLE_WITH_BLOBS = "SELECT %I FROM %T WHERE %TYPS_C% AND %KVT_F% /*=kvtkeyi*/ = :1";
    
    private final SQLAccess sqlAcc;

    /**
     * Constructor.
     * 
     * @param sqlAcc SQL access.
     */
    public CatalogVariantTypeCreator(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    /**
     * creates a new kvt-entry from given kvtData. In this Process .. readins
     * KVT-Entry copyFrom if copyFrom is != null and kvtkeyi > 0 ... associates
     * Projects to new bnu-keys... Assigns new version of stamps in CO-record
     * 
     * @param clustersOfCreator
     *            the clusters the creating user is assigned to
     * @param newkvt
     *            the data from client
     * @param kvtToCopyFrom
     *            the data from existing KVT-entry or null if none
     * @param bnukeys
     *            the users that get assigned to the new kvt
     *            if kvt is successfuly inserted
     * @return the newkvt after inserting it into DB.
     * @throws ComoException
     */
    public final KvtData createKvt(CltKeyObj[] clustersOfCreator, KvtData newkvt, KvtKeyObj kvtToCopyFrom, BnuKeyObj[] bnukeys) throws ComoException {
        // These checks run before any database access, so a missing type key or an empty name
        // fails with nothing to undo.
        SafeGuard.notNull(newkvt);
        SafeGuard.greaterThan(newkvt.getKvtktykeyi(), 0L, "kvtktykeyi must be set");
        SafeGuard.notNull(newkvt.getKvtbezc(), "kvtbezc must be set");
        SafeGuard.greaterThan(newkvt.getKvtbezc().length(), 0L, "kvtbezc must be set");

        KvtData kvtdata = null;
        CMTransaction transaction = null;
        try {
            IAccessor ccfg = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
            boolean usecluster = ccfg.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);

            int             cltkeyi;
            CltKeyObj    cluster;
            // With clusters active, an explicit cluster on newkvt must be one of the creator's
            // clusters. Without one, the creator must have exactly one cluster, and that cluster
            // is written into newkvt. With clusters off, cltkeyi stays 0, which skips the
            // first-kvt-of-cluster rule in checkExisting.
            if(usecluster && 0 < newkvt.getKvtcltkeyi())
            {
                //user tries to create KVT for a foreign cluster -- check if creator has rights for given cluster
                cltkeyi = newkvt.getKvtcltkeyi();
                cluster = new CltKeyObj(cltkeyi);
                // allMatch is true on an empty array, so a creator with no clusters is rejected
                // here. clustersOfCreator must not be null whenever clusters are active.
                if( Arrays.stream(clustersOfCreator).allMatch(c -> (c.getCltkeyi() != cltkeyi)))
                {
                    throw new ComoException("The user has not the correct cluster rights for this action", ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT);
                }
            }
            else if(usecluster)
            {
                // create KVT for the cluster the user is assigned to --> .. prevent users access several clusters
                if(clustersOfCreator.length != 1)
                {
                    throw new ComoException("A user has to be assigned to exactly one cluster to create Catalog Variant Types if feature cluster is active.", ErrorType.CLUSTER_OF_USER_NOT_SUFFICIENT);
                }
                cluster = clustersOfCreator[0];
                cltkeyi        = cluster.getCltkeyi();
                newkvt.setKvtcltkeyi(cltkeyi);  //assign client key for all creations
            }
            else
            {
                cluster = null;
                cltkeyi        = 0;
            }

            // The transaction starts only after the cluster checks, so a rejection there leaves
            // nothing to roll back.
            transaction = sqlAcc.newTransaction();
            transaction.beginWork();

            /*
             * check not existing...
             */
            KvtData kvtToCopyFromData = checkExisting(newkvt, kvtToCopyFrom, cltkeyi);
            /*
             * insert the new data as defined by user
             */
            kvtdata = createKvtImpl(cluster, newkvt, kvtToCopyFromData);

            // set assignment USER->cvkvt
            (new CatalogVariantTypeUpdater(sqlAcc)).setUserAssignments(kvtdata.createKeyObj(), bnukeys);

            // update central config tags to mark that USER-RIGHTS and
            // KVT-data-has-changed.
            updateStamp();

            transaction.commit();

        } catch (Exception e) {
            Logger.APPLICATION.error("Error creating project variant type", e);
            if (transaction != null) transaction.rollBack();
            throw e;
        }
        // All done.
        return kvtdata;
    }

    /**
     * repeat checks from CatalogVariantTypeUpdater... reading kvtcopy from and
     * return it.. throws if keyed kvtcopy is not available
     * 
     * @param newKvt
     * @param kvtToCopyFrom
     * @param cltkeyi
     * @return
     * @throws ComoException
     */
    private KvtData checkExisting(KvtData newKvt, KvtKeyObj kvtToCopyFrom, int cltkeyi) throws ComoException {
        // Returns the copy source, or null. With a cluster key, a null source is accepted only
        // while the cluster has no kvt yet. Otherwise, a positive source key that loads as null
        // throws DB_ENTRY_NOT_FOUND.
        CatalogVariantTypeUpdater.checkUniq(sqlAcc, newKvt);
        KvtData kvtToCopyFromData = null;
        if (kvtToCopyFrom != null && kvtToCopyFrom.getKvtkeyi() > 0) {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            kvtToCopyFromData = (KvtData) loader.load(kvtToCopyFrom);
        }
        if(kvtToCopyFromData == null && cltkeyi > 0) {
            // without a kvt to copy from, only the first kvt of the cluster may be created
            int existingKvtsForClukeyi = DataSetUtils.count(KvtData.class).bind(new KvtData[]{new KvtData.Builder().setKvtcltkeyi(cltkeyi).build()}).execute(sqlAcc);
            SafeGuard.equal((long)0, (long) existingKvtsForClukeyi, "No kvt to copy from specified and not the first kvt in kty/cluster.");
            kvtToCopyFromData = null;
        } else {
            if (kvtToCopyFrom != null && kvtToCopyFrom.getKvtkeyi() > 0) {
                if (kvtToCopyFromData == null) {
                    throw new ComoException("Project variant type copy source does not exist.", ErrorType.DB_ENTRY_NOT_FOUND);
                }
            }
        }
        return kvtToCopyFromData;
    }
    
    /**
     * @param cluster The client to create the new Catalog variant type in. If the feature client is not used, null!
     * @param newkvt
     * @param kvtToCopyFrom
     * @return
     * @throws ComoException
     */
    private final KvtData createKvtImpl(CltKeyObj cluster, KvtData newkvt, KvtData kvtToCopyFrom) throws ComoException {
        SafeGuard.notNull(newkvt);
        SafeGuard.greaterThan(newkvt.getKvtktykeyi(), 0L, "kvtktykeyi must be set");
        if(null != cluster)
        {
            newkvt.setKvtcltkeyi(cluster.getCltkeyi());
        }
        // All code below reads newkvt.getKvtkeyi(), so this insert must leave the new key in
        // newkvt.
        DataHandler.insRow(newkvt, sqlAcc, true);

        if(null != cluster)
        {
            // attach the new kvt to the cluster if the cluster has no kvt assigned yet
            CltData clusterData = new CltData();
            clusterData.setCltkeyi(cluster.getCltkeyi());
            clusterData.setCltktykeyi(newkvt.getKvtktykeyi());
            // Only a cluster whose cltkvtkeyi is still 0 gets the new kvt linked. Later kvts of
            // the same cluster leave the link unchanged.
            DataHandler.selRow(clusterData, sqlAcc);
            if(0 == clusterData.getCltkvtkeyi())
            {
                clusterData.setCltkvtkeyi(newkvt.getKvtkeyi());
                DataHandler.updRow(clusterData, sqlAcc);
            }
        }
        
        // Runs only with a loaded source. The copyTableInDB calls copy rows inside the database,
        // while copyTableWithBlob reads rows and reinserts them one by one. blo and thn are keyed
        // on field 2 and filtered by the type in field 1. tbf and stl are keyed on field 1 and
        // copied without a type filter.
        if (null != kvtToCopyFrom && 0 < kvtToCopyFrom.getKvtkeyi()) {
            copyTableInDB(SQL_COPY_KYP, kvtToCopyFrom.createKeyObj(), newkvt, "KYP");
            copyTableInDB(SQL_COPY_KYP_BVW, kvtToCopyFrom.createKeyObj(), newkvt, "BVW(KYP)");
            copyTableInDB(SQL_COPY_LVA, kvtToCopyFrom.createKeyObj(), newkvt, "LVA");
            copyTableInDB(SQL_COPY_LVA_BVW, kvtToCopyFrom.createKeyObj(), newkvt, "BVW(LVA)");
            copyTableWithBlob(new BloData(), kvtToCopyFrom.createKeyObj(), newkvt.createKeyObj(),
                    2, 1,
                    new short[] {
                            BlobTypeEnum.BLOB_KYPKYP.value,
                            BlobTypeEnum.BLOB_KYPLIMDEF.value,
                            BlobTypeEnum.BLOB_KYPLIMTEMPL.value,
                            BlobTypeEnum.BLOB_LVALAO.value,
                            BlobTypeEnum.BLOB_TEXTXT.value});
            copyTableWithBlob(new ThnData(), kvtToCopyFrom.createKeyObj(), newkvt.createKeyObj(),
                    2, 1,
                    new short[] {
                            ThumbtypEnum.THN_KYP.value,
                            ThumbtypEnum.THN_PRINTLOGO.value});
            copyTableInDB(SQL_COPY_CWO, kvtToCopyFrom.createKeyObj(), newkvt, "CWO");
            copyTableInDB(SQL_COPY_MNI, kvtToCopyFrom.createKeyObj(), newkvt, "MNI");
            copyTableInDB(SQL_COPY_PVG, kvtToCopyFrom.createKeyObj(), newkvt, "PVG");
            copyTableInDB(SQL_COPY_TVD, kvtToCopyFrom.createKeyObj(), newkvt, "TVD");
            copyTableWithBlob(new TbfData(), kvtToCopyFrom.createKeyObj(), newkvt.createKeyObj(), 1, -1, null);
            copyTableWithBlob(new StlData(), kvtToCopyFrom.createKeyObj(), newkvt.createKeyObj(), 1, -1, null);
        }
        return newkvt;
    }

    private final void copyTableInDB(String sql, KvtKeyObj kvtToCopyFrom, KvtData newkvt, String tableName) throws ComoException {
        sqlAcc.compile(sql);
        // Bind index 0 fills :1, the source key in the WHERE. Bind index 1 fills :2, the key
        // written into every copied row.
        sqlAcc.bind(0, kvtToCopyFrom.getKvtkeyi()); /*old*/
        sqlAcc.bind(1, newkvt.getKvtkeyi());        /*new*/
        sqlAcc.execute();
        Logger.APPLICATION.trace(sqlAcc.getCount() + " " + tableName + " entries copied from kvtkeyi " + kvtToCopyFrom.getKvtkeyi() + " to kvtkeyi" + newkvt.getKvtkeyi());
    }

    private final <T extends DataSet> void copyTableWithBlob(T dataSetClass, KvtKeyObj kvtToCopyFrom, KvtKeyObj newkvt, int kvtkeyiIndex, int typsFieldIndex, short[] typs) throws ComoException {
        String sql = SQL_GET_TABLE_WITH_BLOBS;
        Map<Short, Integer> typsCounts = new HashMap<>();
        // Type filtering needs both a field index of at least 0 and a non-null typs array.
        // Otherwise "1<>42" is substituted, a condition that always holds, so the WHERE stays
        // valid.
        if (-1 < typsFieldIndex && null != typs) {
            InClauseCreator icc	= new InClauseCreator(dataSetClass.getFieldName(typsFieldIndex));
            for (int typsIndex = 0; typsIndex < typs.length; typsIndex++)
                icc.addkey(typs[typsIndex]);
            sql = sql.replace("%TYPS_C%", icc.getClause());
        } else {
            sql = sql.replace("%TYPS_C%", "1<>42");
        }
        sql = sql.replace("%KVT_F%", dataSetClass.getFieldName(kvtkeyiIndex));
        
        @SuppressWarnings("unchecked")
        Query<T> query = new Query(sql, dataSetClass.getClass(), sqlAcc);
        query.bind(0, kvtToCopyFrom.getKvtkeyi());
        List<T> sourcedatasets = query.list();
        for (int i = 0; i < sourcedatasets.size(); i++) {
            T datasetcopy = sourcedatasets.get(i);
            // Only the kvt key field is changed. All other fields, including blob content, are
            // inserted as they were read.
            datasetcopy.setLongField(kvtkeyiIndex,  newkvt.getKvtkeyi());
            DataHandler.insRow(datasetcopy, sqlAcc, false);
            // count typs
            if(-1 < typsFieldIndex) {
                Short foundTyps = datasetcopy.getShortField(typsFieldIndex);
                Integer count = typsCounts.get(foundTyps);
                if (null == count) {
                    count = 1;
                } else {
                    count += 1;
                }
                typsCounts.put(foundTyps, count);
            }
        }
        StringBuilder buf = new StringBuilder();
        buf.append(sourcedatasets.size());
        buf.append(" rows in table ");
        buf.append(dataSetClass.getTabName());
        buf.append(" (table with blobs) copied; ");
        // log typs information
        if(-1 < typsFieldIndex) {
            boolean first = true;
            // Types are listed in the order of the typs array, and types with no rows are skipped.
            // For example, with typs {7, 9} and three rows of type 9, the line ends "3x typs=9".
            for (int typsIndex = 0; typsIndex < typs.length; typsIndex++) {
                Integer count = typsCounts.get(typs[typsIndex]);
                if (null != count) {
                    if (!first) buf.append(", ");
                    first = false;
                    buf.append(count);
                    buf.append("x typs=");
                    buf.append(typs[typsIndex]);
                }
            }
        }
        Logger.APPLICATION.trace(buf.toString());
    }

    /**
     * This method generates a <code>SQL</code> <code>INSERT</code> statement to copy data from one dataset into another.
     * <br>
     * The new specified value is put into <code>fieldToChange_index</code>.<br>
     * Needs table-, and dataset_field-placeholders.
     * 
     * @param dataset The <code>DataSet</code>.
     * @param fieldToChange_index The index of the field in the <code>DataSet</code> which gets the new value.
     * @param extra_where an optional where-clause condition which will be added with an AND to the generated where-clause - if subsequent conditins are required, this must consist of them iself - use null if not needed
     * @return the ready to run <code>INSERT</code> <code>SQL</code> statement.
     */
    private final static String generateSimpleCopySql(DataSet dataset, int fieldToChange_index, String extra_where) {
        // copy all by default (except specified field)
        int[] fieldsToCopy = new int[dataset.numFields() - 1];
        // fieldsToCopy holds every index except fieldToChange_index, so that index must lie within
        // the field count. For example, with 4 fields and index 1 it becomes {0, 2, 3}. The result
        // has the form "INSERT INTO %T (f1, %I) (SELECT :2, %I FROM %T WHERE f1 = :1 [AND
        // extra])". If parseSQL throws, null is returned.
        int fieldsSkipped = 0;
        for (int i = 0; i < dataset.numFields(); i++) {
            if (i == fieldToChange_index) {
                fieldsSkipped++;
                continue;
            }
            fieldsToCopy[i - fieldsSkipped] = i;
        }

        String fieldToChange_name = dataset.getFieldName(fieldToChange_index);
        
        try {
            StringBuilder buf = new StringBuilder();
            buf.append("INSERT INTO %T (");
            buf.append(fieldToChange_name);
            buf.append(", %I)\n");
            buf.append(" (SELECT :2, %I FROM %T WHERE ");
            buf.append(fieldToChange_name);
            buf.append(" = :1");
            if(null != extra_where && !extra_where.isEmpty())
            {
                buf.append(" AND ");
                buf.append(extra_where);
            }
            buf.append(')');
            return DataHandler.parseSQL(dataset, buf.toString(), fieldsToCopy, null, false);
        } catch (ComoException exc) {
            // ignore it ... the field indexes come from the dataset itself
            return null;
        }
    }

    /**
     * update stamp for UserRights -- this will be done always after having
     * created a new kvt or a new user assignment for a catavariant type.
     */
    private void updateStamp() throws ComoException {
        // Both stamps are set on every create, marking that types and user rights have changed.
        StampTools ct = new StampTools(sqlAcc);
        ct.setStamp(StampId.TYPES);
        ct.setStamp(StampId.USERRIGHTS);
    }
}
