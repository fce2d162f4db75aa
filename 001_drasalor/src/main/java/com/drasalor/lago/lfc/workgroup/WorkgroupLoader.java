package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

/**
 * The dao for the group table.
 */
public class WorkgroupLoader extends AbstractWorkgroupDAO {
    /**
     * Adds the obz rows of the group (UI object types excluded) to the open jobs of the group.
     * UNION removes duplicate rows, so the sum is only meaningful as zero or non-zero. Examples:
     * no obz rows and one open job give rows {0, 1}, sum 1. One obz row and one open job give {1},
     * sum 1. Both :1 placeholders take the one bound key.
     */
    private static final String SQL_IS_GROUP_INUSE = "SELECT sum(m) AS n FROM "
                                                     + "(    SELECT count(*) AS m FROM obz "
                                                     + "WHERE obzagrkeyi = :1 AND "//Bind#1 agr key
                                                     + " obztyps NOT IN ("
                                                     + LagoDbObjType.DBOBJTYPE_UIC_APP.value
                                                     + ","
                                                     + LagoDbObjType.DBOBJTYPE_UIC_LAY.value
                                                     + ","
                                                     + LagoDbObjType.DBOBJTYPE_UIC_WEB.value
                                                     + ") "
                                                     + "UNION    ( SELECT 1 FROM afn, auf WHERE afn.afnaufkeyi = auf.aufkeyi "
                                                     + "         AND afnagrkeyi = :1  AND auf.aufstas <> "//Bind#2 = agr key
                                                     + JobStatusEnum.CMJobStateDone.value
                                                     + "   ) )";
    private static final String SQL_GET_GROUP_NAMC = "SELECT %A FROM %T WHERE agrbezc = :1";
    private static final String CLU_KEYS = "%CLU_KEYS%";
    private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);
    private static final String SQL_GET_GROUPS_FOR_USER = "select %A from agr, baz "
                                                          + " where agr.agrkeyi = baz.bazagrkeyi and baz.bazbnunamc = :1 order by upper(agrbezc)";
    private static final String SQL_GET_ALL = "SELECT %A FROM %T  ORDER BY UPPER(agr.agrbezc)";
    private static final String SQL_GET_BY_KEYI = "SELECT %A FROM %T WHERE agrkeyi = :1 ";
    private static final String SQL_GET_USERS_FOR_GROUP = "SELECT %A FROM bnu, baz "
                                                          + " WHERE bnu.bnunamc = baz.bazbnunamc AND baz.bazagrkeyi = :1 "
                                                          + " ORDER BY UPPER(bnu.bnunamc)";
    private static final String SQL_GET_USERS_FOR_GROUPS = "SELECT %A FROM bnu, baz "
                                                           + " WHERE bnu.bnunamc = baz.bazbnunamc AND baz.bazagrkeyi IN %LIST_1 "
                                                           + " ORDER BY UPPER(bnu.bnunamc)";
    /**
     * Matches groups in the listed clusters plus every group without a cluster.
     */
    private static final String SQL_GET_GROUPS_AVAILABLE_FOR_USER_IN_SPEC_CLUSTERS = "SELECT %A FROM agr WHERE agrcltkeyi IN %CLU_KEYS%"
                                                                                      //workgroups without cluster are always included
                                                                                      + " OR agrcltkeyi IS NULL"
                                                                                      //workgroups are sorted by name
                                                                                      + " ORDER BY agrbezc";
    //this is for "cluster less" variant -- no scoped workgroups, all of them available for user
    private static final String SQL_GET_GROUPS_AVAILABLE_FOR_USER_CLUSTERLESS = "SELECT %A FROM agr ORDER BY agrbezc";
    private static final String SQL_GET_ASSIGNMENTS_FOR_GROUPS = "SELECT %A FROM "
                                                                 + " baz "
                                                                 + " WHERE baz.bazagrkeyi IN %LIST_1";

    /**
     * 
     * @param sqlAcc
     *            access to the database.
     */
    public WorkgroupLoader(SQLAccess sqlAcc) {
        super(sqlAcc);
    }

    /**
     * Key lists longer than 250 are split into several queries, and their results are
     * concatenated. Any query failure becomes DATABASE_EXECUTE_FAILED, and the original exception
     * is not attached.
     */
    public BazData[] getAssignments(AgrKeyObj[] workgroups) throws ComoException {
        SafeGuard.notNull(workgroups, "the workgroups (AgrKeyObj[]) are not specified");
        int[] values = new int[workgroups.length];
        for (int i = 0; i < workgroups.length; i++) {
            values[i] = workgroups[i].getAgrkeyi();
        }
        SqlBatch batch = SqlListHelper.go(SQL_GET_ASSIGNMENTS_FOR_GROUPS, values);
        List<BazData> result = new ArrayList<BazData>();
        try {
            for (int i = 0; i < batch.size(); i++) {
                Query<BazData> query = new Query<BazData>(batch.getCommand(i), BazData.class, sqlAcc);
                result.addAll(query.list());
            }
        } catch (Exception e) {
            throw new ComoException("GroupReader.getAssignments: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new BazData[result.size()]);
    }

    /**
     * Get all workgroups from database
     * 
     * @return a list of all workgroups
     * @throws ComoException
     */
    public AgrData[] getAll() throws ComoException {
        List<AgrData> result = null;
        try {
            Query<AgrData> query = new Query<AgrData>(SQL_GET_ALL, AgrData.class, sqlAcc);
            result = query.list();
        } catch (Exception e) {
            throw new ComoException("GroupReader.getAll: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new AgrData[result.size()]);
    }

    /**
     * Gets groups from database, based on their db keys, one query per key.
     *
     * @param keys -- array of AgrKeyObj
     * @return array of AgrData
     * @throws ComoException
     */
    @Deprecated
    public AgrData[] get(AgrKeyObj[] keys) throws ComoException {
        SafeGuard.notNull(keys, "agr keys[] not specified");
        ArrayList<AgrData> groups = new ArrayList<AgrData>();
        try {
            for (int i = 0; i < keys.length; i++) {
                Query<AgrData> query = new Query<AgrData>(SQL_GET_BY_KEYI, AgrData.class, sqlAcc);
                query.bind(0, keys[i].getAgrkeyi());
                List<AgrData> list = query.list();
                if (null == list || 0 == list.size()) {
                    groups.add(null);
                } else {
                    SafeGuard.isTrue(1 == list.size(), "key was not unique, got more then one result");
                    groups.add(list.get(0));
                }
            }
        } catch (Exception e) {
            throw new ComoException("GroupReader.get: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return groups.toArray(new AgrData[groups.size()]);
    }

    /**
     * Gets all users assigned to a workgroup.
     *
     * @param key
     *            -- db-key of the group to get the users for.
     * @return User ( BNU).
     * @throws ComoException
     */
    protected BnuData[] getUsersOfGroup(AgrKeyObj key) throws ComoException {
        SafeGuard.isTrue(null != key, "agr key not specified");
        String sqlSelect = SQL_GET_USERS_FOR_GROUP;
        List<BnuData> result = null;
        try {
            Query<BnuData> query = new Query<BnuData>(sqlSelect, BnuData.class,
                                                      sqlAcc);
            query.bind(0, key.getAgrkeyi());
            result = query.list();
        } catch (Exception e) {
            throw new ComoException("GroupReader.getUsersOfGroup: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new BnuData[result.size()]);

    }

    /**
     * @param keys
     *            -- db-keys of the groups to get the users for.
     * @return User ( BNU)
     * @throws ComoException
     */
    public BnuData[] getUsersOfGroups(AgrKeyObj[] keys) throws ComoException {
        // Zero keys return an empty array without a query. One key uses the bound single-group
        // query. More keys are chunked into IN-lists of 250. Ordering by name holds only within a
        // chunk. A user assigned to several of the groups appears once per assignment.
        SafeGuard.notNull(keys, "agr keys[] are null");
        //empty call => empty answer
        if (0 == keys.length) {
            return new BnuData[0];
        }
        //one group = special call => special answer
        if (1 == keys.length) {
            return getUsersOfGroup(keys[0]);
        }
        int[] values = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = keys[i].getAgrkeyi();
        }
        SqlBatch batch = SqlListHelper.go(SQL_GET_USERS_FOR_GROUPS, values);
        List<BnuData> result = new ArrayList<BnuData>();
        try {
            for (int i = 0; i < batch.size(); i++) {
                Query<BnuData> query = new Query<BnuData>(batch.getCommand(i), BnuData.class, sqlAcc);
                result.addAll(query.list());
            }
        } catch (Exception e) {
            throw new ComoException("GroupReader.getUsersOfGroups: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new BnuData[result.size()]);
    }

    /**
     * Returns all workgroups for an user, by its username.
     * 
     * @param user
     *            The user key (not null, with a non-empty name)
     * @return An Array of all groups for that user.
     * @throws ComoException
     *             if the query failed.
     */
    public AgrData[] getAllWorkgroupsOfUser(BnuKeyObj user) throws ComoException {
        // Fails with IllegalArgumentException rather than ComoException. Query errors are not
        // wrapped here.
        if ((user == null) || user.getBnunamc().isEmpty()) {
            throw new IllegalArgumentException("The parameter user may not be NULL or empty");
        }
        Query<AgrData> query = new Query<AgrData>(SQL_GET_GROUPS_FOR_USER, AgrData.class, sqlAcc);
        query.bind(0, user.getBnunamc());
        List<AgrData> result = query.list();
        return result.toArray(new AgrData[result.size()]);
    }

    /**
     * Gets one AGR data elem by its group name.
     * 
     * @param groupname
     *            The group name.
     * @return The AGR data elem(ent) representing the group name or null if not
     *         there.
     * @throws ComoException
     */
    public AgrData getGroupByName(String groupname) throws ComoException {
        // Exact name match. If several rows match, the first one returned is used.
        Query<AgrData> query = null;
        try {
            String sqlSelect = SQL_GET_GROUP_NAMC;
            query = new Query<AgrData>(sqlSelect, AgrData.class, sqlAcc);
            query.bind(0, groupname);
            List<AgrData> result = query.list();
            if (result.isEmpty())
                return null;
            return result.get(0);
        } catch (Exception e) {
            throw new ComoException("GroupCreator.getGroupByName: Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
        }
    }

    /**
     * Loads all workgroups from db which are deployed to any of the clusters
     * which are in the clutters list, or which have no cluster.
     *
     *
     * @param bnukey
     *            The user to check (not null).
     * @param clutters
     *            The clusters in which the workgroups are to be searched;
     *            <code>null</code> means don't filter the workgroups on cluster key.
     * @return An array of the available groups for that user, never
     *         <code>null</code>.
     * @throws ComoException
     */
    public AgrData[] getAvailableGroupsForUser(BnuKeyObj bnukey, CltKeyObj[] clutters) throws ComoException {
        SafeGuard.notNull(bnukey, "bnu key not specified");
        List<AgrData> result = new ArrayList<AgrData>();
        try {
            // null clusters means no cluster filter: every group is returned. An empty array
            // returns nothing, not even the groups without a cluster.
            if (null == clutters) {
                String sqlSelect = SQL_GET_GROUPS_AVAILABLE_FOR_USER_CLUSTERLESS;
                Query<AgrData> query = new Query<AgrData>(sqlSelect, AgrData.class, sqlAcc);
                result.addAll(query.list());
            } else if (0 == clutters.length) {
                return new AgrData[0];
            } else {
                // The global cluster is always added to the requested ones. The keys are then
                // split into IN clauses, and one query runs per clause.
                CltKeyObj[] allClusters = ClusterHelper.includeGlobalCluster(clutters);
                String[] clauses = SqlTools.getInClauses(allClusters, CLU_DESC);
                for (String clause : clauses) {
                    String cmd = StringTools.searchAndReplace(SQL_GET_GROUPS_AVAILABLE_FOR_USER_IN_SPEC_CLUSTERS, CLU_KEYS, clause);
                    Query<AgrData> query = new Query<AgrData>(cmd, AgrData.class, sqlAcc);
                    result.addAll(query.list());
                }
            }
        } catch (Exception e) {
            throw new ComoException("GroupReader.getAvailableGroupsForUser: Could not execute select query", ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new AgrData[result.size()]);
    }
    
    /**
     * Checks if any of a bunch of groups is in use.
     *
     * @param groupkeys
     *            The db keys of the groups to check (not null or 0).
     * @return <code>true</code> if so, <code>false</code> if not.
     * @throws ComoException
     */
    public boolean isAnyWorkgroupInUse(AgrKeyObj[] groupkeys) throws ComoException {
        // An empty array returns false. A null array or a zero key ends in a ComoException,
        // because the catch also wraps those failures.
        boolean result = false;
        try {
            for (int i = 0; i < groupkeys.length; i++) {
                SafeGuard.isFalse(0 == groupkeys[i].getAgrkeyi(), "The group key is missing");
                sqlAcc.compile(SQL_IS_GROUP_INUSE);
                sqlAcc.bind(0, groupkeys[i].getAgrkeyi());
                sqlAcc.execute();
                sqlAcc.fetch();
                long isInUse = sqlAcc.getLongValue(0);
                // The select is closed before the result is tested, so the early break leaves no
                // open cursor.
                sqlAcc.endSelect();
                if (0 < isInUse) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            throw new ComoException("WorkgroupLoader.isInUse: Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
        }
        return result;
    }

}
