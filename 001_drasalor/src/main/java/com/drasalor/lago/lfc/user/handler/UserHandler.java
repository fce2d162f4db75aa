/*
 * Implements IUserHandler. It loads users together with their role, cluster, workgroup and
 * project-type assignments, saves edits by diffing the old assignment lists against the new ones,
 * and builds sorted display strings from lazily filled id-to-name maps. Most database work runs
 * inside DbTemplate callbacks on the cursor factory given to the constructor;
 * setWorkgroupAssignments takes a cursor from the factory itself. The RightsChecker limits what is
 * loaded: user rows are filtered by the accessible catalog types and clusters, and project-type
 * ids missing from the project-type name map are dropped. The four maps are per-handler state.
 * getUsersForTable clears the role and project-type maps so they reload, while the workgroup and
 * cluster maps keep their first load.
 */
package com.drasalor.lago.lfc.user.handler;

import com.drasalor.common.tools.ListsEntryDiffer;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeConverter;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.role.model.RoleConverter;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.user.UserCreator;
import com.drasalor.lago.lfc.user.UserEraser;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.user.UserUpdater;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupUpdater;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupConverter;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BazKeyObj;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class UserHandler implements IUserHandler {

    /**
     * Shared message for the SafeGuard null checks in the string getters, save and delete.
     */
    private static final String USER_MUST_NOT_BE_NULL   = "User must not be null!";

    /**
     * Marker written as an SQL comment. getGlobalAdminUserNames swaps it for an IN clause built
     * from the keys of the admin-flagged roles.
     */
    private final static String ROLKEYS_PLC             = "/*ROLKEYS*/";
    /**
     * Returns one bnunamc per matching brz row. A user holding two admin roles therefore appears
     * twice, which the HashSet in getGlobalAdminUserNames collapses. Users with any obz row of
     * obztyps 0 are excluded.
     */
    private final static String SQL_GET_GLOBAL_USER_ADMIN_NAMES =
            "SELECT bnunamc FROM bnu, brz WHERE (" + ROLKEYS_PLC + ") AND "
                    + "bnunamc = brzbnunamc AND "
                    + "NOT EXISTS (SELECT 1 FROM obz WHERE obzbnunamc = bnunamc AND obztyps = 0)";

    /**
     * Lists the user's baz workgroup keys except those whose agr row has cluster 0, a NULL
     * cluster, or a cluster among the user's bcz rows. Example: workgroups 1 (cluster 0), 2
     * (cluster 4) and 3 (cluster 5) with bcz clusters {4} return only 3. A baz key with no
     * matching agr row is also returned, because the inner join drops it from the NOT IN list.
     */
    @JUnitSQL(params = ":1s=test")
    private final static String SQL_GET_AGR_WITH_WRONG_CLUSTER =
            "SELECT bazagrkeyi FROM baz WHERE bazbnunamc = :1 AND bazagrkeyi NOT IN (\n" +
                    "SELECT bazagrkeyi FROM baz JOIN agr ON agrkeyi = bazagrkeyi\n" +
                    "WHERE bazbnunamc = :1 AND ( agrcltkeyi = 0 OR  agrcltkeyi IS NULL\n" +
                    "OR agrcltkeyi IN ( SELECT bczcltkeyi FROM bcz WHERE bczbnunamc = :1 ) ) )";

    /**
     * Used as the acting identity for UserCreator and the link web service clients, and its plain
     * user name selects the workgroups in getAvailableWorkgroups.
     */
    private final CMLoginToken                         loginToken;
    private final CMCursorFactory                      cursorFactory;
    private final DbTemplate                           dbTemplate;
    /**
     * Supplies the acting user's name and the cluster and catalog-type limits applied when loading
     * and editing users.
     */
    private final RightsChecker                        rightsChecker;

    /** Empty values indicate cache needs refresh. */
    private final Map<Integer, String>                 roleNamesById            = new HashMap<>();

    /** Empty values indicate cache needs refresh */
    private final Map<Integer, String>                 projectTypeNamesById     = new HashMap<>();

    /** Empty values indicate cache needs refresh */
    private final Map<Integer, String>                 workgroupsNamesById      = new HashMap<>();
    /**
     * Cluster rows keyed by the decimal string of cltkeyi, so lookups must convert an Integer id
     * with String.valueOf first. An empty map triggers a reload in getClusterCache;
     * clearNameCaches does not empty it.
     */
    private final Map<String, CltData>                 clusterDataById          = new HashMap<>();

    /**
     * Created once per handler from the cursor factory. It serves the catalog-type list in
     * getAvailableProjectTypes and the central config accessor.
     */
    private final IMasterDataAccessor                  masterAccessor;

    /**
     * The DbTemplate and the master data accessor are both built on the same cursor factory that
     * setWorkgroupAssignments later uses directly.
     */
    public UserHandler(CMLoginToken loginToken, CMCursorFactory cursorFactory, RightsChecker rightsChecker) {
        this.loginToken = loginToken;
        this.cursorFactory = cursorFactory;
        this.dbTemplate = new DbTemplate(cursorFactory);
        this.rightsChecker = rightsChecker;
        this.masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursorFactory);
    }

    /**
     * Passes null in place of a key list when the rights checker reports that all catalog types,
     * or all clusters, may be seen. Otherwise it passes the accessible keys, so the returned rows
     * depend on the acting user's rights.
     */
    private List<BnuData> fetchBnuDatas(SQLAccess sqlAcc) throws ComoException {
        UserLoader userLoader = new UserLoader(sqlAcc);
        return userLoader.getAllUsers(rightsChecker.maySeeAllCatalogTypes() ? null : rightsChecker.getAccessibleKtys(),
                rightsChecker.maySeeAllClusters() ? null : rightsChecker.getAccessibleClusters());
    }

    /**
     * Reads every brz row without a filter and groups the role keys by user name. getUsersForTable
     * then attaches them to each loaded user.
     */
    private ListMap<String, Integer> fetchRoleAssignments(SQLAccess sqlAcc) throws ComoException {
        ListMap<String, Integer> userRoles = new ListMap<>();
        List<BrzData> brzDatas = DataSetTools.getRows(sqlAcc, BrzData.class);
        for (BrzData brzData : brzDatas) {
            userRoles.put(brzData.getBrzbnunamc(), brzData.getBrzrolkeyi());
        }
        return userRoles;
    }

    /**
     * Reads every baz row without a filter and groups the workgroup keys by user name.
     */
    private ListMap<String, Integer> fetchWorkgroupAssignments(SQLAccess sqlAcc) throws ComoException {
        ListMap<String, Integer> userWorkgroups = new ListMap<>();
        List<BazData> bazDatas = DataSetTools.getRows(sqlAcc, BazData.class);
        for (BazData bazData : bazDatas) {
            userWorkgroups.put(bazData.getBazbnunamc(), bazData.getBazagrkeyi());
        }
        return userWorkgroups;
    }

    /**
     * Returns an empty map when the clusters feature is hidden. Users built from it then get no
     * cluster list set at all.
     */
    private ListMap<String, Integer> fetchClusterAssignments(SQLAccess sqlAcc) throws ComoException {
        ListMap<String, Integer> userClusters = new ListMap<>();
        if (LagoFeature.CLUSTERS.isVisible()) {
            Query<BczData> userClustersQuery = new Query<>("SELECT %A FROM %T", BczData.class, sqlAcc);
            for (BczData bczData : userClustersQuery.list()) {
                userClusters.put(bczData.getBczbnunamc(), bczData.getBczcltkeyi());
            }
        }
        return userClusters;
    }

    /**
     * The project-type name map acts as a filter. Each obz row whose obzobjkeyi is not a key there
     * (that is, not in getAvailableProjectTypes) is skipped, so users show only project types the
     * acting user may access.
     */
    private ListMap<String, Integer> fetchProjectTypeAssignments(SQLAccess sqlAcc) throws ComoException {
        // Loading the map first makes sure it is filled before the rows are checked against it.
        Map<Integer, String> projectTypeNameCache = getProjectTypeNameCache();
        ListMap<String, Integer> userProjectTypes = new ListMap<>();
        Query<ObzData> userProjectTypeQuery = new Query<>("SELECT %A FROM %T WHERE obztyps = :1", ObzData.class, sqlAcc);
        userProjectTypeQuery.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
        List<ObzData> obzDatas = userProjectTypeQuery.list();
        for (ObzData obzData : obzDatas) {
            int projectTypeId = obzData.getObzobjkeyi();
            if (projectTypeNameCache.containsKey(projectTypeId)) {
                String userName = obzData.getObzbnunamc();
                userProjectTypes.put(userName, projectTypeId);
            }
        }
        return userProjectTypes;
    }

    @Override
    public List<UserModel> getUsersForTable() throws ComoException {
        // Builds the full user list in one DbTemplate call. Each assignment kind is loaded once
        // for all users and joined in memory by user name, rather than queried per user.
        return dbTemplate.call(new DbFunction<List<UserModel>>() {
            @Override
            public List<UserModel> call(SQLAccess sqlAcc) throws ComoException {
                // Empties the role and project-type maps so that fetchProjectTypeAssignments below
                // filters against freshly loaded project types.
                clearNameCaches();
                List<UserModel> result = new ArrayList<>();
                ListMap<String, Integer> projectTypeAssignments = fetchProjectTypeAssignments(sqlAcc);
                List<BnuData> bnuDatas = fetchBnuDatas(sqlAcc);
                ListMap<String, Integer> roleAssignments = fetchRoleAssignments(sqlAcc);
                ListMap<String, Integer> clusterAssignments = fetchClusterAssignments(sqlAcc);
                ListMap<String, Integer> workgroupAssignments = fetchWorkgroupAssignments(sqlAcc);
                for (BnuData bnuData : bnuDatas) {
                    // The assignment setters are called only when the user name has entries.
                    // Otherwise the lists stay as UserConverter.dataSetToModel created them.
                    UserModel user = UserConverter.dataSetToModel(bnuData);
                    String userName = bnuData.getBnunamc();
                    if (roleAssignments.containsKey(userName)) {
                        user.setRoles(roleAssignments.get(userName));
                    }
                    if (clusterAssignments.containsKey(userName)) {
                        user.setClusters(clusterAssignments.get(userName));
                    }
                    if (projectTypeAssignments.containsKey(userName)) {
                        user.setProjectTypes(projectTypeAssignments.get(userName));
                    }
                    if (workgroupAssignments.containsKey(userName)) {
                        user.setWorkgroups(workgroupAssignments.get(userName));
                    }

                    result.add(user);
                }
                // Switch off JDBC access debugging
                System.setProperty("debugjdbcaccess", "off");
                return result;
            }
        });
    }

    @Override
    public UserModel getUserForTable(final int userId) throws ComoException {
        // Same assembly as getUser, but the user is looked up by integer key, and the assignments
        // are appended to the lists the converted model already holds instead of to new lists.
        return dbTemplate.call(new DbFunction<UserModel>() {
            @Override
            public UserModel call(SQLAccess sqlAcc) throws ComoException {
                UserLoader loader = new UserLoader(sqlAcc);
                BnuData bnuData = loader.getUserByIntKey(userId);
                if (null == bnuData) {
                    // A missing key surfaces as DB_ENTRY_NOT_FOUND and no assignments are read.
                    throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
                }

                UserModel user = UserConverter.dataSetToModel(bnuData);
                String userName = user.getUserName();

                Query<BrzData> userRolesQuery = new Query<>("SELECT %A FROM %T WHERE brzbnunamc = :1", BrzData.class, sqlAcc);
                userRolesQuery.bind(0, userName);
                for (BrzData brzData : userRolesQuery.list()) {
                    user.getRoles().add(brzData.getBrzrolkeyi());
                }

                // With the clusters feature hidden, the cluster list stays as the converter left
                // it.
                if (LagoFeature.CLUSTERS.isVisible()) {
                    Query<BczData> userClustersQuery = new Query<>("SELECT %A FROM %T WHERE bczbnunamc = :1", BczData.class, sqlAcc);
                    userClustersQuery.bind(0, userName);
                    for (BczData bczData : userClustersQuery.list()) {
                        user.getClusters().add(bczData.getBczcltkeyi());
                    }
                }

                Query<BazData> userWorkgroupsQuery = new Query<>("SELECT %A FROM %T WHERE bazbnunamc = :1", BazData.class, sqlAcc);
                userWorkgroupsQuery.bind(0, userName);
                for (BazData bazData : userWorkgroupsQuery.list()) {
                    user.getWorkgroups().add(bazData.getBazagrkeyi());
                }

                Map<Integer, String> projectTypeNameCache = getProjectTypeNameCache();
                Query<ObzData> userProjectTypeQuery = new Query<>("SELECT %A FROM %T WHERE obztyps = :1 AND obzbnunamc = :2", ObzData.class, sqlAcc);
                userProjectTypeQuery.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
                userProjectTypeQuery.bind(1, userName);
                for (ObzData obzData : userProjectTypeQuery.list()) {
                    int projectTypeId = obzData.getObzobjkeyi();
                    // Project-type ids outside the name map are dropped, as in
                    // fetchProjectTypeAssignments.
                    if (projectTypeNameCache.containsKey(projectTypeId)) {
                        user.getProjectTypes().add(projectTypeId);
                    }
                }

                return user;
            }
        });
    }

    /**
     * Only the role and project-type maps are emptied here; the workgroup and cluster maps are
     * left as they are.
     */
    private void clearNameCaches() {
        roleNamesById.clear();
        projectTypeNamesById.clear();
    }

    /**
     * Fills the map on first use or after clearNameCaches, then returns the live map itself. The
     * checked ComoException is rethrown unchecked because the string getters that use this map
     * declare no exceptions.
     */
    private Map<Integer, String> getRoleNameCache() {
        try {
            if (roleNamesById.isEmpty()) {
                dbTemplate.run(new DbProcedure() {
                    @Override
                    public void run(SQLAccess sqlAcc) throws ComoException {
                        RoleLoader reader = new RoleLoader(sqlAcc);
                        List<RolData> rolDatas = reader.getAllRoles();
                        for (RolData rolData : rolDatas) {
                            roleNamesById.put(rolData.getRolkeyi(), rolData.getRolbezc());
                        }
                    }
                });
            }
            return roleNamesById;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Same lazy fill as the role map, from WorkgroupLoader.getAll. Nothing in this class empties
     * this map, so it keeps the names of its first load for the life of the handler.
     */
    private Map<Integer, String> getWorkgroupNameCache() {
        try {
            if (workgroupsNamesById.isEmpty()) {
                dbTemplate.run(new DbProcedure() {
                    @Override
                    public void run(SQLAccess sqlAcc) throws ComoException {
                        WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
                        AgrData[] agrDatas = reader.getAll();
                        for (AgrData agrData : agrDatas) {
                            workgroupsNamesById.put(agrData.getAgrkeyi(), agrData.getAgrbezc());
                        }
                    }
                });
            }
            return workgroupsNamesById;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    /**
     * Lazily loads every cluster, not just the accessible ones, and keys each row by
     * Integer.toString of cltkeyi to match the String.valueOf lookups in getFilteredString.
     */
    private Map<String, CltData> getClusterCache() {
        try {
            if (clusterDataById.isEmpty()) {
                dbTemplate.run(new DbProcedure() {
                    @Override
                    public void run(SQLAccess sqlAcc) throws ComoException {
                        for (CltData cltData : ClusterDAO.getAllClusters(sqlAcc)) {
                            clusterDataById.put(Integer.toString(cltData.getCltkeyi()), cltData);
                        }
                    }
                });
            }
            return clusterDataById;
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }

    }

    /**
     * The check and the fill happen while holding the map's own lock. Its contents come from
     * getAvailableProjectTypes, so its keys are exactly the project types the acting user may
     * access.
     */
    private Map<Integer, String> getProjectTypeNameCache() {
        try {
            synchronized (projectTypeNamesById) {
                if (projectTypeNamesById.isEmpty()) {
                    List<KtyData> availableProjectTypes = getAvailableProjectTypes();
                    for (KtyData ktyData : availableProjectTypes) {
                        projectTypeNamesById.put(ktyData.getKtykeyi(), ktyData.getKtybezc());
                    }
                }
            }
            return projectTypeNamesById;
        } catch (ComoException e) {
            // getAvailableProjectTypes declares ComoException, which is wrapped here so that
            // callers without a throws clause can use the map.
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public UserModel create() {
        UserModel user = UserConverter.createEmptyUser(rightsChecker);
        user.setWorkHoursMonday((short) 8);
        user.setWorkHoursTuesday((short) 8);
        user.setWorkHoursWednesday((short) 8);
        user.setWorkHoursThursday((short) 8);
        user.setWorkHoursFriday((short) 8);
        user.setWorkHoursSaturday((short) 0);
        user.setWorkHoursSunday((short) 0);
        return user;
    }

    @Override
    public boolean maySaveWithoutClusters(final String userName) {
        try {
            return dbTemplate.call(new DbFunction<Boolean>() {
                @Override
                public Boolean call(SQLAccess sqlAcc) throws ComoException {
                    if (LagoFeature.CLUSTERS.isVisible()) {
                        UserLoader loader = new UserLoader(sqlAcc);
                        final String loginUser = rightsChecker.getUserName();
                        // Only userName is upper-cased, so the match relies on the rights checker
                        // returning the name in upper case.
                        if (loginUser.equals(userName.toUpperCase())) {
                            return true;
                        }
                        return loader.getClustersOfUser(loginUser).length == 0;
                    } else {
                        return true;
                    }
                }
            });
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public UserModel getUser(final String userName) throws ComoException {
        SafeGuard.notNull(userName, "userName must not be null");

        return dbTemplate.call(new DbFunction<UserModel>() {
            @Override
            public UserModel call(SQLAccess sqlAcc) throws ComoException {
                BnuData data = new BnuData();
                data.setBnunamc(userName);
                // selRow fills the same BnuData it was given when it finds the row, which is why
                // data is converted right after.
                if (!DataHandler.selRow(data, sqlAcc)) {
                    throw new ComoException("User to edit was not found in DB!", ErrorType.DB_ENTRY_NOT_FOUND);
                }

                UserModel userModel = UserConverter.dataSetToModel(data);

                userModel.setRoles(new ArrayList<>());
                Query<BrzData> userRolesQuery = new Query<>("SELECT %A FROM %T WHERE brzbnunamc = :1", BrzData.class, sqlAcc);
                userRolesQuery.bind(0, userName);
                for (BrzData brzData : userRolesQuery.list()) {
                    userModel.getRoles().add(brzData.getBrzrolkeyi());
                }

                // The list is set even when the clusters feature is hidden, so it is empty rather
                // than left unset.
                userModel.setClusters(new ArrayList<Integer>());
                if (LagoFeature.CLUSTERS.isVisible()) {
                    Query<BczData> userClustersQuery = new Query<>("SELECT %A FROM %T WHERE bczbnunamc = :1", BczData.class,
                            sqlAcc);
                    userClustersQuery.bind(0, userName);
                    for (BczData bczData : userClustersQuery.list()) {
                        userModel.getClusters().add(bczData.getBczcltkeyi());
                    }
                }

                Map<Integer, String> projectTypeNameCache = getProjectTypeNameCache();
                userModel.setProjectTypes(new ArrayList<Integer>());
                Query<ObzData> userProjectTypeQuery = new Query<>("SELECT %A FROM %T WHERE obztyps = :1 AND obzbnunamc = :2",
                        ObzData.class, sqlAcc);
                userProjectTypeQuery.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
                userProjectTypeQuery.bind(1, userName);
                for (ObzData obzData : userProjectTypeQuery.list()) {
                    int projectTypeId = obzData.getObzobjkeyi();
                    // Project-type ids not in the name map are left out of the model.
                    if (projectTypeNameCache.containsKey(projectTypeId)) {
                        userModel.getProjectTypes().add(projectTypeId);
                    }
                }

                userModel.setWorkgroups(new ArrayList<Integer>());

                Query<BazData> userWorkgroupsQuery = new Query<>("SELECT %A FROM %T WHERE bazbnunamc = :1", BazData.class, sqlAcc);
                userWorkgroupsQuery.bind(0, userName);
                for (BazData bazData : userWorkgroupsQuery.list()) {
                    userModel.getWorkgroups().add(bazData.getBazagrkeyi());
                }
                return userModel;
            }
        });
    }

    @Override
    public String getRolesString(final UserModel user, final Locale locale) {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);
        return StringTools.getFilteredString(user.getRoles(), getRoleNameCache(), locale);
    }

    @Override
    public String getWorkgroupString(final UserModel user, final Locale locale) {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);
        return StringTools.getFilteredString(user.getWorkgroups(), getWorkgroupNameCache(), locale);
    }

    @Override
    public String getProjectTypesString(final UserModel user, final Locale locale) {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);
        return StringTools.getFilteredString(user.getProjectTypes(), getProjectTypeNameCache(), locale);
    }

    /**
     * When the user has project types, only clusters whose cltktykeyi is among them are named. An
     * empty project-type list passes null so that every known cluster is named.
     */
    @Override
    public String getClustersString(final UserModel user, final Locale locale) {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);
        if (!user.getProjectTypes().isEmpty()) {
            return getFilteredString(user.getClusters(), user.getProjectTypes(), getClusterCache(), locale);
        } else {
            return getFilteredString(user.getClusters(), null, getClusterCache(), locale);
        }
    }

    /**
     * Looks each id up under its string form and skips ids not in the map. Example: keys [3, 5]
     * and filter [10], where cluster 3 has type 10 and cluster 5 has type 20, give only cluster
     * 3's name. The names are then sorted with CMComparator for the locale and joined with ", ".
     */
    private static String getFilteredString(final Collection<Integer> clusterKeys, final Collection<Integer> ktyFilter,
            final Map<String, CltData> clusterMap, final Locale locale) {
        List<String> names = new ArrayList<>();
        if (ktyFilter == null) {
            // no filter specified. show all.
            if (!clusterKeys.isEmpty()) {
                for (Integer id : clusterKeys) {
                    CltData cltData = clusterMap.get(String.valueOf(id));
                    if (cltData != null) {
                        names.add(cltData.getCltbezc());
                    }
                }
            }
        } else {
            // filter specified. show just the ones in the filter
            if (!clusterKeys.isEmpty() && !ktyFilter.isEmpty()) {
                for (Integer clusterId : clusterKeys) {
                    CltData cltData = clusterMap.get(String.valueOf(clusterId));
                    if (cltData != null) {
                        if (ktyFilter.contains(cltData.getCltktykeyi())) {
                            names.add(cltData.getCltbezc());
                        }
                    }
                }
            }
        }
        Collections.sort(names, new CMComparator(locale));
        return StringTools.listToString(names, ", ");
    }

    @Override
    public UserModel save(final UserModel user, final boolean saveWorkgroupAssignments, final boolean savePassword)
            throws ComoException {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);

        final String userName = user.getUserName();
        user.setUserName(userName.toUpperCase());
        /*
         * Do we have to update the password in the link database additionally?
         */
        final boolean shouldUpdatePasswordInLink = 0 < user.getId() && savePassword;

        UserModel editedModel = dbTemplate.call(new DbFunction<UserModel>() {
            @Override
            public UserModel call(SQLAccess sqlAcc) throws ComoException {
                UserLoader currentUser = new UserLoader(sqlAcc);
                // The acting user's row supplies bnunlbi, the key stamped on the saved row and on
                // every assignment row. A missing row here would fail at getBnukeyi.
                BnuData bnuDataOfCurrentUser = currentUser.get(rightsChecker.getUserName());
                BnuData bnuData = UserConverter.modelToDataSet(user);
                bnuData.setBnudlad(sqlAcc.getCurrentDate());
                bnuData.setBnunlbi(bnuDataOfCurrentUser.getBnukeyi());
                String userPassword = user.getPassword();
                if (0 < user.getId()) {
                    UserUpdater updater = new UserUpdater(sqlAcc);
                    updater.updateUser(bnuData, true);
                    // The updated bnu row is written before the assignments, so getUser inside
                    // setUserAssignments already reads it, while the assignment tables still hold
                    // the stored state.
                    setUserAssignments(user, saveWorkgroupAssignments);
                } else {
                    // Name validation runs only on create, on the already upper-cased name.
                    if (!isValidUserName(bnuData.getBnunamc())) {
                        throw new ComoException("User Login name is not allowed!", ErrorType.DB_VALUE_NOT_ALLOWED);
                    }
                    UserCreator creator = new UserCreator(loginToken, sqlAcc);
                    creator.createUser(bnuData, userPassword);
                    // Called before setId, so the id inside setUserAssignments is still not
                    // positive. The original model is therefore blank and every assignment counts
                    // as added.
                    setUserAssignments(user, saveWorkgroupAssignments);
                    user.setId(bnuData.getBnukeyi());
                }

                // The returned model is rebuilt from bnuData alone, so it carries no assignment
                // lists from the edited user.
                return UserConverter.dataSetToModel(bnuData);
            }
        });

        /*
         * If the password has changed, update it also in the link database if necessary
         */
        if (shouldUpdatePasswordInLink) {
            UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance(loginToken);
            LinkAccessClient client = factory.newLinkAccessClient();
            if (!client.setPassword(new CMLoginToken(user.getUserName(), user.getPassword()))) {
                throw new ComoException("Password could not be changed!", ErrorType.UNDEFINED);
            }
        }

        // Every save ends with this call, whether the user was created or updated and whether a
        // password was sent.
        UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance(loginToken);
        LinkAccessClient client = factory.newLinkAccessClient();
        client.userUpdated(user.getUserName());

        return editedModel;
    }

    @Override
    public void delete(final UserModel user) throws ComoException {
        SafeGuard.notNull(user, USER_MUST_NOT_BE_NULL);

        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                UserEraser eraser = new UserEraser(sqlAcc);
                eraser.eraseUser(new BnuKeyObj(user.getUserName()));
            }
        });
    }

    /**
     * Diffs the stored user against the changed one and writes only the differences: roles always,
     * clusters when the feature is visible, workgroups only on request, and project types last.
     * For a new user the original is a blank model, so every entry counts as added.
     */
    private void setUserAssignments(final UserModel changedUser, final boolean saveWorkgroupAssignments) throws ComoException {
        ListsEntryDiffer<Integer> entryDiffer = null;
        String userName = changedUser.getUserName();
        UserModel originalUser;
        if (0 < changedUser.getId()) {
            originalUser = getUser(userName);
        } else {
            originalUser = UserConverter.dataSetToModel(new BnuData());
        }
        entryDiffer = new ListsEntryDiffer<Integer>(originalUser.getRoles(), changedUser.getRoles());
        setRoleAssignments(userName, entryDiffer.getRemovedEntries(), entryDiffer.getAddedEntries());
        if (LagoFeature.CLUSTERS.isVisible()) {
            entryDiffer = new ListsEntryDiffer<Integer>(originalUser.getClusters(), changedUser.getClusters());
            setClusterAssignments(userName, entryDiffer.getRemovedEntries(), entryDiffer.getAddedEntries());
            // An empty cluster list skips the cleanup, so workgroup memberships stay untouched
            // when the user has no clusters.
            if (!changedUser.getClusters().isEmpty()) {
                fixWorkgroupAssignmentsDueClusterMismatch(changedUser.getUserName());
            }
        }
        if (saveWorkgroupAssignments) {
            entryDiffer = new ListsEntryDiffer<Integer>(originalUser.getWorkgroups(), changedUser.getWorkgroups());
            setWorkgroupAssignments(userName, entryDiffer.getRemovedEntries(), entryDiffer.getAddedEntries());
        }
        // Project types go last because this step may throw NO_PERMISSION, after the role, cluster
        // and workgroup changes have already been written.
        checkAndSetProjectTypes(originalUser, changedUser);

    }

    /**
     * Saves the changed project type assignments of the user. Assigning project types to the last global admin user
     * (an admin without any project type) is not allowed.
     *
     * @param originalUser       The originally loaded user.
     * @param changedUser        The full changed user model.
     */
    private void checkAndSetProjectTypes(final UserModel originalUser, final UserModel changedUser) throws ComoException {
        ListsEntryDiffer<Integer> differ = new ListsEntryDiffer<Integer>(originalUser.getProjectTypes(),
                changedUser.getProjectTypes());
        final String userName = changedUser.getUserName();

        boolean assigningProjectTypeWouldDisableLastGlobalAdminUser = false;
        // The admin check runs only when the user goes from no project types to some. Example:
        // global admins {ADMIN}, and ADMIN gains type 7, which throws. With {ADMIN, BOSS}, the
        // same change is allowed.
        if (originalUser.getProjectTypes().isEmpty() && !changedUser.getProjectTypes().isEmpty()) {
            /* Check if we just disabled the last global super user */
            Set<String> globalAdminUserNames = getGlobalAdminUserNames();
            if (1 == globalAdminUserNames.size()) {
                // Names are compared as stored, and save has already upper-cased userName.
                if (globalAdminUserNames.contains(userName)) {
                    assigningProjectTypeWouldDisableLastGlobalAdminUser = true;
                }
            }
        }

        if (assigningProjectTypeWouldDisableLastGlobalAdminUser) {
            throw new ComoException("You are not allowed to assign a project type to the last global admin.",
                    ErrorType.NO_PERMISSION);
        }

        Collection<Integer> removedProjectTypes = differ.getRemovedEntries();
        Collection<Integer> addedProjectTypes = differ.getAddedEntries();
        setProjectTypeAssignments(userName, removedProjectTypes, addedProjectTypes);
    }

    /**
     * Deletes the removed role keys with one IN-clause DELETE, then inserts one brz row per added
     * key, stamped with the current database date and the acting user's key. The DELETE is
     * executed even when removedEntries is empty.
     */
    private void setRoleAssignments(final String userName, final Collection<Integer> removedEntries,
            final Collection<Integer> addedEntries) throws ComoException {

        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                UserLoader currentUser = new UserLoader(sqlAcc);
                BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());

                sqlAcc.compile("DELETE FROM brz WHERE brzbnunamc = :1 AND " + createInClause("brzrolkeyi", removedEntries));
                sqlAcc.bind(0, userName);
                sqlAcc.execute();

                for (Integer key : addedEntries) {
                    BrzData data = new BrzData();
                    data.setBrzbnunamc(userName);
                    data.setBrzrolkeyi(key);
                    data.setBrzdlad(sqlAcc.getCurrentDate());
                    data.setBrznlbi(currentUserBnuData.getBnukeyi());
                    DataHandler.insRow(data, sqlAcc, false);
                }
            }
        });
    }

    /**
     * Same delete-then-insert pattern as the roles, on bcz. A single database date is taken once
     * and shared by all inserted rows.
     */
    private void setClusterAssignments(final String userName, final Collection<Integer> removedEntries,
            final Collection<Integer> addedEntries) throws ComoException {

        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                UserLoader currentUser = new UserLoader(sqlAcc);
                BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());
                Date modified = sqlAcc.getCurrentDate();

                sqlAcc.compile("DELETE FROM bcz WHERE bczbnunamc = :1 AND " + createInClause("bczcltkeyi", removedEntries));
                sqlAcc.bind(0, userName);
                sqlAcc.execute();

                for (Integer key : addedEntries) {
                    BczData data = new BczData();
                    data.setBczbnunamc(userName);
                    data.setBczcltkeyi(key);
                    data.setBczdlad(modified);
                    data.setBcznlbi(currentUserBnuData.getBnukeyi());
                    DataHandler.insRow(data, sqlAcc, false);
                }
            }
        });
    }

    /**
     * Runs SQL_GET_AGR_WITH_WRONG_CLUSTER for the user and deletes each returned baz row by
     * workgroup key and user name, logging the keys first. The query reads bcz, so it must run
     * after setClusterAssignments has written the new clusters.
     */
    private void fixWorkgroupAssignmentsDueClusterMismatch(final String userName) throws ComoException {
        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                Query<AgrKeyObj> query = new Query<>(SQL_GET_AGR_WITH_WRONG_CLUSTER, AgrKeyObj.class, sqlAcc);
                query.bind(0, userName);

                List<AgrKeyObj> invalidWorkgroupAssignments = query.list();

                if (!invalidWorkgroupAssignments.isEmpty()) {
                    AgrKeyObj[] agrkeys =
                            invalidWorkgroupAssignments.toArray(new AgrKeyObj[invalidWorkgroupAssignments.size()]);
                    Logger.APPLICATION
                            .log("set clusters of user: Removing user from workgroups with clusters which the user does not have anymore: "
                                    + Arrays.toString(agrkeys));

                    for (int i = 0; i < agrkeys.length; i++) {
                        BazKeyObj bazkey = new BazKeyObj(agrkeys[i].getAgrkeyi(), userName);
                        DataHandler.delRow(bazkey, sqlAcc);
                    }
                }
            }
        });
    }

    /**
     * Delete-then-insert on obz, restricted to catalog-type rows of this user. Afterwards the
     * rights checker's cached data is reset when the edited user is the acting user, matched
     * ignoring case, so the acting user's own rights reflect the change.
     */
    private void setProjectTypeAssignments(final String userName, final Collection<Integer> removedEntries,
            final Collection<Integer> addedEntries) throws ComoException {

        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAcc) throws ComoException {
                UserLoader currentUser = new UserLoader(sqlAcc);
                BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());
                Date modified = sqlAcc.getCurrentDate();

                sqlAcc.compile("DELETE FROM obz WHERE obztyps = :1 AND obzbnunamc = :2 AND "
                        + createInClause("obzobjkeyi", removedEntries));
                sqlAcc.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
                sqlAcc.bind(1, userName);
                sqlAcc.execute();

                for (Integer key : addedEntries) {
                    ObzData data = createProjectTypeAssignmentData(key, userName, modified, currentUserBnuData.getBnukeyi());
                    DataHandler.insRow(data, sqlAcc, false);
                }
            }
        });

        // Only reset everything if my own project types are changed.
        if (userName.equalsIgnoreCase(rightsChecker.getUserName())) {
            rightsChecker.resetCachedData();
        }
    }

    /**
     * Public so that other code can build the same kind of assignment row. The obzvarkeyi and
     * obzagrkeyi fields are fixed at 0, and the type is always the catalog-type value.
     */
    public static ObzData createProjectTypeAssignmentData(Integer key, String userName, Date modified, int currentUserId) {
        ObzData data = new ObzData();
        data.setObzbnunamc(userName);
        data.setObzobjkeyi(key);
        data.setObztyps(ObjectUserAssignmentEnum.CatalogType.value);
        data.setObzvarkeyi(0);
        data.setObzagrkeyi(0);
        data.setObzdlad(modified);
        data.setObznlbi(currentUserId);
        return data;
    }

    /**
     * Opens its own cursor from the factory, closed by try-with-resources, instead of using the
     * DbTemplate. It assigns the added workgroups before unassigning the removed ones, each as a
     * single array call, and skips either call when its collection is empty.
     */
    private void setWorkgroupAssignments(final String userName, final Collection<Integer> removedEntries,
            final Collection<Integer> addedEntries) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupUpdater workgroupUpdater = new WorkgroupUpdater(sqlAcc);

            if (!addedEntries.isEmpty()) {
                List<BazData> allNewUserAssigments = new ArrayList<>(addedEntries.size());
                addedEntries.stream().forEach(eachAddedAgrKey -> allNewUserAssigments
                        .add(new BazData(eachAddedAgrKey.intValue(), userName)));
                workgroupUpdater.assignUser(allNewUserAssigments.toArray(new BazData[] {}));
            }

            if (!removedEntries.isEmpty()) {
                List<BazData> allRemovedUserAssigments = new ArrayList<>(removedEntries.size());
                removedEntries.stream().forEach(eachRemovedAgrKey -> allRemovedUserAssigments
                        .add(new BazData(eachRemovedAgrKey.intValue(), userName)));
                workgroupUpdater.unassignUser(allRemovedUserAssigments.toArray(new BazData[] {}));
            }
        }
    }

    /**
     * Builds a column IN clause from the given keys. The same helper serves the brz, bcz and obz
     * deletes above.
     */
    private String createInClause(String name, Collection<Integer> keys) {
        InClauseCreator deleteClause = new InClauseCreator(name);
        for (Integer roleKey : keys) {
            deleteClause.addkey(roleKey);
        }
        return deleteClause.getClause();
    }

    @Override
    public List<RoleModel> getAvailableRoles() throws ComoException {
        return dbTemplate.call(new DbFunction<List<RoleModel>>() {
            @Override
            public List<RoleModel> call(SQLAccess sqlAcc) throws ComoException {
                // Returns every role, with no rights filter applied.
                List<RolData> allRoles = new RoleLoader(sqlAcc).getAllRoles();
                return RoleConverter.dataSetsToModels(allRoles, cursorFactory);
            }
        });
    }

    @Override
    public List<WorkgroupModel> getAllWorkgroups() throws ComoException {
        return dbTemplate.call(new DbFunction<List<WorkgroupModel>>() {
            @Override
            public List<WorkgroupModel> call(SQLAccess sqlAcc) throws ComoException {
                AgrData[] allWorkgroups = new WorkgroupLoader(sqlAcc).getAll();

                List<AgrData> allWorkgroupsAsList =
                        Arrays.stream(allWorkgroups).collect(Collectors.toCollection(ArrayList::new));
                return WorkgroupConverter.dataSetsToModels(allWorkgroupsAsList);
            }
        });
    }

    @Override
    public List<WorkgroupModel> getAvailableWorkgroups() throws ComoException {
        return dbTemplate.call(new DbFunction<List<WorkgroupModel>>() {
            @Override
            public List<WorkgroupModel> call(SQLAccess sqlAcc) throws ComoException {
                AgrData[] allWorkgroups =
                        new WorkgroupLoader(sqlAcc).getAllWorkgroupsOfUser(new BnuKeyObj(loginToken.getPlainUsername()));

                List<AgrData> allWorkgroupsAsList = new ArrayList<>();
                allWorkgroupsAsList.addAll(List.of(allWorkgroups));
                return WorkgroupConverter.dataSetsToModels(allWorkgroupsAsList);
            }
        });
    }

    @Override
    public List<CltData> getAvailableClusters() throws ComoException {
        // With the clusters feature hidden, the result is an empty list and no query is made.
        if (!LagoFeature.CLUSTERS.isVisible()) {
            return Collections.emptyList();
        }

        return dbTemplate.call(new DbFunction<List<CltData>>() {
            @Override
            public List<CltData> call(SQLAccess sqlAcc) throws ComoException {
                CltData[] accessibleClusters;
                if (rightsChecker.maySeeAllClusters()) {
                    accessibleClusters = ClusterDAO.getAllClusters(sqlAcc);
                } else {
                    accessibleClusters =
                            new DataSetLoader(sqlAcc).loadAll(rightsChecker.getAccessibleClusters(), CltData.class);
                }
                // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
                // to or remove from it.
                return Arrays.asList(accessibleClusters);
            }
        });
    }

    @Override
    public List<KtyData> getAvailableProjectTypes() throws ComoException {
        List<KtyData> accessibleProjectTypes = new ArrayList<>();
        if (rightsChecker.maySeeAllCatalogTypes()) {
            accessibleProjectTypes.addAll(masterAccessor.getCatalogTypes().toKtyList());
        } else {
            for (KtyKeyObj ktyKey : rightsChecker.getAccessibleKtys()) {
                accessibleProjectTypes.add(masterAccessor.getCatalogTypes().getCatalogType(ktyKey).getCatalogTypeData());
            }
        }
        return accessibleProjectTypes;
    }

    @Override
    public UserEditRestriction mayEditPrivileged(final UserModel model) {
        /* saved user is edited? */
        if (0 < model.getId()) {
            if (!rightsChecker.maySeeAllClusters()) {
                if (!model.getClusters().isEmpty()) {
                    if (model.getClusters().stream()
                            .anyMatch(cluster -> !rightsChecker.mayAccessCluster(new CltKeyObj(cluster.intValue())))) {
                        return UserEditRestriction.CLUSTER;
                    }
                }
            }

            if (!rightsChecker.maySeeAllCatalogTypes()) {
                if (!model.getProjectTypes().isEmpty()) {
                    if (model.getProjectTypes().stream()
                            .anyMatch(projectType -> !rightsChecker.mayAccessCatalogType(new KtyKeyObj(projectType.intValue())))) {
                        return UserEditRestriction.PROJECT_TYPE;
                    }
                }
            }
        }
        return UserEditRestriction.NONE;
    }

    /**
     * Search all users with
     * <ul>
     * <li>An admin role asigned</li>
     * <li>No catalog type assigned (== global user)</li>
     * </ul>
     *
     * @return Set of all user login names which match the above description.
     */
    private Set<String> getGlobalAdminUserNames() throws ComoException {
        // Builds the IN clause from every role whose Rights has CMKAT_ADMIN_USER set, puts it into
        // the query at the placeholder, and collects the returned names into a set.
        DbTemplate dbTemp = new DbTemplate(cursorFactory);
        List<BnuKeyObj> bnuKeys = dbTemp.call(new DbFunction<List<BnuKeyObj>>() {
            @Override
            public List<BnuKeyObj> call(SQLAccess sqlAcc) throws ComoException {
                RoleLoader roleReader = new RoleLoader(sqlAcc);
                InClauseCreator inClause = new InClauseCreator("brzrolkeyi");
                for (RolData role : roleReader.getAllRoles()) {
                    Rights rights = new Rights(role);
                    if (rights.isRightsFlagSet(RightsFlagEnum.CMKAT_ADMIN_USER)) {
                        inClause.addkey(role.getRolkeyi());
                    }
                }
                String cmd = StringTools.searchAndReplace(SQL_GET_GLOBAL_USER_ADMIN_NAMES, ROLKEYS_PLC, inClause.getClause());
                Query<BnuKeyObj> query = new Query<>(cmd, BnuKeyObj.class, sqlAcc);
                return query.list();
            }
        });
        Set<String> ret = new HashSet<>();
        for (BnuKeyObj bnuKey : bnuKeys) {
            ret.add(bnuKey.getBnunamc());
        }
        return ret;
    }

    /**
     * Accepts a name if, once StringTools.remove has been applied for '@', '.' and '&', the
     * remaining text starts with a Java identifier start character and continues with identifier
     * parts or '-'. Example: "john-doe" passes, while "x y" fails on the space and "1abc" fails on
     * the leading digit.
     */
    public static boolean isValidUserName(String string) {
        if (null == string || string.isEmpty()) {
            return false;
        }

        String cleaned = StringTools.remove(string, '@');
        cleaned = StringTools.remove(cleaned, '.');
        cleaned = StringTools.remove(cleaned, '&');
        // A name made only of the removed characters ends up here and is rejected.
        if (null == cleaned || cleaned.isEmpty() || !Character.isJavaIdentifierStart(cleaned.charAt(0))) {
            return false;
        }
        for (int i = 1; i < cleaned.length(); ++i) {
            if (!(Character.isJavaIdentifierPart(cleaned.charAt(i)) || '-' == cleaned.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<ProjectTypeModel> getAvailableProjectTypesAsModel() throws ComoException {
        // Wraps the converted list in a new ArrayList so that callers get a mutable copy.
        return new ArrayList<>(ProjectTypeConverter.dataSetsToModels(getAvailableProjectTypes()));
    }

    @Override
    public boolean isCurrentUserGlobalUser() {
        return rightsChecker.maySeeAllCatalogTypes();
    }

    @Override
    public boolean hasCurrentUserAllProjectTypesAssigned() {
        return rightsChecker.hasAllProjectTypesAssigned();
    }

    @Override
    public List<ObzData> getProjectTypesAssignments(String userName) throws ComoException {
        DbTemplate dbTemp = new DbTemplate(cursorFactory);
        return dbTemp.call(new DbFunction<List<ObzData>>() {
            @Override
            public List<ObzData> call(SQLAccess sqlAcc) throws ComoException {
                Query<ObzData> userProjectTypeQuery =
                        new Query<>("SELECT %A FROM %T WHERE obztyps = :1 AND obzbnunamc = :2", ObzData.class, sqlAcc);
                userProjectTypeQuery.bind(0, ObjectUserAssignmentEnum.CatalogType.value);
                userProjectTypeQuery.bind(1, userName);
                return userProjectTypeQuery.list();
            }
        });
    }

    @Override
    public List<Integer> getProjectTypesAssignmentsForCopy(String userName) throws ComoException {
        List<ObzData> obzDatas = getProjectTypesAssignments(userName);

        ListMap<String, Integer> userProjectTypes = new ListMap<>();

        for (ObzData obzData : obzDatas) {
            int projectTypeId = obzData.getObzobjkeyi();
            userProjectTypes.put(userName, projectTypeId);

        }
        return userProjectTypes.get(userName);
    }

    @Override
    public boolean isProjectTypeLeft(List<KtyData> availableOriginalprojectTypes, Set<String> assignedProjectTypeIdsAsStrings,
            String userName) {
        List<ObzData> allAssignedProjectTypes;
        try {
            // The query runs before any branch is chosen, so a database failure throws
            // ComoRuntimeException even when the id set alone would decide the result.
            allAssignedProjectTypes = getProjectTypesAssignments(userName);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
        if (!assignedProjectTypeIdsAsStrings.isEmpty()) {
            return true;

        } else if (!hasCurrentUserAllProjectTypesAssigned() && !isCurrentUserGlobalUser()) {
            // If there are more assignment rows than available types, some must lie outside the
            // available list, so no set comparison is needed.
            if (allAssignedProjectTypes.size() <= availableOriginalprojectTypes.size()) {
                /* Project types are left if the edited user has assignments outside the available project types. */
                Set<Integer> availableProjectTypes = new HashSet<>();
                Set<Integer> assignedProjects = new HashSet<>();
                for (KtyData ktyData : availableOriginalprojectTypes) {
                    availableProjectTypes.add(ktyData.getKtykeyi());
                }
                for (ObzData projectType : allAssignedProjectTypes) {
                    assignedProjects.add(projectType.getObzobjkeyi());
                }
                return !availableProjectTypes.containsAll(assignedProjects);

            } else {
                /* More assignments than available project types, so some must be left. */
                return true;
            }
        } else {
            /* Current user is global or has all project types assigned. */
            return true;
        }
    }

    @Override
    public IAccessor getGlobalCentralConfigAccessor() throws ComoException {
        // Delegates to the master data accessor built in the constructor.
        return masterAccessor.getGlobalCentralConfigAccessor();
    }
}
