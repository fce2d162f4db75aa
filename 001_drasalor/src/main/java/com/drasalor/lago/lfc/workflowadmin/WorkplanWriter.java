package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.NameCreator;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This Class saves, copies and deletes workplans together with their statuses,
 * timeplans and cluster assignments. After creating the class with a sql access
 * object the writing is done by a method.
 */
public class WorkplanWriter
{
    private final SQLAccess sqlAcc;
    private final WorkplanLoader reader;
    /**
     * Also used by the timeplan copy to build names of copied timeplans.
     */
    final static String COPY_SUFFIX = "_Copy";

    /**
     * Initialises the class with a sql access.
     *
     * @param sqlAcc
     *            sql access
     */
    public WorkplanWriter(@NonNull SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
        this.reader = new WorkplanLoader(this.sqlAcc);
    }

    /**
     * Saves a workplan in the database.
     *
     * @param workplan
     *            workplan
     * @throws ComoException
     *             load or creation failed
     */
    public final AbpData saveWorkplan(AbpData workplan) throws ComoException
    {
        // New workplans saved through this public method always receive the milestones of their
        // master workplan.
        return saveWorkplan(workplan, true);
    }

    /**
     * Saves a workplan in the database.
     *
     * @param workplan
     *            workplan
     * @param addMileStones add milestones of a potential master workplan
     * @throws ComoException
     *             load or creation failed
     */
    private final AbpData saveWorkplan(AbpData workplan, boolean addMileStones) throws ComoException
    {
        // An existing key only updates the row; milestones are added only on insert, since they
        // need the new workplan key.
        if (0 < workplan.getAbpkeyi())
        {// the workplan exists and only next entries are to be saved
            DataHandler.updRow(workplan, sqlAcc);
        }
        else // insert new workplan
        {
            DataHandler.insRow(workplan, sqlAcc, true);
            // also insert workplans milestones when it is a detailed workplan
            if (addMileStones && (0 < workplan.getAbpabpkeyi()))
            {// the workplan is detailed
                addMasterworkplanMilestones(new AbpKeyObj(workplan.getAbpkeyi()), new AbpKeyObj(workplan.getAbpabpkeyi()));
            }
        }
        return workplan;
    }

    /**
     * Returns a name derived from the proposal that avoids all workplan names of the given object
     * type and fits the field length. A null type throws before any database read.
     */
    private String calculateValidNameForCopy(String nameProposal, WorkflowObjType objecttype)
            throws ComoException
    {
        if (objecttype == null)
        {
            throw new NullPointerException("objectType");
        }
        AbpData[] abps = reader.loadWorkplans(true, true, true,
                new WorkflowObjType[] { objecttype }, true,
                null);
        List<String> names = Lists.transform(Arrays.asList(abps), new Function<AbpData,String>()
        {
            @Override
            public String apply(AbpData in)
            {
                return in.getAbpbezc();
            }
        });
        String name = NameCreator.calculateNewName(names, nameProposal, COPY_SUFFIX,
                AbpData.getAbpFieldLength(3));
        return name;
    }

