/*
 * Reads user records from bnu by several criteria: all users with optional catalog and cluster
 * filters, users sharing a cluster with a named user, users of given clusters plus global users, a
 * user by name, by internal key or by role, and the cluster keys of a user. A global user is one
 * with no bcz row. Most reads go through Query with the %A placeholder and BnuData.class.
 * getClustersOfUser drives sqlAcc directly instead. getLagoUser turns a record into a LagoUser
 * whose cluster key comes from the rights master data.
 */
package com.drasalor.lago.lfc.user;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserLoader extends AbstractUserDAO {

    public UserLoader(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    /**
     * Used by SqlTools.getInClauses to turn cluster key objects into IN-list text for
     * SQL_GET_USERS_IN_CLUSTERS.
     */
    private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

    /**
     * The inner select gathers the cluster keys of the user bound to :1, and the outer select
     * returns every user with a bcz row in one of them. The WHERE on bcz.bczcltkeyi means users
     * without any bcz row never match, even with the outer join.
     */
    private static String SQL_GET_USER_IN_SAME_CLUSTERS = 
        "SELECT DISTINCT %A FROM bnu LEFT OUTER JOIN bcz ON bnunamc = bcz.bczbnunamc WHERE bcz.bczcltkeyi IN (SELECT clt.cltkeyi FROM bnu, bcz, clt WHERE bnu.bnunamc = :1 AND bnu.bnunamc = bcz.bczbnunamc AND bcz.bczcltkeyi = clt.cltkeyi)";
    
    /**
     * %CLU_KEYS% is replaced with one IN clause per query in getAllUserInClusters; rows come back
     * ordered by user name.
     */
    private static final String SQL_GET_USERS_IN_CLUSTERS = "SELECT DISTINCT %A from bnu, bcz where bnu.bnunamc = bcz.bczbnunamc AND bcz.bczcltkeyi in %CLU_KEYS% ORDER BY bnu.bnunamc";
    
    private static final String SQL_GET_CLUSTERS_OF_USER = "SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :1";
    
    private static final String SQL_GET_GLOBAL_USERS =
        "SELECT %A FROM bnu WHERE NOT EXISTS (SELECT 1 FROM bcz WHERE bcz.bczbnunamc = bnunamc)";

    private static final String SQL_GET_USER_BY_INTKEY = "SELECT %A FROM bnu WHERE bnukeyi = :1";
    
    private static final String SQL_getAssignedUsersOfRole = "SELECT %A FROM bnu JOIN brz ON brzbnunamc = bnunamc WHERE brzrolkeyi = :1 ";
    
    public BnuData[] getAllUsers() throws ComoException {
        List<BnuData> list = getAllUsers(null, null);
        BnuData[] retval = new BnuData[list.size()];
        return list.toArray(retval);
    }

    /**
     * A null filter adds no condition. A non-null filter always adds key 0 first, so even an empty
     * array yields an IN list holding 0. For example, ktyFilter {5, 7} gives the list 0, 5, 7. A
     * user passes the catalog filter if it has a catalog-type obz row with one of those object
     * keys, or no obz row with obztyps 0. A user passes the cluster filter if it has a bcz row
     * with one of the listed keys or no bcz row at all. When both filters are given they are
     * joined with AND.
     */
    public List<BnuData> getAllUsers(KtyKeyObj[] ktyFilter, CltKeyObj[] clusterFilter)  throws ComoException{
        StringBuilder buf = new StringBuilder("SELECT %A FROM %T");
        if (null != ktyFilter) {
            InClauseCreator gen = new InClauseCreator("obzobjkeyi");
            gen.addkey(0);
            for (int i = 0; i < ktyFilter.length; i++) {
                gen.addkey(ktyFilter[i].getKtykeyi());
            }
            buf.append(" WHERE (EXISTS (SELECT 1 FROM obz WHERE obzbnunamc = bnunamc AND obztyps = ");
            buf.append(ObjectUserAssignmentEnum.CatalogType.value);
            buf.append(" AND ");
            buf.append(gen.getClause());
            buf.append(')');
            buf.append(" OR NOT EXISTS( SELECT 1 FROM obz WHERE obzbnunamc = bnunamc AND obztyps = 0 )) ");
        }
        if (null != clusterFilter) {
        	if (null == ktyFilter) {
        		buf.append(" WHERE ");
        	}
        	else {
        		buf.append(" AND ");
        	}
            InClauseCreator gen = new InClauseCreator("bczcltkeyi");
            gen.addkey(0);
            for (int i = 0; i < clusterFilter.length; i++) {
                gen.addkey(clusterFilter[i].getCltkeyi());
            }
            buf.append(" (EXISTS (SELECT 1 FROM bcz WHERE bczbnunamc = bnunamc AND ");
            buf.append(gen.getClause());
            buf.append(')');
            buf.append(" OR NOT EXISTS(SELECT 1 FROM bcz WHERE bczbnunamc = bnunamc)");
            buf.append(')');
        }

        return new Query<BnuData>(buf.toString(), BnuData.class, sqlAcc).list();
    }

    /**
     * userName is bound to :1 as passed, without upper-casing.
     */
    public BnuData[] getAllUserInSameClusters(String userName) throws ComoException {
        Query<BnuData> query = new Query<BnuData>(SQL_GET_USER_IN_SAME_CLUSTERS, BnuData.class, sqlAcc);
        query.bind(0, userName);
        List<BnuData> list = query.list();
        BnuData[] retval = new BnuData[list.size()];
        return list.toArray(retval);
    }

    /**
     * Returns all users that are in at least one of the clusters (named by their keys) from the array 'cluKeyObjs'
     * 
     * @param cluKeyObjs the cluster keys
     * @return the users of these clusters, including all global users
     * @throws ComoException
     */
    public BnuData[] getAllUserInClusters(CltKeyObj[] cluKeyObjs) throws ComoException {
        
        // A null array fails with IllegalArgumentException rather than ComoException.
        if (cluKeyObjs == null) {
            throw new IllegalArgumentException("The parameter cluKeyObjs may not be NULL");
        }
        
        String[] cluInClauses = buildCluInClauses(cluKeyObjs);

        // The HashSet merges users returned by several queries, so duplicates collapse according
        // to BnuData's equality, and the returned array has no defined order.
        Set<BnuData> temp = new HashSet<BnuData>();
        BnuData[] globalUsers = getGlobalUsers();
        // all global users shall be globally available in any cluster
        for (BnuData bnuData : globalUsers) {
            temp.add(bnuData);
        }

        // Cluster key 0 stands for the global cluster. The early return happens only when the
        // array is exactly one key 0. With {0, 3}, the global users are still merged with the
        // results of the cluster queries.
        if (containsGlobalCluster(cluKeyObjs) && cluKeyObjs.length == 1) {
            // only the global cluster was requested
            return temp.toArray(new BnuData[temp.size()]);
        }

        // SqlTools.getInClauses can return more than one clause, and each one is run as its own
        // query.
        for (int i = 0; i < cluInClauses.length; i++) {
            String cmd = StringTools.searchAndReplace(SQL_GET_USERS_IN_CLUSTERS, "%CLU_KEYS%", cluInClauses[i]);
            Query<BnuData> query = new Query<BnuData>(cmd, BnuData.class, sqlAcc);
            List<BnuData> list = query.list();
            temp.addAll(list);
        }
        return temp.toArray(new BnuData[temp.size()]);
    }

    private String[] buildCluInClauses(CltKeyObj[] clusterKeys) {
        String[] cluInClauses = SqlTools.getInClauses(clusterKeys, CLU_DESC);
        return cluInClauses;
    }

    public CltKeyObj[] getClustersOfUser(String userName) throws ComoException {
        
        if (userName == null) {
            throw new IllegalArgumentException("The parameter userName may not be NULL");
        }
        
        // The compile, bind, execute, fetch and endSelect calls must run in this order on the
        // shared sqlAcc, and endSelect closes the select after the last row.
        sqlAcc.compile(SQL_GET_CLUSTERS_OF_USER);
        sqlAcc.bind(0, userName);
        sqlAcc.execute();
        List<CltKeyObj> result = new ArrayList<CltKeyObj>();
        while (sqlAcc.fetch()) {
            result.add(new CltKeyObj(sqlAcc.getLongValue(0)));
        }
        sqlAcc.endSelect();
        return result.toArray(new CltKeyObj[result.size()]);
    }
    
    public BnuData[] getGlobalUsers() throws ComoException {
        
        Query<BnuData> query = new Query<BnuData>(SQL_GET_GLOBAL_USERS, BnuData.class, sqlAcc);
        List<BnuData> list = query.list();
        return list.toArray(new BnuData[list.size()]);
    }

    /**
     * Returns the first matching row, or null when no user has this key.
     */
    public BnuData getUserByIntKey(int bnukeyi) throws ComoException {
        Query<BnuData> query = new Query<BnuData>(SQL_GET_USER_BY_INTKEY, BnuData.class, sqlAcc);
        query.bind(0, bnukeyi);
        List<BnuData> list = query.list();
        return (list.size() > 0 ? list.get(0) : null);
    }

    /**
     * A null array returns false, and any element with key 0 returns true.
     */
    private boolean containsGlobalCluster(CltKeyObj[] clusterFilter) {
        if (clusterFilter != null) {
            for (CltKeyObj cluKeyObj : clusterFilter) {
                if (cluKeyObj.getCltkeyi() == 0) return true;
            }
        }
        return false;
    }
    
    /**
     * Reads main record data of a user
     * 
     * @param userName of the user
     * @return data object
     * @throws ComoException if no record was found or the read fails
     */
    public BnuData get(String userName) throws ComoException {
        BnuData data = new BnuData();
        // The name is upper-cased before lookup, and a false result from selRow becomes
        // DB_ENTRY_NOT_FOUND.
        data.setBnunamc(userName.toUpperCase());
        if (!DataHandler.selRow(data, sqlAcc)) {
            throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
        }
        return data;
    }

    /**
     * Returns the LagoUser composed from the BnuData record, using the credentials
     * of the current database connection as database credentials.
     * 
     * @see #getLagoUser(BnuData, String, CMLoginToken)
     * 
     * @param bnuData User record
     * @param password of the LagoUser
     * @throws ComoException
     */
    public LagoUser getLagoUser(BnuData bnuData, String password)
            throws ComoException {
        return getLagoUser(bnuData, password, null);
    }
    
    /**
     * Returns the LagoUser composed from the BnuData record.
     * 
     * @param bnuData User record
     * @param password of the LagoUser
     * @param dbCredentials credentials for the database access. 
     *        If null, the credentials of the current database connection are used.
     * @throws ComoException
     */
    public LagoUser getLagoUser(BnuData bnuData, String password, CMLoginToken dbCredentials) throws ComoException {
        // An empty bnuemac leaves the email null.
        EmailAddress email = null;
        if (bnuData.getBnuemac().length() > 0)
            email = new EmailAddress(bnuData.getBnuemac());
        int clusterKey = getClusterKey(bnuData);
        // Without explicit credentials, the user and password of the current database connection
        // are used.
        if (dbCredentials == null)
            dbCredentials = new CMLoginToken(sqlAcc.getDb().getUser(), sqlAcc.getDb().getPassword(false));
        CMLoginToken credentials = new CMLoginToken(bnuData.getBnunamc(), password);
        return new LagoUser(credentials, dbCredentials, bnuData.getBnufnac(), 
                email, clusterKey);
    }

    /**
     * Returns 0 unless the clusters feature is visible and the rights master data marks the user
     * as cluster-limited with at least one assigned cluster. In that case the assigned clusters
     * are loaded, sorted with a comparator on field 4 built from the first record, and the key of
     * the first one is returned.
     */
    private int getClusterKey(BnuData bnuData) throws ComoException {
        int clusterKey = 0;
        if (LagoFeature.CLUSTERS.isVisible()) {
            UserInfo userInfo = LFCMasterDataAccessorFactory.getInstance().createAccessor(
                    sqlAcc).getRightsCheckerUserInfo(bnuData.createKeyObj());
            if (userInfo != null && userInfo.isClusterLimited()) {
                List<CltKeyObj> cltKeyList = userInfo.getAssignedClusterKeys();
                if (cltKeyList.size() > 0) {
                    // sort the assigned clusters and take the first one
                    DataSetLoader loader = new DataSetLoader(sqlAcc);
                    CltData[] cltDataList = loader.loadAll(
                            cltKeyList.toArray(new CltKeyObj[cltKeyList.size()]), CltData.class);
                    if (cltDataList.length > 1) {
                        Arrays.sort(cltDataList, DataSetComparator.createComparator(cltDataList[0], 4));
                    }
                    // This guard keeps the result 0 if loadAll returns no records.
                    if (cltDataList.length > 0) {
                        clusterKey = cltDataList[0].getCltkeyi();
                    }
                }
            }
        }
        return clusterKey;
    }

    public List<BnuData> getUsersOfRole(RolKeyObj roleFilter) throws ComoException {
        Query<BnuData> query = new Query<BnuData>(SQL_getAssignedUsersOfRole, BnuData.class, sqlAcc);
        // roleFilter must not be null; its rolkeyi fills :1 and selects users with a brz row for
        // that role.
        query.bind(0, roleFilter.getRolkeyi());
        return query.list();
    }

}
