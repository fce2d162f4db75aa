/*
 * Writes workgroup changes to the database and keeps job assignments in step with group
 * membership. `update` saves a group after checking that no other group has its name. `assignUser`
 * and `unassignUser` insert or delete user-to-group rows. For each of those rows they look up the
 * template jobs linked to the group, find the open default jobs made from those templates, and add
 * or remove the afn row that links each such job to the user. A batch of more than one row runs in
 * a transaction opened here when none is active, and `updateStamp` runs after each change.
 */
package com.drasalor.lago.lfc.workgroup;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class performs insert and update operation on the DB on the workgroup object
 * and all related objects.
 *
 */
public class WorkgroupUpdater extends AbstractWorkgroupDAO
{

    /**
     * Removes the link between one job key and one user name; `unassignJobsFromUser` binds the job
     * key at position 0 and the user name at position 1.
     */
    @JUnitSQL(params={":1i=1", ":2i=1"})
    private final String DELETE_USER_FROM_AFN = "DELETE FROM afn WHERE afnaufkeyi = :1 AND afnbnunamc  = :2"; 
    
    /**
     * Every query in this class runs on this access object, including the lookup done by the
     * `WorkgroupLoader` that `update` creates.
     */
    public WorkgroupUpdater(SQLAccess sqlAcc)
    {
        super(sqlAcc);
    }

    /**
     * updates a workgroup in DB and checks that the name is still unique
     * @param workgroup
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public void update(AgrData workgroup) throws ComoException {
        SafeGuard.notNull(workgroup, "The workgroup must not be null.");
        // A group found under the same name is a clash only if its id differs, so saving a group
        // under its own unchanged name passes this check.
        AgrData tempDataSet = new WorkgroupLoader(sqlAcc).getGroupByName(workgroup.getAgrbezc());
        if(null!=tempDataSet && !workgroup.getId().equals(tempDataSet.getId()))
        {
            throw new ComoException("GroupUpdater.update: group name not unique: "+workgroup.getAgrbezc(), ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        // The row is written only after the name check passes, and the stamp is refreshed after
        // the write.
        DataHandler.updRow(workgroup, sqlAcc);
        updateStamp();
    }

    /**
     * assigns one or more users to the given group.
     * @param baz  the user-to-group assignments to insert
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public void assignUser(BazData[] baz) throws ComoException
    {
        boolean bOpenedTransaction = false;

        // creating another transaction to make sure we have the insert together with 
        // the updater method in one single transaction

        SafeGuard.notNull(baz,"baz DataSet is missing");
        try
        {
            // A transaction is opened only for two or more entries and only when the caller has
            // none, so a single entry runs in whatever transaction the caller holds.
            // `bOpenedTransaction` records whether this method owns the transaction and may
            // therefore commit or roll it back.
            if(1<baz.length && !sqlAcc.isInTransaction())
            {
                sqlAcc.beginWork();
                bOpenedTransaction = true;
            }
            for (int i = 0; i < baz.length; i++)
            {
                // do some checks
                if(""==baz[i].getBazbnunamc())
                {
                    throw new ComoException("a Bazbnunamc is null and shouldnt", ErrorType.DATASET_NULL_NOT_SUPPORTED);
                }
                // A group key of 0 is rejected before any insert for this entry, so earlier
                // entries of the batch may already be written.
                if(0==baz[i].getBazagrkeyi())
                {
                    throw new ComoException("a Bazagrkeyi is 0 and shouldnt", ErrorType.DATASET_NULL_NOT_SUPPORTED);
                }

                // finally insert the row
                DataHandler.insRow(baz[i], sqlAcc, false);
                // Once the membership row is in, the user is linked to every open job made from
                // the group's templates, inside the same transaction.
                assignUserToOpenJobs(new AgrKeyObj(baz[i].getBazagrkeyi()), new BnuKeyObj(baz[i].getBazbnunamc()));

                updateStamp();
            }

            // The transaction is committed here only when this method opened it; a caller's
            // transaction is left for the caller to finish.
            if(bOpenedTransaction)
            {
                sqlAcc.commit();
                bOpenedTransaction = false;
            }
        }
        catch (Exception e)
        {
            // Only a transaction begun here is rolled back, and the failure is then rethrown as
            // `DATABASE_EXECUTE_FAILED` carrying the original exception as its cause.
            if (bOpenedTransaction)
            {
                try
                {
                    sqlAcc.rollBack();
                }
                catch (Exception e2)
                {
                    SafeGuard.isNull(e2,
                        "GroupUpdater.assignUser: hard error in DB access, possibly consistency loss!");
                }
                throw new ComoException("GroupUpdater.assignUser: Could not execute insert query",
                        ErrorType.DATABASE_EXECUTE_FAILED, e);
            }
        }
    }

    /**
     * Runs three steps in order: template keys for the group, then the open jobs built from them,
     * then one afn link per job for the user.
     */
    private void assignUserToOpenJobs(AgrKeyObj groupkey,BnuKeyObj bnuKey) throws ComoException {
      List<AufKeyObj> jobTemplatesAssignedToWorkgroup = findJobTemplatesAssignedToWorkgroup(groupkey);
      List<AufData> openJobs = findOpenJobsFromTemplates(jobTemplatesAssignedToWorkgroup);
      assignJobsToUser(openJobs, bnuKey);
    }