    /**
     * Copies a workplan, its status, timeplans and assigned clusters are copied too.
     *
     * @param clusterLimitOfUser
     *            must be used when the user is limited to certain clusters
     * @param workplan
     *            workplan to copy
     * @param newabpbezc
     *            name
     * @param objecttype
     *            object type
     * @param masterworkplan
     *            new master workplan, may be null
     * @return new workplan
     * @throws ComoException connection failed, user has no access
     */
    final @Nullable AbpData copyWorkplan(
            CltKeyObj[] clusterLimitOfUser,
            AbpKeyObj workplan,
            String newabpbezc,
            WorkflowObjType objecttype,
            @Nullable AbpKeyObj masterworkplan) throws ComoException
    {
        // A null cluster limit means the user is not restricted; an empty array is rejected
        // because the copy could not be assigned to any cluster.
        SafeGuard.isTrue((null == clusterLimitOfUser) || (0 < clusterLimitOfUser.length),
                "user is not allowed to write to any cluster");

        // load original workplan
        AbpData orgWorkplan = new AbpData();
        orgWorkplan.setAbpkeyi(workplan.getAbpkeyi());
        // A missing original gives null rather than an exception.
        if (!DataHandler.selRow(orgWorkplan, sqlAcc))
        {// original workplan does not exist
            return null;
        }
        // Null or empty falls back to the original name. Either way the name is then adjusted
        // against existing names, so the result can differ from the name passed in.
        if ((null == newabpbezc) || (0 == newabpbezc.length()))
        {// no name given -> use the original
            newabpbezc = orgWorkplan.getAbpbezc();
        }
        newabpbezc = calculateValidNameForCopy(newabpbezc, objecttype);

        // load associated clusters
        CltKeyObj[] oldAssignedClustersRaw = reader.loadClusterAssignments(workplan);

        // establish cluster limit as interception from assigned clusters and the user clusters
        CltKeyObj[] newClusters;
        // With a user limit, the copy gets the assigned clusters the user may write to; an empty
        // intersection falls back to the whole user limit. Example: user {A, B} and assigned {B,
        // C} give {B}; assigned {C} gives {A, B}. Null assignments skip the intersection, leaving
        // the user limit. Without a user limit, the original assignments are kept, and null stays
        // null.
        if (null != clusterLimitOfUser)
        {
            Set<CltKeyObj> set = new HashSet<>();
            set.addAll(Arrays.asList(clusterLimitOfUser));
            if (null != oldAssignedClustersRaw)
                set.retainAll(Arrays.asList(oldAssignedClustersRaw));
            if (set.isEmpty())
                newClusters = clusterLimitOfUser; // there was no interception
            else
                newClusters = set.toArray(new CltKeyObj[set.size()]);
        }
        else
        {
            newClusters = oldAssignedClustersRaw;
        }

        // copy workplan
        AbpData copy = new AbpData();
        // A given master replaces the original's master.
        copy.setAbpabpkeyi(null == masterworkplan ?
                orgWorkplan.getAbpabpkeyi() :
                masterworkplan.getAbpkeyi());
        copy.setAbpbezc(newabpbezc);
        copy.setAbpmfgs(orgWorkplan.getAbpmfgs());
        copy.setAbpdels(orgWorkplan.getAbpdels());
        copy.setAbptyps(objecttype.dbRepresentation);
        copy.setAbpktykeyi(orgWorkplan.getAbpktykeyi());
        // Milestones are not added from the master here; the statuses come from copyAllStatuus
        // below instead.
        copy = saveWorkplan(copy, false);

        // prepare readers and writers
        TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAcc);
        StatusAdministration statusWriter = new StatusAdministration(sqlAcc);
        TimeplanWriter timeplanWriter = new TimeplanWriter(sqlAcc);

        // copy status and duration information and set assigned clusters
        statusWriter.copyAllStatuus(
                orgWorkplan.createKeyObj(), copy.createKeyObj(),
                new AbpKeyObj(orgWorkplan.getAbpabpkeyi()), new AbpKeyObj(copy.getAbpabpkeyi()));

        ZplData[] orgZpldata = timeplanLoader.getAll(workplan);
        if (null != orgZpldata)
        {
            for (int i = 0; i < orgZpldata.length; i++)
            {// copy all timeplans
                // Each timeplan copy gets a generated name in the new workplan and keeps its
                // durations. It joins a caller's transaction if there is one, otherwise it commits
                // on its own.
                timeplanWriter.copy(
                        orgZpldata[i].createKeyObj(), copy.createKeyObj(), null, false);
            }
        }

