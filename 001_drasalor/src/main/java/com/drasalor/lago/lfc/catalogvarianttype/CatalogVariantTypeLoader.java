package com.drasalor.lago.lfc.catalogvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads project variant types
 *
 */
public class CatalogVariantTypeLoader {

    /**
     * Placeholder in SQL_GET_KVTS_OF_KTY_IN_CLUSTERS, replaced by one generated IN list per query
     * in getKvts.
     */
    private static final String CLU_KEYS = "%CLU_KEYS%";
    /**
     * Describes CltKeyObj so that SqlTools.getInClauses can render the cluster keys as IN lists.
     */
    private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

    private CatalogVariantTypeLoader() {
    }

    /**
     * Placeholder :1 is bound at index 0; rows come back sorted by name.
     */
    private static final String SQL_GET_ALL_KVTS_OF_KTY = "SELECT %I FROM %T WHERE kvtktykeyi = :1 ORDER BY kvtbezc";

    /**
     * Get all project variant types (kvt)
     *
     * @param sqlAcc the sqlAccessor
     * @param ktykey the key of the {@link KtyData}
     * @return a non null array containing the kvt data
     * @throws ComoException
     */
    public static final KvtData[] getAllKvts(SQLAccess sqlAcc, KtyKeyObj ktykey) throws ComoException {
        Query<KvtData> query = new Query<>(
                SQL_GET_ALL_KVTS_OF_KTY,
                KvtData.class, sqlAcc);

        query.bind(0, ktykey.getKtykeyi());

        List<KvtData> list = query.list();

        // An empty result yields an empty array, never null.
        KvtData[] result = list.toArray(new KvtData[list.size()]);
        return result;
    }

    /**
     * Each chunk query sorts only its own rows, so with several chunks the combined result is
     * ordered within each chunk, not overall.
     */
    private static final String SQL_GET_KVTS_OF_KTY_IN_CLUSTERS = "SELECT %I FROM %T WHERE kvtktykeyi = :1 AND kvtcltkeyi IN %CLU_KEYS% ORDER BY kvtbezc";

    private static final String SQL_GET_ALL_KVTS_OF_CLUSTER = "SELECT %I FROM %T WHERE kvtcltkeyi = :1 ORDER BY kvtbezc";

    /**
     * Get all project variant types (kvt) for a specified cluster
     *
     * @param sqlAcc the sqlAccessor
     * @param clukey the key of the {@link CltData}
     * @return a non null array containing the kvt data
     * @throws ComoException
     */
    public static final KvtData[] getAllKvts(SQLAccess sqlAcc, CltKeyObj clukey) throws ComoException {
        Query<KvtData> query = new Query<>(
                SQL_GET_ALL_KVTS_OF_CLUSTER,
                KvtData.class, sqlAcc);

        query.bind(0, clukey.getCltkeyi());

        List<KvtData> list = query.list();
        KvtData[] result = list.toArray(new KvtData[list.size()]);
        return result;
    }

    /**
     * Both sides pass through the database's upper function, so the name match ignores case.
     */
    private static final String SQL_GET_KVT_BY_NAME = "SELECT %I FROM %T WHERE kvtktykeyi = :1 AND %UPPERFUNC%(kvtbezc) = %UPPERFUNC%(:2) ORDER BY kvtbezc";

    /**
     * Get project variant type (kvt)
     *
     * @param kvtbezc
     * @param sqlAcc the sqlAccessor
     * @param ktykeyi
     * @return the found {@link KvtData}
     * @throws ComoException
     */
    public static final KvtData getKvtByName(
            SQLAccess sqlAcc, int ktykeyi, String kvtbezc) throws ComoException {
        // The database dialect supplies the function name, which replaces every %UPPERFUNC% in the
        // statement.
        String upperFunc = sqlAcc.getDb().getUpperFunc();

        Query<KvtData> query = new Query<>(
                StringTools.searchAndReplace(SQL_GET_KVT_BY_NAME, "%UPPERFUNC%", upperFunc), KvtData.class, sqlAcc);

        query.bind(0, ktykeyi);
        query.bind(1, kvtbezc);

        List<KvtData> list = query.list();

        // Names that differ only in case can match several rows; the first in kvtbezc order is
        // returned. No match returns null, so callers must check.
        if (!list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Only obzbnunamc is selected; obztyps limits the rows to variant type assignments.
     */
    private static final String SQL_GET_USERS_OF_KVT = "SELECT obzbnunamc FROM obz WHERE obztyps = :1 AND obzobjkeyi = :2 ORDER BY obzbnunamc";

    /**
     * Gets user key objects assigned to a specified project variant type.
     *
     * @param sqlAcc the sql accessor
     * @param kvtkey project variant type to which the user key objects are
     * asssigned
     *
     * @return an array with user key objects
     * @throws ComoException
     */
    public static final BnuKeyObj[] getUsersOfKvt(SQLAccess sqlAcc, KvtKeyObj kvtkey) throws ComoException {
        Query<BnuKeyObj> query = new Query<>(
                SQL_GET_USERS_OF_KVT,
                BnuKeyObj.class, sqlAcc);

        query.bind(0, ObjectUserAssignmentEnum.VariantType.value);
        query.bind(1, kvtkey.getKvtkeyi());

        List<BnuKeyObj> list = query.list();
        BnuKeyObj[] result = list.toArray(new BnuKeyObj[list.size()]);

        return result;
    }

    public static KvtData[] getKvts(SQLAccess sqlAcc, KtyKeyObj ktykey,
            CltKeyObj[] clusterKeys) throws ComoException {

        List<KvtData> result = new ArrayList<>();

        // Null or empty cluster keys fall back to all kvts of the project type, not to an empty
        // result.
        if (clusterKeys != null && clusterKeys.length != 0) {
            String[] inClauses = SqlTools.getInClauses(clusterKeys, CLU_DESC);
            for (int i = 0; i < inClauses.length; i++) {
                // one query per chunk of cluster keys

                String cmd = StringTools.searchAndReplace(SQL_GET_KVTS_OF_KTY_IN_CLUSTERS, CLU_KEYS, inClauses[i]);

                Query<KvtData> query = new Query<>(
                        cmd, KvtData.class, sqlAcc);

                query.bind(0, ktykey.getKtykeyi());

                // Results are appended in chunk order.
                result.addAll(query.list());
            }
        } else {
            Query<KvtData> query = new Query<>(
                    SQL_GET_ALL_KVTS_OF_KTY,
                    KvtData.class, sqlAcc);

            query.bind(0, ktykey.getKtykeyi());

            result = query.list();
        }

        return result.toArray(new KvtData[result.size()]);
    }
}