    /**
     * Builds one afn row per open job, holding the job key and the user name, and writes them all
     * with a single `insRows` call.
     */
    private void assignJobsToUser(List<AufData> openJobs,BnuKeyObj bnuKey) throws ComoException {
        List<AfnData> bulkAfnInsert = new ArrayList<AfnData>();
        for (AufData eachJob : openJobs) {
            AfnData jobAssignedToUser = new AfnData();
            jobAssignedToUser.setAfnaufkeyi(eachJob.getAufkeyi());
            jobAssignedToUser.setAfnbnunamc(bnuKey.getBnunamc());
            bulkAfnInsert.add(jobAssignedToUser);
        }
        DataHandler.insRows(bulkAfnInsert, sqlAcc);
    }

    /**
     * For each template key, selects jobs of type `DEFAULT` whose status is not `Done` and whose
     * `aufaufkeyi` equals that key. The results are appended in template order, so templates with
     * 3 and 1 open jobs give a list of 4.
     */
    private List<AufData> findOpenJobsFromTemplates(List<AufKeyObj> templates) throws ComoException {
      List<AufData> allOpenJobs = new ArrayList<AufData>();
      for (AufKeyObj eachTemplate : templates) {
        AufData aufDataConditions = new AufData();
        aufDataConditions.setAuftyps(JobTypeEnum.DEFAULT.value);
        aufDataConditions.setAufstas(JobStatusEnum.CMJobStateDone.value,ConditionEnum.NotEqual);
        aufDataConditions.setAufaufkeyi(eachTemplate.getAufkeyi());
        List<AufData> aJob = DataSetTools.getRows(sqlAcc, AufData.class, aufDataConditions);
        allOpenJobs.addAll(aJob);
      }
      return allOpenJobs;
    }

    /**
     * Puts an afn condition on the group key and an auf condition on the `TEMPLATE` type into one
     * selector, and reads back job keys.
     */
    private List<AufKeyObj> findJobTemplatesAssignedToWorkgroup(AgrKeyObj groupkey)
        throws ComoException {
      DataSetSelector selector = new DataSetSelector();
      AfnData afnDataConditions = new AfnData();
      afnDataConditions.setAfnagrkeyi(groupkey.getAgrkeyi());
      selector.add(afnDataConditions);
      
      AufData aufDataConditions = new AufData();
      aufDataConditions.setAuftyps(JobTypeEnum.TEMPLATE.value);
      selector.add(aufDataConditions);
      
      List<AufKeyObj> aufKeys = DataSetTools.getRows(sqlAcc, AufKeyObj.class, selector);
      return aufKeys;
    }

