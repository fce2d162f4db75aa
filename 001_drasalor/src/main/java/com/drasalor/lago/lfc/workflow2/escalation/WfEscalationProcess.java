/*
 * Finds workflow objects that have been overdue longer than a given number of hours, closes
 * qualifying overdue jobs, emails escalation notices and flags the affected jobs. escalate drives
 * the flow. WfEscalationLoader supplies the cutoff date and the overdue and already-escalated
 * keys. setOverdueJobsToDone filters candidate jobs through hasFinishedAllJobs and a rights check
 * before handing them to JobSetToDone. setEscalated writes the escalation bit on each notified
 * object's jobs. All loaders share the injected SQLAccess, which also runs queries directly, while
 * updates go through a separate cursor.
 */
package com.drasalor.lago.lfc.workflow2.escalation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.jobs.JobUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.role.RoleLoader;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.JobsFilterEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.job.impl.settodone.JobSetToDone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class WfEscalationProcess {
    private final SQLAccess sqlAcc;
    private final Locale locale;
    private final String lfsUser;
    private final IMasterDataAccessor masterDataAccessor;
    private final LFSClient localLFSClient;
    private final RightsChecker rightsChecker;
    private String tempFileDir;
    /**
     * Used by hasFinishedAllJobs to load the object behind a job; escalate declares a local of the
     * same name that shadows it.
     */
    private DataSetLoader loader;
    WorkgroupLoader agrLoader;
    RoleLoader roleLoader;

    public WfEscalationProcess( SQLAccess sqlAcc, Locale locale, String lfsUserName,
                                IMasterDataAccessor masterDataAccessor, LFSClient localLFSClient,
                                RightsChecker rightsChecker, String tempFileDir)
    {
        this.sqlAcc = sqlAcc;
        loader = new DataSetLoader(sqlAcc);
        agrLoader = new WorkgroupLoader(sqlAcc);
        roleLoader = new RoleLoader(sqlAcc);
        this.locale = locale;
        lfsUser = lfsUserName;
        this.masterDataAccessor = masterDataAccessor;
        this.localLFSClient = localLFSClient;
        this.rightsChecker = rightsChecker;
        this.tempFileDir = tempFileDir;
    }

    /**
     * Runs two passes over the same cutoff date: the set loaded with the flag true goes to
     * automatic completion, then the set loaded with false is escalated. Returns the overdue keys
     * left after removing already escalated ones; if the mail reports failure they are still
     * returned, but no flags are written.
     */
    public WobKeyObj[] escalate( int overDueHours) throws ComoException
    {
        WfEscalationLoader loader = new WfEscalationLoader( sqlAcc);
        Date overDueDate = loader.getOverDueDate( overDueHours);
        WobKeyObj [] overDues_ForAutoSetToDone = loader.getOverDueObjects( overDueDate, true);
        
        if( overDues_ForAutoSetToDone.length > 0)
        {
            setOverdueJobsToDone( overDues_ForAutoSetToDone);
        }

        WobKeyObj [] overDues = loader.getOverDueObjects( overDueDate, false);

        if( overDues.length > 0)
        {           
            WobKeyObj [] done = loader.getEscalatedObjects( overDues);            
            if( done.length > 0)
            {
                // Set difference relies on WobKeyObj equality, and the resulting array order
                // follows the set rather than the loader; for example, overdue {A, B, C} minus
                // escalated {B} leaves A and C.
                Set<WobKeyObj> tmp = HashSet.newHashSet( overDues.length);
                tmp.addAll( Arrays.asList( overDues));
                tmp.removeAll(  Arrays.asList( done));
                overDues = tmp.toArray( new WobKeyObj[ tmp.size()]);
            }

            if( overDues.length > 0)
            {
                // The mailer gets a config accessor from a freshly created factory accessor, not
                // from the masterDataAccessor passed to the constructor.
                WfEscalationMailer mailer = new WfEscalationMailer( sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor( sqlAcc).getGlobalCentralConfigAccessor(), locale);            
                if( mailer.sendEscalationEmail( overDues))
                {
                    // Flags are written only after the mail reports success, so nothing is marked
                    // escalated when sending fails.
                    for( WobKeyObj objectKey : overDues)
                    {
                        setEscalated( objectKey, true);
                    }
                }
            }
        }

        return overDues;
    }

    /**
     * Loads jobs for the overdue objects that match the condition row and are not templates or
     * already done. It keeps only jobs whose recipients all pass the check below, then lets
     * JobSetToDone apply rights and close the survivors.
     */
    private void setOverdueJobsToDone( WobKeyObj [] overDues) throws ComoException
    {
        List<AufData> setToDone = new ArrayList<>();
        // Keys are queried in chunks split at size 1000 so that each selector stays bounded; rows
        // from all chunks are collected into one list.
        for( List<WobKeyObj> chunkDataArr : DataSetTools.split( Arrays.asList( overDues), 1000)) {      
            AufData conditionalAufData = new AufData();
            conditionalAufData.setAuftyps( JobTypeEnum.TEMPLATE.value, ConditionEnum.NotEqual);
            conditionalAufData.setAufstakeys( JobStatusEnum.CMJobStateDone.value, ConditionEnum.NotEqual);
            // Bit 512 of aufflgi is matched with a bitwise AND condition, alongside the two
            // inequality conditions in the same row.
            conditionalAufData.setAufflgi( 512, ConditionEnum.BitAnd);
            DataSetSelector selector = new DataSetSelector( chunkDataArr);
            selector.add( new AufData[]{ conditionalAufData});
            setToDone.addAll( DataSetTools.getRows( sqlAcc, AufData.class, selector, new int[0]));
        }

        JobLoader jobLoader = new JobLoader( sqlAcc);
        // Recipients for all candidate jobs are fetched in one call and then looked up per job by
        // its key.
        ListMap<AufKeyObj, AfnData> recipients = jobLoader.getRecipients( setToDone.stream().map( aufData -> aufData.createKeyObj()).collect( Collectors.toList()));
        List<AufData> maySetToDone = new ArrayList<>();
        for( AufData auf : setToDone)
        {
            List<AfnData> recipient = recipients.get( auf.createKeyObj());
            boolean isSetToDone = true;
            for( AfnData r : recipient)
            {
                // A single recipient that lacks bit 4 and still has someone with open jobs on the
                // object blocks the whole job; the loop does not stop early, so later recipients
                // are still checked.
                if( !FlagTools.isFlag( r.getAfnflgi(), 4) && !hasFinishedAllJobs( r, auf))
                {
                    isSetToDone = false;
                }
            }

            if( isSetToDone)
            {
                maySetToDone.add( auf);
            }
        } 

        if( !maySetToDone.isEmpty())
        {
            JobSetToDone mrDone = new JobSetToDone( sqlAcc, masterDataAccessor, locale, rightsChecker, localLFSClient, lfsUser, tempFileDir);
            AufKeyObj [] maySetToDoneKeys = new AufKeyObj[maySetToDone.size()];
            Arrays.setAll( maySetToDoneKeys, i -> maySetToDone.get( i).createKeyObj());
            // The rights check may return a subset of the keys; a null or empty result means no
            // job is closed.
            AufKeyObj [] mayBeSetToDoneRightsChecked = mrDone.maySetToDone( maySetToDoneKeys);
            if( mayBeSetToDoneRightsChecked != null && mayBeSetToDoneRightsChecked.length > 0)
            {
                mrDone.setJobsToDone( mayBeSetToDoneRightsChecked);
            }
        }
    }
    
    /**
     * Expands the recipient into users, using the group key when it is positive and otherwise the
     * role key. It returns false as soon as one user has an open job on the job's object. A
     * recipient with neither key positive yields no users and therefore counts as finished.
     */
    private boolean hasFinishedAllJobs( AfnData recipient, AufData auf) throws ComoException
    {
        // The object is loaded again on every call, once per recipient checked.
        WobData wobData = loader.load( new WobKeyObj( auf.getAufwobkeyi()));
        List<TypedKey> typedKeys = new ArrayList<>();
        typedKeys.add( TypedKey.createObjectKey( wobData));
        List<BnuKeyObj> users = new ArrayList<>();
        if( recipient.getAfnagrkeyi() > 0)
        {
            BnuData[] usersOfGroup = agrLoader.getUsersOfGroups( new AgrKeyObj[] { new AgrKeyObj( recipient.getAfnagrkeyi())});
            for( BnuData b : usersOfGroup)
            {
                users.add( b.createKeyObj());
            }            
        }
        else  if( recipient.getAfnrolkeyi() > 0)
        {
            BnuData[] usersOfRole = roleLoader.getUsersOfRole( new RolKeyObj( recipient.getAfnrolkeyi()));
            for( BnuData b : usersOfRole)
            {
                users.add( b.createKeyObj());
            }               
        }

        for( BnuKeyObj user : users)
        {
            JobSearchfilterData[] openJobs = JobUtils.getOpenJobsForObjects( typedKeys, JobsFilterEnum.MY_OPEN_WOB_JOBS, user, sqlAcc, rightsChecker);
            if( openJobs != null && openJobs.length > 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets or clears bit 128 on each job that belongs to the object and is in the same status as
     * the object. Only rows whose bit differs from the requested state are updated.
     */
    public void setEscalated( WobKeyObj objectKey, boolean escalated) throws ComoException
    {
        // Updates run on their own cursor because sqlAcc is still fetching the SELECT results;
        // issuing the UPDATE through it would disturb the fetch loop.
        SQLAccess updAcc = sqlAcc.getDb().getCursor();
        try
        {
            updAcc.compile( "UPDATE auf SET aufflgi = :1 WHERE aufkeyi = :2");

            // The join on aufstakeys = wobstakeys limits the change to jobs in the object's
            // current status.
            sqlAcc.compile( "SELECT aufkeyi, aufflgi FROM auf, wob WHERE aufwobkeyi = wobkeyi AND aufstakeys = wobstakeys AND wobkeyi = :1");
            sqlAcc.bind( 0, objectKey.getWobkeyi());
            sqlAcc.execute();
            while( sqlAcc.fetch())
            {                
                int jobKey = sqlAcc.getLongValue( 0);
                int flags = sqlAcc.getLongValue( 1);
                if( FlagTools.isFlag( flags, 128) != escalated)
                {
                    if( escalated)
                        flags = FlagTools.setFlag( flags, 128);
                    else
                        flags = FlagTools.removeFlag( flags, 128);

                    updAcc.bind( 0, flags);
                    updAcc.bind( 1, jobKey);
                    updAcc.execute();
                }
            }
        }
        finally
        {
            // Only the update cursor is closed here; sqlAcc belongs to the caller and stays open.
            updAcc.close();
        }            
    }
}