        // Null clusters mean there are no assignments to carry over, so none are written.
        if (null != newClusters)
        {// only the keys are copied 1:1
            setClusterAssignments(copy.createKeyObj(), newClusters);
        }
        return copy;
    }

    /**
     * Adds all milestones of the master workplan to a detail workplan.
     *
     * @param detailabpkey
     *            detail workplan
     * @param masterabpkey
     *            master workplan
     * @return new milestones
     * @throws ComoException connection failed
     */
    private StaData[] addMasterworkplanMilestones(AbpKeyObj detailabpkey, AbpKeyObj masterabpkey)
            throws ComoException
    {
        // Without master statuses no milestones are created and null is returned.
        StaData[] milestonesMaster = reader.loadWorkplanStatuses(masterabpkey);
        if (null == milestonesMaster)
            return null;
        StatusAdministration statusWriter = new StatusAdministration(sqlAcc);
        StaData[] milestonesDetail = new StaData[milestonesMaster.length];
        for (int i = 0; i < milestonesMaster.length; i++)
        {
            // The clone gets key 0 so it is inserted as a new status of the detail workplan.
            // stastakeys points to the master status; timeplans give such statuses duration 0.
            milestonesDetail[i] = milestonesMaster[i].clone();
            milestonesDetail[i].setStakeys((short) 0);
            milestonesDetail[i].setStaabpkeyi(detailabpkey.getAbpkeyi());
            milestonesDetail[i].setStastakeys(milestonesMaster[i].getStakeys());
        }
        return statusWriter.saveStatus(milestonesDetail);
    }

    /**
     * Assigns a list of clusters to a workplan.
     *
     * @param abpkey workplan to assign
     * @param clukeys clusters assigned to the workplan
     * @return true if something changed
     * @throws ComoException connection failed
     */
    boolean setClusterAssignments(AbpKeyObj abpkey, CltKeyObj[] clukeys) throws ComoException
    {
        boolean changed = false;
        // A null result is taken as the cluster feature being off. Then only null or empty keys
        // are accepted, and nothing changes.
        CltKeyObj[] oldAssignedClustersRaw = reader.loadClusterAssignments(abpkey);
        if (null == oldAssignedClustersRaw)
        {
            SafeGuard.isTrue(null == clukeys || 0 == clukeys.length,
                             "set cluster, but cluster feature is off.");
            return false;
        }
        else
        {
            // create set with the new assignment clusters
            Set<CltKeyObj> clustersToAssign = new HashSet<>();
            // From here on the new keys must not be null.
            for (int i = 0; i < clukeys.length; i++)
            {
                clustersToAssign.add(clukeys[i]);
            }

            // create set of clusters to unassign  (database clusters - new assignment clusters)
            Set<CltKeyObj> clustersToUnassign = new HashSet<>();
            // This must run before the removal loop below, which shrinks the set checked here.
            for (int i = 0; i < oldAssignedClustersRaw.length; i++)
            {
                CltKeyObj key = oldAssignedClustersRaw[i];
                if (!clustersToAssign.contains(key))
                    clustersToUnassign.add(key);
            }

            // create set of clusters to add (new assignment clusters - database clusters)
            for (int i = 0; i < oldAssignedClustersRaw.length; i++)
            {
                clustersToAssign.remove(oldAssignedClustersRaw[i]);
            }

            // unassign now
            Iterator<CltKeyObj> it = clustersToUnassign.iterator();
            while (it.hasNext())
            {
                OczData oczdata = new OczData();
                oczdata.setOcztyps(ObjectClusterAssignments.Workplan.value);
                oczdata.setOczobjkeyi(abpkey.getAbpkeyi());
                oczdata.setOczcltkeyi(it.next().getCltkeyi());
                // Removals are written before insertions.
                DataHandler.delRow(oczdata, sqlAcc);
                changed = true;
            }

            // assign now
            it = clustersToAssign.iterator();
            while (it.hasNext())
            {
                OczData oczdata = new OczData();
                oczdata.setOcztyps(ObjectClusterAssignments.Workplan.value);
                oczdata.setOczobjkeyi(abpkey.getAbpkeyi());
                oczdata.setOczcltkeyi(it.next().getCltkeyi());
                DataHandler.insRow(oczdata, sqlAcc, false);
                changed = true;
            }

            return changed;
        }
    }

    /**
     * Checks if a workplan is used by any object.
     *
     * @param workplanKey
     *            workplanKey workplan key
     * @return true if the workplan is in use
     * @throws ComoException
     *             connection failed
     */
    public final boolean isInUse(AbpKeyObj workplanKey) throws ComoException
    {
        return new WorkplanLoader(sqlAcc).isInUse(workplanKey);
    }

    /**
     * Non-administrators never pass. A workplan without clusters needs the right to see all
     * clusters. Otherwise every assigned cluster must be accessible. Finally the user must either
     * see all clusters or have an accessible cluster list.
     */
    static final boolean isRightsSufficient(RightsChecker rightsChecker, CltKeyObj[] clustersAssigned)
    {
        if (!rightsChecker.mayAdministrateWorkflow())
            return false; // no workflow admin -> may not change

        if (null == rightsChecker.getAccessibleClusters())
        {
            // was allowed to go through
        }
        else
        {
            // is a free workplan? (clustersAssigned == null)?
            // or does the user have no cluster? => he can edit it
            if (null == clustersAssigned || 0 == clustersAssigned.length)
            {
                if (!rightsChecker.maySeeAllClusters())
                    return false; // user may not see all clusters -> no way
            }
            else if (0 < clustersAssigned.length)
            {
                // check if the user has sufficient rights on the cluster
                // (those rights under which the clusters will be shared when saving the workplan)
                if (rightsChecker.getAccessibleClusters(clustersAssigned).length != clustersAssigned.length)
                    return false; // he not passsed -> he can't write
            }
        }
        return rightsChecker.maySeeAllClusters() || null != rightsChecker.getAccessibleClusters();
    }

    /**
     * Checks whether a workplan may be changed.
     *
     * @param rightsChecker rights checker
     * @param abpkey workplan to check
     * @return 0 -> databasechanges are possible, -1 -> missing clusterrights, -2 -> workplan is in use,
     *         -3 -> workplan is in use and clusterrights are missing
     * @throws ComoException connection failed, user has no access
     */
    public int isEditable(RightsChecker rightsChecker, AbpKeyObj abpkey) throws ComoException
    {
        // load current assigned clusters
        CltKeyObj[] clukeys = reader.loadClusterAssignments(abpkey);
        // No cluster assignments are checked as a workplan without clusters.
        boolean useCluster = null != clukeys;
        boolean isRightsSufficient = isRightsSufficient(rightsChecker, useCluster ? clukeys : null);
        boolean isInUse = isInUse(abpkey);

        // edit is always allowed when rights are sufficient and entry is not used

        if (isRightsSufficient && !isInUse)
            return 0;
        // The codes add up: -1 for missing rights, -2 for use, -3 for both.
        if (!isRightsSufficient && !isInUse)
            return -1;
        if (isRightsSufficient)
            return -2;
        // rights are not enough
        return -3;
    }

    /**
     * The assignment type is fixed into the statement text, so only one key is bound.
     */
    private static final String SQL_DELETE_WORKPLAN_CLUSTERASSIGNMENTS =
            "DELETE FROM ocz WHERE oczobjkeyi = :1 " +
            "AND ocztyps = " + ObjectClusterAssignments.Workplan.value;

    /**
     * Each workplan is deleted on its own; without a caller transaction, deletions already done
     * remain when a later one fails.
     */
    final void deleteWorkplan(AbpKeyObj[] keys) throws ComoException
    {
        for (int i = 0; i < keys.length; i++)
        {
            deleteWorkplan(keys[i]);
        }
    }

    /**
     * Order matters: timeplans with their durations go first, then statuses, then cluster
     * assignments, then the workplan row. A timeplan still in use makes deleteTimeplan throw,
     * which rolls back this whole workplan when the transaction is opened here.
     */
    private final void deleteWorkplan(AbpKeyObj key) throws ComoException
    {
        SafeGuard.notNull(key);
        boolean isOwnTransact = !sqlAcc.isInTransaction();
        try
        {
            if (isOwnTransact)
            {
                sqlAcc.beginWork();
            }

            // set up tool classes
            TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAcc);
            TimeplanWriter timeplanWriter = new TimeplanWriter(sqlAcc);
            StatusAdministration statusWriter = new StatusAdministration(sqlAcc);

            // load data
            StaData[] stadata = reader.loadWorkplanStatuses(key);
            ZplData[] zpldata = timeplanLoader.getAll(key);

            // delete data
            if (null != zpldata)
            {
                for (int i = 0; i < zpldata.length; i++)
                {
                    // deleteTimeplan joins the transaction opened here, so its deletions roll back
                    // together with the rest.
                    timeplanWriter.deleteTimeplan(zpldata[i].createKeyObj());
                }
            }
            if (null != stadata)
            {
                StaKeyObj[] stakeys = new StaKeyObj[stadata.length];
                for (int i = 0; i < stadata.length; i++)
                {
                    stakeys[i] = stadata[i].createKeyObj();
                }
                statusWriter.deleteStatus(stakeys);
            }
            // delete cluster assignments
            sqlAcc.compile(SQL_DELETE_WORKPLAN_CLUSTERASSIGNMENTS);
            sqlAcc.bind(0, key.getAbpkeyi());
            sqlAcc.execute();

            DataHandler.delRow(key, sqlAcc);

            if (isOwnTransact)
            {
                sqlAcc.commit();
            }
        }
        catch (Exception e)
        {
            try
            {
                if (isOwnTransact)
                {
                    sqlAcc.rollBack();
                }
            }
            catch (ComoException ee)
            { /* do nothing */
            }
            throw new ComoException("Could not delete a workplan",
                    ErrorType.CANNOT_DEL_TIMEPLAN, e);
        }
    }
}
