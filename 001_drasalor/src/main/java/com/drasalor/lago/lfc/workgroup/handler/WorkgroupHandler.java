/*
 * Manages workgroups for the current user: it lists the visible groups with their assigned user
 * names and UI sets, saves a group by diffing its assignments against the stored ones, deletes
 * groups, and turns assignments into display strings, UI configuration trees, user and cluster
 * lists and icon URLs. Each public operation opens its own cursor from cursorFactory in
 * try-with-resources, and the private assignment helpers open further cursors of their own. The
 * only mutable state is uiNamesCache. getWorkgroups empties it, and getUiSetsString refills it
 * through getUiNamesCache when it is found empty. Cluster visibility for every query comes from
 * the single rightsChecker taken at construction.
 */
package com.drasalor.lago.lfc.workgroup.handler;

import com.drasalor.common.tools.ListsEntryDiffer;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.user.model.UserConverter;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupCreator;
import com.drasalor.lago.lfc.workgroup.WorkgroupEraser;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupUpdater;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupConverter;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.FolderEntryModel;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements IWorkgroupHandler; the other collaborators are the cursor factory, master accessor
 * and LFS client passed to the constructor.
 */
public class WorkgroupHandler implements IWorkgroupHandler {

    private final IMasterAccessor masterAccessor;
    private final CMCursorFactory cursorFactory;
    private final RightsChecker rightsChecker;
    private final LFSClient lfsClient;
    /**
     * Maps a UI configuration key (uickeyi) to its name (uicbezc); if no configurations exist it
     * stays empty and is reloaded on every lookup.
     */
    private final Map<Integer, String> uiNamesCache;

    public WorkgroupHandler(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor, final LFSClient lfsClient) {
        super();
        this.uiNamesCache = new HashMap<Integer, String>();
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        // Taken once, so the user name and cluster rights used by every method are those of this
        // accessor's checker.
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.lfsClient = lfsClient;
    }

    @Override
    public List<WorkgroupModel> getWorkgroups() throws ComoException {
        // Emptying the cache here makes the next getUiSetsString reload names, so a fresh listing
        // never shows names cached before it.
        uiNamesCache.clear();
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);
            final BnuKeyObj bnuKey = new BnuKeyObj(rightsChecker.getUserName());

            // A null cluster filter, given to users who may see all clusters, puts no cluster
            // limit on the groups returned.
            final AgrData[] groupsForUser = reader.getAvailableGroupsForUser(bnuKey, getClusterFilter());

            ListMap<Integer, String> workgroupUsers = new ListMap<>();
            // Reads every baz row rather than only those of groupsForUser; rows of groups the user
            // cannot see are simply never looked up below.
            Query<BazData> workgroupUsersQuery = new Query<>("SELECT %A FROM %T", BazData.class, sqlAcc);
            for (BazData bazData : workgroupUsersQuery.list()) {
                // The ListMap is keyed by workgroup key, so one workgroup can collect several user
                // names from repeated puts.
                workgroupUsers.put(bazData.getBazagrkeyi(), bazData.getBazbnunamc());
            }

            ListMap<Integer, Integer> workgroupUiSets = new ListMap<>();
            UserAssignmentsLoader assignmentsLoader = new UserAssignmentsLoader(sqlAcc);
            List<LagoDbObjType> list = getUiSetObjectTypes();
            // Only assignments of the APP, LAY and WEB object types are gathered, keyed by
            // workgroup, giving the UI set keys per group.
            for (ObzData obzData : assignmentsLoader.getAssignedObjectsOfTypes(list)) {
                workgroupUiSets.put(obzData.getObzagrkeyi(), obzData.getObzobjkeyi());
            }

