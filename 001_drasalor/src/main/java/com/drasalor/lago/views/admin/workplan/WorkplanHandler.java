/*
 * Reads and writes workplan rows in the ABP table and their cluster assignments for the admin
 * views. Most queries run as callbacks handed to a DbTemplate built from the cursor factory, and
 * each callback receives an SQLAccess to compile, bind, execute and fetch. Two pieces of state
 * come through setters and must be set before use: the context project type id and the
 * RightsChecker. isUserGlobal, getWorkplans, delete and getAvailableClusters all dereference the
 * RightsChecker. The user's project types and the full catalog-type list are loaded once in the
 * constructor and are never null afterwards. Saving checks name uniqueness, writes the row, sets
 * the cluster assignments and then updates the workplans stamp.
 */
package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workplan.WorkplanCopier;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class WorkplanHandler implements IWorkplanHandler, ProjectTypeContextAware {

    /**
     * Counts WOB rows whose wobabpkeyi references the workplan; isWorkplanUsedByWorkflowObject
     * treats any count above zero as in use.
     */
    private static final String SQL_IN_USE_BY_WORKFLOW_OBJECT =
        "SELECT COUNT(*) from WOB where wobabpkeyi = :1";

    /**
     * The %s is filled by String.format with a parenthesised id list such as "(3,7)" built in
     * getAbpDataAsList. The seven selected columns match the fetch indexes 0 to 6 that every
     * reader in this class uses.
     */
    private static final String SQL_SELECT_WORKPLANS_BY_PROJECTTYPE_AND_WORKPLANTYPE =
        "select ABPKEYI, ABPABPKEYI, ABPBEZC, ABPMFGS, ABPDELS, ABPTYPS, ABPKTYKEYI "
            + "from ABP "
            + "WHERE abpktykeyi in %s and abptyps = :1";

    /**
     * isWorkplanGlobal treats a count of exactly 1 as global, meaning a matching key and type with
     * abpktykeyi 0.
     */
    private static final String SQL_SELECT_COUNT_OF_GLOBAL_WORKPLANS =
        "select count(*) from ABP where abptyps = :1 and abpkeyi = :2 and abpktykeyi = 0";

    /**
     * Unlike the count query above, this one also accepts a null abpktykeyi as global.
     */
    private static final String SQL_SELECT_GLOBAL_WORKPLANS_BY_WORKPLANTYPE =
        "select abpkeyi, ABPABPKEYI, ABPBEZC, ABPMFGS, ABPDELS, abptyps, abpktykeyi from ABP "
            + "where abptyps = :1 and "
            + "(abpktykeyi = 0 or abpktykeyi is null)";

    /**
     * Has no project-type filter; it is used for users whom isUserGlobal reports as global.
     */
    private static final String SQL_SELECT_ALL_WORKPLANS_BY_WORKPLANTYPE =
        "select ABPKEYI, ABPABPKEYI, ABPBEZC, ABPMFGS, ABPDELS, ABPTYPS, ABPKTYKEYI "
            + "from ABP "
            + "WHERE abptyps = :1";

    private final DbTemplate dbTemplate;

    private Locale locale;

    private ResourceMgr resourceMgr;

    /**
     * Defaults to 0 until setContextProjectTypeId is called. Project type 0 is the value that
     * marks a workplan as global, so new non-global workplans saved before the setter runs get
     * that id.
     */
    private int contextProjectTypeId;

    private IProjectTypeHandler projectTypeHandler;

    /**
     * Stays null until setRightsChecker is called, and several methods call it without a null
     * check.
     */
    private RightsChecker rightsChecker;

    /**
     * Filled once in the constructor and replaced by an empty list when loading fails, so later
     * code can iterate it without a null check.
     */
    private List<ProjectTypeModel> projectTypesOfUser;

    /**
     * Used only for its size in knowsAllCatalogTypes. It becomes empty when the master data
     * accessor throws.
     */
    private List<KtyData> allKtys;

    private CMCursorFactory cursorFactory;

    public WorkplanHandler(CMCursorFactory cursorFactory,
                           IProjectTypeHandler projectTypeHandler,
                           IMasterDataAccessor masterDataAccessor,
                           Locale locale) {
        this.dbTemplate = new DbTemplate(cursorFactory);
        this.locale = locale;
        this.resourceMgr = ResourceMgr.getInstance(locale);
        this.projectTypeHandler = projectTypeHandler;
        // Must run after projectTypeHandler is assigned on the line above, because
        // determineProjectTypes reads that field.
        this.projectTypesOfUser = determineProjectTypes();
        // determineProjectTypes returns null when the handler throws a ComoException.
        if (this.projectTypesOfUser == null) {
            projectTypesOfUser = new ArrayList<ProjectTypeModel>();
        }
        try {
            // A ComoException is swallowed here. The empty list then makes the catalog-type count
            // comparison in knowsAllCatalogTypes compare against zero.
            this.allKtys = masterDataAccessor.getCatalogTypes().toKtyList();
        } catch (ComoException e) {
            this.allKtys = new ArrayList<KtyData>();
        }
        this.cursorFactory = cursorFactory;
    }

    @Override
    public int getContextProjectTypeId() {
        return contextProjectTypeId;
    }

    @Override
    public void setContextProjectTypeId(int projectTypeId) {
        this.contextProjectTypeId = projectTypeId;
    }

    @Override
    public void setRightsChecker(RightsChecker rightsChecker) {
        this.rightsChecker = rightsChecker;
    }

    @Override
    public boolean isUserGlobal() {
        // Compares counts only. For example, 5 accessible catalog types out of 5 makes the user
        // global, and so does an empty accessible array. With 3 of 5 the user is not global.
        return knowsAllCatalogTypes() || setOfKnownCatalogTypes().length == 0;
    }

    @Override
    public List<ProjectTypeModel> determineProjectTypes() {
        try {
            // Errors become null, and the constructor turns that into an empty list.
            return projectTypeHandler.getProjectTypesForTable();
        } catch (ComoException e) {
            return null;
        }
    }

    @Override
    public WorkplanModel getById(final int id) throws ComoException {
        return dbTemplate.call(new DbFunction<WorkplanModel>() {
            @Override
            public WorkplanModel call(SQLAccess sqlAcc) throws ComoException {
                // Returns null when no row has this key, and the method then returns null too.
                AbpData abpData = loadAbpDataById(id, sqlAcc);
                if (abpData != null) {
                    // getAssignedClusters runs its own dbTemplate.call rather than using the
                    // sqlAcc passed to this callback.
                    CltKeyObj[] clusters = getAssignedClusters(abpData.createKeyObj());
                    WorkplanModel workplanModel = WorkplanConverter.dataSetToModel(abpData, clusters);
                    // Project type id 0 is what marks a workplan as global.
                    workplanModel.setGlobalWorkplan(workplanModel.getProjectTypeId() == 0);
                    return workplanModel;
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    public List<WorkplanModel> getWorkplans(final Short workplanType)
        throws ComoException {

        KtyKeyObj projectTypeKey = new KtyKeyObj();
        projectTypeKey.setKtykeyi(contextProjectTypeId);

        return dbTemplate.call(new DbFunction<List<WorkplanModel>>() {
            @Override
            public List<WorkplanModel> call(SQLAccess sqlAccess)
                throws ComoException {
                List<WorkplanModel> list = null;
                // Global users get one query over all project types. Other users get rows for
                // their project types followed by the global rows. Each part is sorted separately,
                // so global workplans always come after the project-type ones.
                if (isUserGlobal()) {
                    list = loadAllAbpDataForWorkplanType(workplanType);
                } else {
                    // Returns an empty list when the user has no project types, and the global
                    // rows are still appended afterwards.
                    list = loadAbpDataForProjectTypeAndWorkplanType(sqlAccess, projectTypesOfUser, workplanType);
                    list.addAll(loadGlobalAbpDatasWithWorkplanType(workplanType));
                }
                return list;
            }
        });
    }

    @Override
    public WorkplanModel createModel() {
        return WorkplanConverter.createEmptyModel();
    }

    @Override
    public void delete(final int abpId) throws ComoException {
        dbTemplate.run(new DbProcedure() {
            @Override
            public void run(SQLAccess sqlAccess) throws ComoException {
                AbpKeyObj abpKey = new AbpKeyObj(abpId);
                delete(sqlAccess, abpKey);
            }
        });
    }

    @Override
    public boolean isWorkplanUsedByWorkflowObject(final int abpid) throws ComoException {
        return dbTemplate.call(new DbFunction<Boolean>() {
            @Override
            public Boolean call(SQLAccess sqlAccess) throws ComoException {
                sqlAccess.compile(SQL_IN_USE_BY_WORKFLOW_OBJECT);
                sqlAccess.bind(0, abpid);
                sqlAccess.execute();
                if (sqlAccess.fetch()) {
                    return 0 < sqlAccess.getLongValue(0);
                }
                return false;
            }
        });
    }

    @Override
    public String mayDeleteWorkplan(WorkplanModel model) throws ComoException {
        boolean isInUse = isInUse(model);
        // Only the model's own in-use flag is consulted, with no database query. When that flag is
        // set, the localized WorkplanInUse text is returned.
        String notDeletable = "";
        if (isInUse) {
            notDeletable = resourceMgr.getText(CommonResourcesResId.WorkplanInUse);
        }
        return notDeletable;
    }

    @Override
    public WorkplanModel save(
        final WorkplanModel workplanModelToCompare,
        boolean isGlobalWorkplan,
        boolean update,
        boolean userGlobal)
        throws ComoException {

        // Fails before any conversion or database work when the model is null.
        SafeGuard.notNull(workplanModelToCompare, "Dummy workplan must not be null!");
        // The data set is taken before the project type is adjusted below. The insert branch
        // therefore writes these values first, and its follow-up update writes the adjusted ones.
        final AbpData abpData = WorkplanConverter.modelToDataSet(workplanModelToCompare);
        // An id above 0 selects the update path; 0 or any negative id selects the insert path.
        final int workplanId = workplanModelToCompare.getId();
        // Must run before the callback, because the name check reads the project type id that this
        // call may set.
        setGlobalWorkplanWithRespectToEditModel(workplanModelToCompare, isGlobalWorkplan, update, userGlobal);
        return dbTemplate.call(new DbFunction<WorkplanModel>() {
            @Override
            public WorkplanModel call(SQLAccess sqlAccess) throws ComoException {
                String newName = workplanModelToCompare.getName();
                if (workplanId > 0) {
                    AbpData abpDataInDb = loadAbpDataById(workplanId, sqlAccess);
                    if (abpDataInDb == null) {
                        throw new ComoException("Workplan not found", ErrorType.DB_ENTRY_NOT_FOUND);
                    }
                    String nameInDb = abpDataInDb.getAbpbezc();
                    // isNameUsed compares both names in upper case, so a name changed only in
                    // letter case is not checked; it would find the workplan itself.
                    boolean nameWasChanged = !newName.equalsIgnoreCase(nameInDb);
                    if (nameWasChanged) {
                        // The check is scoped to the model's project type after the global
                        // adjustment. For example, renaming "Plan A" to "Plan B" is rejected when
                        // another workplan of the same project type is named "PLAN B".
                        if (isNameUsed(workplanModelToCompare.getProjectTypeId(), newName)) {
                            throw new ComoException("Workplan name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                        }
                    }
                    // update model and persist it
                    update(sqlAccess, new AbpData[] {WorkplanConverter.modelToDataSet(workplanModelToCompare)});
                    // The key comes from the row loaded from the database, not from the model.
                    setClusterAssignments(sqlAccess, abpDataInDb.createKeyObj(), workplanModelToCompare.getClusters());
                    // Every successful save, insert or update, ends by setting the workplans
                    // stamp.
                    updateStamp(sqlAccess);
                    Logger.APPLICATION.log(String.format("saved workplan %d / %s",
                        workplanModelToCompare.getId(), workplanModelToCompare.getName()));
                    return workplanModelToCompare;
                } else {
                    if (isNameUsed(workplanModelToCompare.getProjectTypeId(), newName)) {
                        throw new ComoException("Workplan name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
                    }

                    // The new key is read back from the same object after insRow, so the insert
                    // must populate abpkeyi.
                    AbpData insertedAbpData = insert(sqlAccess, abpData);
                    int newWorkplanId = insertedAbpData.getAbpkeyi();
                    workplanModelToCompare.setId(newWorkplanId);
                    // A workplan that has just been created cannot be referenced yet, so its
                    // in-use flag is cleared.
                    workplanModelToCompare.setInUse(false);
                    // The second write stores the model with its new id, including any project
                    // type set by the global adjustment.
                    update(sqlAccess, new AbpData[] {WorkplanConverter.modelToDataSet(workplanModelToCompare)});
                    setClusterAssignments(sqlAccess, insertedAbpData.createKeyObj(), workplanModelToCompare.getClusters());
                    updateStamp(sqlAccess);
                    Logger.APPLICATION.log(String.format("saved workplan %d / %s",
                        workplanModelToCompare.getId(), workplanModelToCompare.getName()));
                    return workplanModelToCompare;
                }
            }
        });
    }

    private void setClusterAssignments(SQLAccess sqlAccess, AbpKeyObj workplanKey,
            CltKeyObj[] clusterKeys) throws ComoException {
        // When the CLUSTERS feature is hidden, existing assignments are left untouched and the
        // model's clusters are ignored.
        if (LagoFeature.CLUSTERS.isVisible()) {
            ClusterAssignments helper = new ClusterAssignments(sqlAccess);
            helper.setClusterAssignments(TypedKey.createKeys(new DataSetKey[] {workplanKey}), clusterKeys);
        }
    }

    @Override
    public Boolean isWorkplanGlobal(final int workplanId, final short workplanType) throws ComoException {
        return dbTemplate.call(new DbFunction<Boolean>() {
            @Override
            public Boolean call(SQLAccess sqlAccess) throws ComoException {
                // Stays true if the fetch yields no row. Otherwise a count of 1 gives true, and 0
                // or anything above 1 gives false.
                boolean ok = true;
                sqlAccess.compile(SQL_SELECT_COUNT_OF_GLOBAL_WORKPLANS);
                sqlAccess.bind(0, workplanType);
                sqlAccess.bind(1, workplanId);
                sqlAccess.execute();
                if (sqlAccess.fetch()) {
                    ok = sqlAccess.getLongValue(0) == 1;
                }
                return ok;
            }
        });
    }

    /*
     * PRIVATE HELPER METHODS
     */

    private boolean knowsAllCatalogTypes() {
            // Only lengths are compared, not which catalog types are involved.
            return rightsChecker.getAccessibleKtys().length == allKtys.size();
    }

    private KtyKeyObj[] setOfKnownCatalogTypes() {
        return rightsChecker.getAccessibleKtys();
    }

    private void setGlobalWorkplanWithRespectToEditModel(
        WorkplanModel compareModel,
        boolean isGlobalWorkplan,
        boolean update,
        boolean userGlobal) {

        // A global workplan always gets project type 0. A non-global one gets the context project
        // type when it is new or when the user is global. An update by a non-global user keeps the
        // model's existing project type.
        compareModel.setGlobalWorkplan(isGlobalWorkplan);
        if (isGlobalWorkplan) {
            WorkplanConverter.setProjectTypeIdAndName(compareModel, 0);
        } else if (!update || userGlobal) {
            WorkplanConverter.setProjectTypeIdAndName(compareModel, contextProjectTypeId);
        }
    }

    private List<WorkplanModel> loadAbpDataForProjectTypeAndWorkplanType(
        SQLAccess sqlAccess,
        List<ProjectTypeModel> projectTypeKeys,
        Short workplanType) throws ComoException {
        List<WorkplanModel> workplanModels = new ArrayList<WorkplanModel>();
        AbpData[] abpDatas = getAbpDatas(sqlAccess, projectTypeKeys, workplanType);
        // Sorts with the locale-aware comparator on data set field 3; the global and all-workplan
        // loaders sort the same way.
        Arrays.sort(abpDatas, new DataSetStringComparator(locale, 3));
        for (AbpData abpData : abpDatas) {
            workplanModels.add(
                WorkplanConverter.dataSetToModel(abpData,
                    getAssignedClusters(abpData.createKeyObj())));
        }
        return workplanModels;
    }

    /**
     * Runs in its own dbTemplate call and marks every returned model as global regardless of its
     * stored project type.
     */
    private List<WorkplanModel> loadGlobalAbpDatasWithWorkplanType(final short workplanType)
        throws ComoException {
        return dbTemplate.call(new DbFunction<List<WorkplanModel>>() {
            @Override
            public List<WorkplanModel> call(SQLAccess sqlAccess) throws ComoException {
                List<AbpData> abpDatas = new ArrayList<AbpData>();
                List<WorkplanModel> workplanModels = new ArrayList<WorkplanModel>();

                sqlAccess.compile(SQL_SELECT_GLOBAL_WORKPLANS_BY_WORKPLANTYPE);
                sqlAccess.bind(0, workplanType);
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    AbpData abpData = new AbpData();
                    abpData.setAbpkeyi(sqlAccess.getLongValue(0));
                    abpData.setAbpabpkeyi(sqlAccess.getLongValue(1));
                    abpData.setAbpbezc(sqlAccess.getStringValue(2));
                    abpData.setAbpmfgs(sqlAccess.getShortValue(3));
                    abpData.setAbpdels(sqlAccess.getShortValue(4));
                    abpData.setAbptyps(sqlAccess.getShortValue(5));
                    abpData.setAbpktykeyi(sqlAccess.getLongValue(6));

                    abpDatas.add(abpData);
                }
                // Copied into an array because Arrays.sort with the comparator works on arrays.
                AbpData[] abps = abpDatas.toArray(new AbpData[abpDatas.size()]);
                Arrays.sort(abps, new DataSetStringComparator(locale, 3));
                for (AbpData abpData : abps) {
                    workplanModels.add(WorkplanConverter.dataSetToModel(abpData, getAssignedClusters(abpData.createKeyObj())));
                }
                for (WorkplanModel model : workplanModels) {
                    model.setGlobalWorkplan(true);
                }
                return workplanModels;
            }
        });
    }

    /**
     * The global flag is derived per row from project type 0, because this query mixes global and
     * project-type workplans.
     */
    private List<WorkplanModel> loadAllAbpDataForWorkplanType(final short workplanType) throws ComoException {
        return dbTemplate.call(new DbFunction<List<WorkplanModel>>() {
            @Override
            public List<WorkplanModel> call(SQLAccess sqlAccess) throws ComoException {
                List<AbpData> abpDatas = new ArrayList<AbpData>();
                List<WorkplanModel> workplanModels = new ArrayList<WorkplanModel>();

                sqlAccess.compile(SQL_SELECT_ALL_WORKPLANS_BY_WORKPLANTYPE);
                sqlAccess.bind(0, workplanType);
                sqlAccess.execute();
                while (sqlAccess.fetch()) {
                    AbpData abpData = new AbpData();
                    abpData.setAbpkeyi(sqlAccess.getLongValue(0));
                    abpData.setAbpabpkeyi(sqlAccess.getLongValue(1));
                    abpData.setAbpbezc(sqlAccess.getStringValue(2));
                    abpData.setAbpmfgs(sqlAccess.getShortValue(3));
                    abpData.setAbpdels(sqlAccess.getShortValue(4));
                    abpData.setAbptyps(sqlAccess.getShortValue(5));
                    abpData.setAbpktykeyi(sqlAccess.getLongValue(6));

                    abpDatas.add(abpData);
                }
                AbpData[] abps = abpDatas.toArray(new AbpData[abpDatas.size()]);
                Arrays.sort(abps, new DataSetStringComparator(locale, 3));
                for (AbpData abpData : abps) {
                    workplanModels.add(WorkplanConverter.dataSetToModel(abpData, getAssignedClusters(abpData.createKeyObj())));
                }
                for (WorkplanModel model : workplanModels) {
                    model.setGlobalWorkplan(model.getProjectTypeId() == 0);
                }
                return workplanModels;
            }
        });
    }

    private AbpData loadAbpDataById(final int id,
                                    SQLAccess sqlAccess) throws ComoException {
        AbpData abpData = new AbpData();
        // Only the key is set; selRow fills the remaining fields and returns false when no row
        // matches.
        abpData.setAbpkeyi(id);

        if (!DataHandler.selRow(abpData, sqlAccess)) {
            return null;
        }
        return abpData;
    }

    private boolean isNameUsed(final int projectTypeId, final String name) throws ComoException {
        return dbTemplate.call(new DbFunction<Boolean>() {
            @Override
            public Boolean call(SQLAccess sqlAccess) throws ComoException {
                // %UPPER% is replaced by the database's upper function, so "Plan" and "PLAN" count
                // as the same name within one project type.
                String selectWorkplan = "SELECT COUNT(abpbezc) FROM abp WHERE abpktykeyi = :1 AND "
                        + "%UPPER%(abpbezc) = %UPPER%(:2)";

                selectWorkplan = selectWorkplan.replace("%UPPER%", sqlAccess.getDb().getUpperFunc());
                int count = 0;
                sqlAccess.compile(selectWorkplan);
                sqlAccess.bind(0, projectTypeId);
                sqlAccess.bind(1, name);
                sqlAccess.execute();
                if (sqlAccess.fetch()) {
                    count = sqlAccess.getLongValue(0);
                }
                // Ends the select before returning the result.
                sqlAccess.endSelect();
                return count > 0;
            }
        });
    }

    private boolean isInUse(WorkplanModel model) {
        return model.isInUse();
    }

    private AbpData[] getAbpDatas(SQLAccess sqlAccess,
                                  List<ProjectTypeModel> projectTypeKeys,
                                  Short workplanType) throws ComoException {
        List<AbpData> abpDatas = getAbpDataAsList(sqlAccess, projectTypeKeys, workplanType);
        return abpDatas.toArray(new AbpData[abpDatas.size()]);
    }

    private List<AbpData> getAbpDataAsList(SQLAccess sqlAccess, List<ProjectTypeModel> projectTypeModels,
                                           Short workplanType) throws ComoException {
        // an empty IN clause is not valid SQL
        if (projectTypeModels.isEmpty()) {
            return new ArrayList<AbpData>();
        }
        // For ids 3 and 7 the loop builds "(3,7,", and the last comma is then overwritten with ')'
        // to give "(3,7)". The ids are concatenated into the SQL text, not bound as parameters.
        StringBuilder inClause = new StringBuilder("(");
        for (ProjectTypeModel model : projectTypeModels) {
            inClause.append(model.getId()).append(",");
        }
        inClause.setCharAt(inClause.length() - 1, ')');

        List<AbpData> abpDatas = new ArrayList<AbpData>();
        String cmd = String.format(SQL_SELECT_WORKPLANS_BY_PROJECTTYPE_AND_WORKPLANTYPE, inClause);
        sqlAccess.compile(cmd);
        // Unboxes the Short, so a null workplan type throws NullPointerException here.
        sqlAccess.bind(0, workplanType.shortValue());
        sqlAccess.execute();
        while (sqlAccess.fetch()) {
            AbpData abpData = new AbpData();
            abpData.setAbpkeyi(sqlAccess.getLongValue(0));
            abpData.setAbpabpkeyi(sqlAccess.getLongValue(1));
            abpData.setAbpbezc(sqlAccess.getStringValue(2));
            abpData.setAbpmfgs(sqlAccess.getShortValue(3));
            abpData.setAbpdels(sqlAccess.getShortValue(4));
            abpData.setAbptyps(sqlAccess.getShortValue(5));
            abpData.setAbpktykeyi(sqlAccess.getLongValue(6));

            abpDatas.add(abpData);
        }
        return abpDatas;
    }

    private AbpData insert(SQLAccess sqlAcc, AbpData abpData)
        throws ComoException {
        // The key is reset to 0 so that the insert assigns a new one, even if the model carried an
        // old id.
        abpData.setAbpkeyi(0);
        DataHandler.insRow(abpData, sqlAcc, true);
        return abpData;
    }

    private AbpData[] update(SQLAccess sqlAccess, AbpData[] abpDatas)
        throws ComoException {
        if (abpDatas == null) {
            throw new NullPointerException("Workplans must not be null when performing a database update.");
        }

        List<AbpData> result = new ArrayList<AbpData>();
        for (AbpData origAbpData : abpDatas) {
            // The copy is updated so that the original stays available for the comparison below.
            AbpData clone = new AbpData(origAbpData);
            DataHandler.updRow(clone, sqlAccess);
            // only rows changed by the update are returned
            if (!origAbpData.equals(clone)) {
                result.add(clone);
            }
        }
        return result.toArray(new AbpData[result.size()]);
    }

    private void delete(SQLAccess sqlAcc, AbpKeyObj abpKey) throws ComoException {
        if (abpKey == null) {
            throw new NullPointerException("Workplan must not be null when performing a database deletion.");
        }
        try {
            // Deletion is delegated to AdminWorkflowWeb, which gets the user name from the
            // RightsChecker.
            AdminWorkflowWeb helper = new AdminWorkflowWeb(sqlAcc, locale, rightsChecker, rightsChecker.getUserName());
            helper.deleteWorkplan(new AbpKeyObj[]{abpKey});
        } catch (Exception exc) {
            // ComoExceptions propagate unchanged. Any other exception is wrapped with
            // ErrorType.UNDEFINED and keeps the original as its cause.
            if (exc instanceof ComoException) {
                ComoException ce = (ComoException) exc;
                throw ce;
            } else {
                throw new ComoException("Could not delete workplan.", ErrorType.UNDEFINED, exc);
            }
        }
    }

    private void updateStamp(SQLAccess sqlAcc) throws ComoException {
        StampTools stampTools = new StampTools(sqlAcc);
        // Sets the STAMP_WORKPLANS stamp through the same SQLAccess as the save.
        stampTools.setStamp(StampTools.STAMP_WORKPLANS);
    }

    @Override
    public AbpKeyObj copy(AbpKeyObj srcAbpKey, AbpData dstAbpData) throws ComoException {
        // The copier receives the cursor factory itself and works outside this handler's
        // DbTemplate.
        WorkplanCopier copier = new WorkplanCopier(cursorFactory);
        return copier.copy(srcAbpKey, dstAbpData);
    }

    @Override
    public CltKeyObj[] getAssignedClusters(final AbpKeyObj abpkey) throws ComoException {
        return dbTemplate.call(new DbFunction<CltKeyObj[]>() {
            @Override
            public CltKeyObj[] call(SQLAccess sqlAcc)
                    throws ComoException {
                WorkplanLoader loader = new WorkplanLoader(sqlAcc);
                // Also used while building models, so a list of n workplans runs n separate
                // cluster loads.
                return loader.loadClusterAssignments(abpkey);
            }
        });
    }

    @Override
    public List<CltData> getAvailableClusters() throws ComoException {
        // When the CLUSTERS feature is hidden, an empty immutable list is returned without
        // touching the database.
        if (!LagoFeature.CLUSTERS.isVisible()) {
            return Collections.emptyList();
        }
        return dbTemplate.call(new DbFunction<List<CltData>>() {
            @Override
            public List<CltData> call(SQLAccess sqlAcc) throws ComoException {
                CltData[] accessibleClusters;
                // Users allowed to see all clusters get every cluster; everyone else gets only the
                // data sets for the cluster keys the RightsChecker lists.
                if (rightsChecker.maySeeAllClusters()) {
                    accessibleClusters = ClusterDAO.getAllClusters(sqlAcc);
                } else {
                    accessibleClusters = new DataSetLoader(sqlAcc)
                            .loadAll(rightsChecker.getAccessibleClusters(), CltData.class);
                }
                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove entries.
                return Arrays.asList(accessibleClusters);
            }
        });
	}

	@Override
	public List<StaData> getWorkplanStatuses(final AbpKeyObj workplanKey) throws ComoException {
		// Opens a cursor directly instead of using the DbTemplate; try-with-resources closes it on
		// return or exception.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			WorkplanLoader loader = new WorkplanLoader(sqlAcc);
			return Arrays.asList(loader.loadWorkplanStatuses(workplanKey));
		}
	}
}