    /**
     * removes one or more users from the given group.
     * @param baz the user-to-group assignments to remove
     * @throws com.drasalor.common.tools.exceptions.ComoException
     */
    public void unassignUser(BazData[] baz) throws ComoException
    {
        boolean bOpenedTransaction = false;
        SafeGuard.notNull(baz,"baz DataSet is missing");
        try
        {
            // Same transaction rule as in `assignUser`: a transaction is opened only for more than
            // one entry when none is active.
            if(1<baz.length && !sqlAcc.isInTransaction())
            {
                sqlAcc.beginWork();
                bOpenedTransaction = true;
            }
            for (int i = 0; i < baz.length; i++)
            {
                // do some checks
                if(""==baz[i].getBazbnunamc())
                {
                    throw new ComoException("a Bazbnunamc is null and shouldnt", ErrorType.DATASET_NULL_NOT_SUPPORTED);
                }
                if(0==baz[i].getBazagrkeyi())
                {
                    throw new ComoException("a Bazagrkeyi is 0 and shouldnt", ErrorType.DATASET_NULL_NOT_SUPPORTED);
                }

                // finally delete the row
                DataHandler.delRow(baz[i], sqlAcc);
                // After the membership row is deleted, the user is removed from the open jobs of
                // the group's templates.
                unassignUserFromOpenJobs(new AgrKeyObj(baz[i].getBazagrkeyi()), new BnuKeyObj(baz[i].getBazbnunamc()));
                updateStamp();
            }

            // Commits only a transaction that this method opened.
            if(bOpenedTransaction)
            {
                sqlAcc.commit();
                bOpenedTransaction = false;
            }
        }
        catch (Exception e)
        {
            // Rolls back only its own transaction, then rethrows the failure wrapped with its
            // cause.
            if (bOpenedTransaction)
            {
                try
                {
                    sqlAcc.rollBack();
                }
                catch (Exception e2)
                {
                    SafeGuard.isNull(e2, "GroupUpdater.unassignUser: hard error in DB access, possibly consistency loss!");
                }
                throw new ComoException("GroupUpdater.unassignUser: Could not execute delete query",
                                        ErrorType.DATABASE_EXECUTE_FAILED, e);
            }
        }
    }

    
    private void unassignUserFromOpenJobs(AgrKeyObj groupkey,BnuKeyObj bnuKey) throws ComoException {
      List<AufKeyObj> jobTemplatesAssignedToWorkgroup = findJobTemplatesAssignedToWorkgroup(groupkey);
      List<AufData> openJobs = findOpenJobsFromTemplates(jobTemplatesAssignedToWorkgroup);
      unassignJobsFromUser(openJobs, bnuKey);
    }

    /**
     * Deletes the afn link between the user and each open job. When that user is also the one
     * stored in `auferlbnuc`, the job's name is cleared, its status is set to `New`, and the row
     * is written back.
     */
    private void unassignJobsFromUser(List<AufData> openJobs,BnuKeyObj bnuKey) throws ComoException {
      for (AufData eachJob : openJobs) {
        // The statement is compiled again on each pass before the two values are bound and
        // executed.
        sqlAcc.compile(DELETE_USER_FROM_AFN);
        sqlAcc.bind(0, eachJob.getAufkeyi());
        sqlAcc.bind(1, bnuKey.getBnunamc());
        sqlAcc.execute();
        if(bnuKey.getBnunamc().equals(eachJob.getAuferlbnuc())){
          eachJob.setAuferlbnuc("");
          eachJob.setAufstas(JobStatusEnum.CMJobStateNew.value);
          DataHandler.updRow(eachJob, sqlAcc);
        }
      }
    }
    
}