            final List<WorkgroupModel> workgroups = new ArrayList<>();
            for (AgrData agrData : groupsForUser) {
                WorkgroupModel workgroup = WorkgroupConverter.dataSetToModel(agrData);
                // Groups with no baz or obz rows keep the lists the converter produced, so models
                // without assignments are still returned.
                if (workgroupUsers.containsKey(workgroup.getId())) {
                    workgroup.setUsers(workgroupUsers.get(workgroup.getId()));
                }
                if (workgroupUiSets.containsKey(workgroup.getId())) {
                    workgroup.setUiSets(workgroupUiSets.get(workgroup.getId()));
                }
                workgroups.add(workgroup);
            }
            return workgroups;
        }
    }

    /**
     * Builds the object types for the three UI configuration kinds from their UicType values;
     * getWorkgroups and getById both use this list, so they agree on what counts as a UI set.
     */
    private List<LagoDbObjType> getUiSetObjectTypes() {
        return Arrays.asList(LagoDbObjType.getEnum(UicType.APP.value), LagoDbObjType.getEnum(UicType.LAY.value),
            LagoDbObjType.getEnum(UicType.WEB.value));
    }

    /**
     * Null means no restriction; otherwise the array of clusters the checker reports as
     * accessible.
     */
    private CltKeyObj[] getClusterFilter() {
        return rightsChecker.maySeeAllClusters() ? null : rightsChecker.getAccessibleClusters();
    }

    @Override
    public WorkgroupModel saveWorkgroup(WorkgroupModel workgroup) throws ComoException {
        SafeGuard.notNull(workgroup, "Workgroup must not be null!");
        AgrData agrData = WorkgroupConverter.modelToDataSet(workgroup);
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // A positive id marks a stored group to update; zero or a negative id means a new one.
            // For example a model with id 0 goes to the create branch, receives the generated key
            // from insert.getAgrkeyi(), and that key is written into the caller's model before the
            // assignments are stored, so the new baz and obz rows carry it.
            if (0 < workgroup.getId()) {
                final WorkgroupUpdater updater = new WorkgroupUpdater(sqlAcc);
                updater.update(agrData);
                // Passing false makes setWorkgroupAssignments read the stored assignments through
                // getById and apply only the differences.
                setWorkgroupAssignments(workgroup, false);
            }
            else {
                final WorkgroupCreator creator = new WorkgroupCreator(sqlAcc);
                AgrData insert = creator.create(agrData);
                agrData = insert;

                workgroup.setId(insert.getAgrkeyi());
                setWorkgroupAssignments(workgroup, true);
            }
            StampTools tools = new StampTools(sqlAcc);
            // The USERRIGHTS stamp is set after both the update and the create branch.
            tools.setStamp(StampId.USERRIGHTS);
            // The result is built from agrData, which is the converted input for an update and the
            // inserted row for a create, and it gets copies of the caller's lists, so changing the
            // result's lists leaves the input model untouched.
            WorkgroupModel result = WorkgroupConverter.dataSetToModel(agrData);
            result.setUsers(new ArrayList<>(workgroup.getUsers()));
            result.setUiSets(new ArrayList<>(workgroup.getUiSets()));
            return result;
        }
    }

    /**
     * With newUser true the baseline is the model of an empty AgrData. With false it is the stored
     * group, so only real changes touch the tables.
     */
    private void setWorkgroupAssignments(final WorkgroupModel changedWorkgroup, boolean newUser) throws ComoException {
        final WorkgroupModel originalWorkgroup;
        if (newUser) {
            originalWorkgroup = WorkgroupConverter.dataSetToModel(new AgrData());
        }
        else {
            // Runs after the agr row has been updated but before any baz or obz row changes, so it
            // still returns the previous assignments.
            originalWorkgroup = getById(changedWorkgroup.getId());
        }
        // Compares stored and changed user names, for example stored [u1, u2] against changed [u2,
        // u3] gives u1 to delete and u3 to insert; UI set keys below are compared the same way.
        ListsEntryDiffer<String> entryDifferString = new ListsEntryDiffer<>(originalWorkgroup.getUsers(), changedWorkgroup.getUsers());
        setUserAssignments(changedWorkgroup.getId(), entryDifferString.getRemovedEntries(), entryDifferString.getAddedEntries());
        ListsEntryDiffer<Integer> entryDifferInteger = new ListsEntryDiffer<>(originalWorkgroup.getUiSets(), changedWorkgroup.getUiSets());
        setUiSetAssignments(changedWorkgroup.getId(), entryDifferInteger.getRemovedEntries(), entryDifferInteger.getAddedEntries());
    }

    /**
     * Deletes the baz rows of the removed user names, then inserts one row for each added name,
     * stamped with the current date and the current user's bnukeyi as baznlbi.
     */
    private void setUserAssignments(int workgroupId, Collection<String> removedEntries, Collection<String> addedEntries)
        throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            UserLoader currentUser = new UserLoader(sqlAcc);
            // The current user is loaded once, before the loop, because each inserted row records
            // that user's key.
            BnuData currentUserBnuData = currentUser.get(rightsChecker.getUserName());
            sqlAcc.compile("DELETE FROM baz WHERE bazagrkeyi = :1 AND " + createInClauseStr("bazbnunamc", removedEntries));
            // Index 0 fills the :1 placeholder with the workgroup key, so the delete never reaches
            // rows of other groups.
            sqlAcc.bind(0, workgroupId);
            sqlAcc.execute();

            for (String userName : addedEntries) {
                BazData data = new BazData();
                data.setBazbnunamc(userName);
                data.setBazagrkeyi(workgroupId);
                data.setBazdlad(sqlAcc.getCurrentDate());
                data.setBaznlbi(currentUserBnuData.getBnukeyi());
                DataHandler.insRow(data, sqlAcc, false);
            }
        }
    }

    /**
     * Each obz row is keyed by object key and type, so the type of every UI set key is first
     * looked up among all configurations. Keys with no known configuration are left out of both
     * the delete and the insert.
     */
    private void setUiSetAssignments(int id, Collection<Integer> removedEntries, Collection<Integer> addedEntries)
        throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            Map<Integer, UicType> uiSetTypes = new HashMap<>();
            for (UicData uicData : Uic2Handler.getAllConfigurationsForCluster(sqlAcc, null)) {
                uiSetTypes.put(uicData.getUickeyi(), UicType.getEnum(uicData.getUictyps()));
            }
            // Builds a clause over pairs of object key and type, so a delete matches a row only
            // when both values agree.
            InClauseCreator deleteClause = new InClauseCreator("(obzobjkeyi, obztyps)");
            for (Integer key : removedEntries) {
                UicType type = uiSetTypes.get(key);
                if (type != null) {
                    // Only removed keys that were found in uiSetTypes are added to the delete
                    // clause.
                    deleteClause.addkey(key.intValue(), type.value);
                }
            }
            sqlAcc.compile("DELETE FROM obz WHERE obzagrkeyi = :1 AND " + deleteClause.getClause());
            sqlAcc.bind(0, id);
            sqlAcc.execute();
            for (Integer key : addedEntries) {
                UicType uicType = uiSetTypes.get(key);
                if (uicType != null) {
                    ObzData data = new ObzData();
                    data.setObzobjkeyi(key);
                    data.setObzagrkeyi(id);
                    // Storing the type value keeps new rows within the object types that
                    // getUiSetObjectTypes later queries.
                    data.setObztyps(uicType.value);
                    DataHandler.insRow(data, sqlAcc, false);
                }
            }
        }
    }

    /**
     * Builds an IN clause over one column from string keys; it is used here for user names,
     * despite the loop variable name.
     */
    private String createInClauseStr(String name, Collection<String> keys) {
        InClauseCreator deleteClause = new InClauseCreator(name);
        for (String roleKey : keys) {
            deleteClause.addkey(roleKey);
        }
        return deleteClause.getClause();
    }

    @Override
    public void deleteWorkgroup(WorkgroupModel workgroup) throws ComoException {
        SafeGuard.notNull(workgroup, "Workgroup must not be null!");
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupEraser eraser = new WorkgroupEraser(sqlAcc);
            eraser.eraseWorkgroup(new AgrKeyObj(workgroup.getId()));
        }
    }

    @Override
    public String getUiSetsString(WorkgroupModel workgroup, Locale locale) {
        SafeGuard.notNull(workgroup, "Workgroup must not be null!");
        // This local variable shadows the field; the getter fills the map on first use.
        Map<Integer, String> uiNamesCache = getUiNamesCache();
        // Filtering runs on a copy, so keys dropped for having no name do not change the model's
        // list.
        final List<Integer> uiSets = new ArrayList<>(workgroup.getUiSets());
        // The %s is a placeholder for the UI set key that has no name in the cache.
        final String errorMsg = "The workgroup ID " + workgroup.getId()
            + " has assigned a UISet with ID %s. There is no entry in the UiNamesCache with that ID.";

        CollectionTools.filterInvalidKeys(uiSets, uiNamesCache, errorMsg);

        final String filteredString = StringTools.getFilteredString(uiSets, uiNamesCache, locale);
        return filteredString;
    }

    @Override
    public String getUsersString(WorkgroupModel workgroup, Locale locale) {
        SafeGuard.notNull(workgroup, "Workgroup must not be null!");
        // Sorting a copy keeps the model's own order intact; for example users [u2, u1] are
        // returned as "u1, u2".
        final List<String> assignedUsers = new ArrayList<>(workgroup.getUsers());
        Collections.sort(assignedUsers);
        return StringTools.listToString(assignedUsers, ", ");
    }

    /**
     * The ComoException is wrapped because getUiSetsString, the caller, declares no checked
     * exception.
     */
    private Map<Integer, String> getUiNamesCache() {
        if (uiNamesCache.isEmpty()) {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                for (UicData uicData : Uic2Handler.getAllConfigurationsForCluster(sqlAcc, null)) {
                    uiNamesCache.put(uicData.getUickeyi(), uicData.getUicbezc());
                }
            }
            catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
        return uiNamesCache;
    }

    @Override
    public WorkgroupModel getById(int workgroupId) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            WorkgroupLoader reader = new WorkgroupLoader(sqlAcc);

            AgrKeyObj agrKeyObj = new AgrKeyObj(workgroupId);
            final AgrData[] groupsForUser = reader.get(new AgrKeyObj[] { agrKeyObj });
            // Only one key is requested, so the first element of the result is used as the group.
            final WorkgroupModel workgroup = WorkgroupConverter.dataSetToModel(groupsForUser[0]);

            Query<BazData> userAssignmentQuery = new Query<>("SELECT %A FROM %T WHERE bazagrkeyi = :1", BazData.class, sqlAcc);
            userAssignmentQuery.bind(0, workgroupId);
            for (BazData bazData : userAssignmentQuery.list()) {
                workgroup.getUsers().add(bazData.getBazbnunamc());
            }

            List<LagoDbObjType> list = getUiSetObjectTypes();
            UserAssignmentsLoader assignmentsLoader = new UserAssignmentsLoader(sqlAcc);
            // This overload limits the assignments to the given workgroup, unlike the one used in
            // getWorkgroups.
            for (ObzData obzData : assignmentsLoader.getAssignedObjectsOfTypes(workgroupId, list)) {
                workgroup.getUiSets().add(obzData.getObzobjkeyi());
            }
            return workgroup;
        }
    }

    /**
     * Returns a flat list in which each configuration is an entry whose parent key is its type
     * value, followed by one folder per type. Folders go into a HashSet, so those equal by
     * FolderModel's equality are added once, and they follow all entries in the set's iteration
     * order.
     */
    @Override
    public List<IHierarchicalModel> getAvailableUiConfigs(Locale locale) {
        final Set<FolderModel> folders = new HashSet<>();
        final List<IHierarchicalModel> rights = new ArrayList<>();
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            for (UicData uicData : Uic2Handler.getAllConfigurationsForCluster(sqlAcc, null)) {
                UicType uicType = UicType.getEnum(uicData.getUictyps());
                // A configuration with an unknown type is logged and skipped, so every entry added
                // has a folder for its type.
                if (null == uicType) {
                    Logger.APPLICATION.error("Unknown UIC type: " + uicData.getUictyps() + " for uickeyi = " + uicData.getUickeyi());
                    continue;
                }
                FolderModel folderModel = new FolderModel();
                folderModel.setFolderKey(uicType.value);
                folderModel.setName(getUicTypeName(uicType, locale));
                folders.add(folderModel);

                FolderEntryModel entryModel = new FolderEntryModel();
                entryModel.setName(uicData.getUicbezc());
                entryModel.setKey(uicData.getUickeyi());
                entryModel.setParentKey(uicType.value);
                rights.add(entryModel);
            }
        }
        catch (ComoException e) {
            // Wrapped because this method declares no checked exception.
            throw new RuntimeException(e);
        }
        rights.addAll(folders);
        return rights;
    }

    /**
     * Maps APP, LAY and WEB to their text resources and throws for any other type;
     * getAvailableUiConfigs passes only non-null types.
     */
    private String getUicTypeName(UicType uicType, Locale locale) {
        BlockTextId textId = null;
        switch (uicType) {
        case APP:
            textId = EnumsResourcesResId.UICType_APP;
            break;
        case LAY:
            textId = EnumsResourcesResId.UICType_LAYOUT;
            break;
        case WEB:
            textId = EnumsResourcesResId.UICType_WEB;
            break;
        default:
            throw new RuntimeException("No resource for uic type: " + uicType);
        }
        return ResourceMgr.getInstance(locale).getText(textId);
    }

    @Override
    public List<UserModel> getAvailableUsers() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // All users are returned, with no filter by cluster.
            final BnuData[] allUsers = new UserLoader(sqlAcc).getAllUsers();
            return UserConverter.dataSetsToModels(Arrays.asList(allUsers));
        }
    }

    @Override
    public boolean isClusterFeatureActive() {
        return LagoFeature.CLUSTERS.isVisible();
    }

    @Override
    public List<CltData> getAvailableClusters() throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CltData[] accessibleClusters;
            // Uses the same rule as getClusterFilter: a user who may see all clusters gets every
            // cluster, any other user only the accessible ones.
            if (rightsChecker.maySeeAllClusters()) {
                accessibleClusters = ClusterDAO.getAllClusters(sqlAcc);
            }
            else {
                accessibleClusters = new DataSetLoader(sqlAcc).loadAll(rightsChecker.getAccessibleClusters(), CltData.class);
            }
            return Arrays.asList(accessibleClusters);
        }
    }

    @Override
    public boolean isUserAssignedToClusters() {
        // True exactly when the user's view is limited to specific clusters.
        return !rightsChecker.maySeeAllClusters();
    }

    @Override
    public boolean hasIcon(int id) {
        // A lookup failure is logged and reported as false, so callers cannot tell a missing icon
        // apart from an LFS error.
        boolean result = false;
        try {
            result = new LFSBridge(lfsClient).exists(id, FileTypes.TYPE_CUSLOG.name);
        }
        catch (ComoException e) {
            Logger.APPLICATION.error("Icon '" + id + "' is missing in LFS.", e);
        }
        return result;
    }

    @Override
    public String getWorkgroupIconUrl(final String sessionId, final String restServiceUrl, final WorkgroupModel workgroup) {
        // A null model or id 0, which saveWorkgroup treats as a new group, yields an empty string
        // instead of a URL.
        if (workgroup != null && workgroup.getId() != 0) {
            final LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_CUSLOG, workgroup.getId());
            descriptor.setSessionId(sessionId);
            // The session id goes into the descriptor, and the master accessor's pwCrypt is handed
            // to the URL factory along with it.
            return RestUrlFactory.getLfsUrl(restServiceUrl, descriptor, masterAccessor.getPwCrypt());
        }
        return "";
    }
}
