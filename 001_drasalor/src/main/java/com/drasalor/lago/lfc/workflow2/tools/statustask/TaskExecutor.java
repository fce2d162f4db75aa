/*
 * Runs a fixed set of status task executors over a batch of workflow status changes, but only once
 * the surrounding context commits. execute registers a commit hook, and that hook swaps in the
 * committing context before doing any work. doCommit first runs a document compression task. If
 * compression ran, it compares document equivalences before and after, and appends change entries
 * for variants whose head variant moved. The changes are then grouped by old status, and every
 * task executor is offered each group. The right each task requires, and whether it accepts
 * workplan or backward changes, decides which changes it receives.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.workflow2.context.CommitHook;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.printus.workflow.PrintusComponentUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskExecutor
{
    /**
     * Holds the changes that leave one old status, sorted into three buckets, together with that
     * old status's rights, so each task can take only the buckets it accepts.
     */
    private static class StatusExecutor
    {
        private final List<StatusChangeInfo> regularStatusChanges;
        private final List<StatusChangeInfo> workingPlanChanges;
        private final List<StatusChangeInfo> statusBackwardChanges;
        
        private final StaKeyObj statusKey;
        
        private final Rights rights;
        
        /**
         * If the old status is unknown to the workplan model, a default WfStatus stands in. Its
         * rights then decide access in invoke.
         */
        public StatusExecutor( ContextProvider ctx, StaKeyObj statusKey, ListMap<StaKeyObj, StatusChangeInfo> changesByStatus )
            throws ComoException
        {
            WfWorkplanModel workplans = ctx.getWorkplanModel();
            
            WfStatus oldStatus = workplans.getStatus( statusKey );
            if ( oldStatus == null )
            {
                oldStatus = new WfStatus();
            }
            
            this.regularStatusChanges = new ArrayList<StatusChangeInfo>();
            this.workingPlanChanges = new ArrayList<StatusChangeInfo>();
            this.statusBackwardChanges = new ArrayList<StatusChangeInfo>();
            
            // Each change lands in at most one bucket, and a workplan change wins over direction.
            // A change that is neither after nor before the old status within the same plan, such
            // as a move to the same status, lands in no bucket and reaches no task.
            for ( StatusChangeInfo change : changesByStatus.get( statusKey ) )
            {
                WfStatus newStatus = workplans.getStatus( change.getNewStatus() );
                if ( !oldStatus.getWorkplanKey().equals( newStatus.getWorkplanKey() ) )
                {
                    this.workingPlanChanges.add( change );
                }
                else if ( oldStatus.after( newStatus ) )
                {
                    this.statusBackwardChanges.add( change );
                }
                else if ( oldStatus.before( newStatus ) )
                {
                    this.regularStatusChanges.add( change );
                }
            }
            
            this.rights = oldStatus.getRights();
            this.statusKey = statusKey;
        }
        
        /**
         * A null right means the task runs whatever the rights are; otherwise the old status must
         * carry that flag. Regular changes are always included, while workplan and backward
         * changes are added only when the task opts in.
         */
        public void invoke( StatusTaskExecutor executor )
        {
            if ( ( executor.getRight() == null ) || rights.isRightsFlagSet( executor.getRight() ) )
            {
                List<StatusChangeInfo> statusChanges = new ArrayList<>( regularStatusChanges );
                
                if ( executor.isExecuteOnWorkingPlanChange() )
                {
                    statusChanges.addAll( workingPlanChanges );
                }
                
                if ( executor.isExecuteOnStatusBackward() )
                {
                    statusChanges.addAll( statusBackwardChanges );
                }
                
                // An empty selection skips the call entirely, so a task is never invoked with no
                // changes.
                if ( !statusChanges.isEmpty() )
                {
                    // Exceptions are logged and swallowed, so one failing task neither stops the
                    // other tasks nor aborts the commit hook.
                    try
                    {
                        executor.execute( statusKey, statusChanges );
                    }
                    catch ( Exception e )
                    {
                        Logger.APPLICATION.error(
                            "An error occurred during the execution of status task executor " + executor.toString()
                                + ".",
                            e );
                    }
                }
            }
        }
    }
    
    /**
     * Not final, because the commit hook replaces it with the committing context.
     */
    private ContextProvider ctx;
    
    private final String username;
    
    private final WorkflowLog log;
    
    
    public TaskExecutor( ContextProvider ctx, final String username, final WorkflowLog log )
    {
        this.ctx = ctx;
        this.username = username;
        this.log = log;
    }
    
    
    /**
     * Builds fresh task instances on each call, after the commit hook has set ctx, so every task
     * uses the committing context. For each status group, tasks run in this list order.
     */
    private List<StatusTaskExecutor> getExecutors()
    {
        final List<StatusTaskExecutor> executors = new ArrayList<>();
        
        executors.add( new ChangeNotificationExecutor( ctx, username, log ) );
        executors.add( new SquinchAnalysisExecutor( ctx, username, log ) );
        executors.add( new AutoJobsExecutor( ctx, username, log ) );
        executors.add( new PrefetchJobsExecutor( ctx, username, log ) );
        executors.add( new ProjectLockExecutor( ctx, username, log ) );
        
        // The Printus component updater is added only when the central configuration identifies
        // that customer.
        if (ctx.isCustomer(CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS))
        {
            executors.add( new PrintusComponentUpdater( ctx, username, log ) );
        }
        
        return executors;
    }
    
    
    /**
     * Nothing runs here; the work is deferred until the context commits, and the given list is
     * captured by the hook.
     */
    public void execute( final List<StatusChangeInfo> changes )
    {
        ctx.addCommitHook( new CommitHook()
        {
            @Override
            public void commit( ContextProvider context )
                throws ComoException
            {
                // The reassignment must precede doCommit, because the queries and the executors
                // created there all read ctx.
                ctx = context;
                doCommit( changes );
            }
        } );
    }
    
    
    /**
     * Groups changes by their old status. For example, changes leaving S1, S1 and S2 give two
     * groups: S1 with two entries and S2 with one.
     */
    private static ListMap<StaKeyObj, StatusChangeInfo> getStatusGroups( List<StatusChangeInfo> changes )
    {
        ListMap<StaKeyObj, StatusChangeInfo> changesByStatus = new ListMap<StaKeyObj, StatusChangeInfo>();
        
        for ( StatusChangeInfo change : changes )
        {
            changesByStatus.add( change.getOldStatus(), change );
        }
        
        return changesByStatus;
    }
    
    
    /**
     * Creates one StatusExecutor per distinct old status. Each constructor reads the workplan
     * model, so an unknown new status is looked up here.
     */
    private List<StatusExecutor> getStatusExecutors( ListMap<StaKeyObj, StatusChangeInfo> changesByStatus )
        throws ComoException
    {
        List<StatusExecutor> executors = new ArrayList<StatusExecutor>();
        
        for ( StaKeyObj statusKey : changesByStatus.keySet() )
        {
            executors.add( new StatusExecutor( ctx, statusKey, changesByStatus ) );
        }
        
        return executors;
    }
    
    
    /**
     * Compression runs first because it may append variant entries, which the other tasks must
     * then see. The outer loop runs over status groups and the inner loop over tasks, so each task
     * is offered every group once.
     */
    private void doCommit( List<StatusChangeInfo> directChanges )
        throws ComoException
    {
        List<StatusChangeInfo> changes = doCompression( directChanges );
        
        ListMap<StaKeyObj, StatusChangeInfo> changesByStatus = getStatusGroups( changes );
        List<StatusTaskExecutor> executors = getExecutors();
        
        for ( StatusExecutor executor : getStatusExecutors( changesByStatus ) )
        {
            for ( StatusTaskExecutor task : executors )
            {
                executor.invoke( task );
            }
        }
    }
    
    
    /**
     * Collects the workflow object keys and, in chunks produced by SqlTools.getInClauses, loads
     * level-0 equivalence rows for the documents behind those objects. The result is wrapped so
     * that head variants can be looked up; doCompression takes one snapshot before compressing and
     * one after.
     */
    private DocEquivalencyAccessor getCompressionStatus( List<StatusChangeInfo> changes )
        throws ComoException
    {
        final IntArray baseKeys = new IntArray( changes.size() );
        
        for ( final StatusChangeInfo info : changes )
        {
            baseKeys.add( info.getKey().getWobkeyi() );
        }
        
        final List<DveData> list = new ArrayList<DveData>();
        
        for ( String inClause : SqlTools.getInClauses( baseKeys ) )
        {
            final Query<DveData> query = new Query<DveData>(
                "SELECT %A FROM dve WHERE dvedokkeyi IN ( SELECT wobobjkeyi FROM wob WHERE wobkeyi IN " + inClause
                    + " ) AND dvelvls = 0",
                DveData.class,
                ctx.getCursor() );
            query.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );
            
            list.addAll( query.list() );
        }
        
        return new DocEquivalencyAccessor( list.toArray( new DveData[list.size()] ), (short)0 );
    }
    
    
    /**
     * Returns the document keys behind the changed workflow objects. The set removes a document
     * that several changes point to.
     */
    private Set<DokKeyObj> getDocuments( List<StatusChangeInfo> changes )
        throws ComoException
    {
        final IntArray baseKeys = new IntArray( changes.size() );
        
        for ( final StatusChangeInfo info : changes )
        {
            baseKeys.add( info.getKey().getWobkeyi() );
        }
        
        final Set<DokKeyObj> list = new HashSet<DokKeyObj>();
        
        for ( String inClause : SqlTools.getInClauses( baseKeys ) )
        {
            final Query<DokKeyObj> query = new Query<DokKeyObj>(
                "SELECT %A FROM dok WHERE dokkeyi IN ( SELECT wobobjkeyi FROM wob WHERE wobkeyi IN " + inClause + " )",
                DokKeyObj.class,
                ctx.getCursor() );
            query.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );
            
            list.addAll( query.list() );
        }
        
        return list;
    }
    
    
    /**
     * Returns the first change whose workflow object row points to the given document and variant.
     * It returns null if there is no match or if rows are missing from the context.
     */
    private StatusChangeInfo findChangeEntry( List<StatusChangeInfo> changes, DokKeyObj documentKey )
        throws ComoException
    {
        StatusChangeInfo result = null;
        WorkflowObjectContextProvider wobCtx = ctx.getWorkflowObjectContext();
        
        for ( StatusChangeInfo info : changes )
        {
            WobData wobRow = wobCtx.get( info.getKey() );
            
            if ( wobRow != null )
            {
                if ( ( wobRow.getWobobjkeyi() == documentKey.getDokkeyi() )
                    && ( wobRow.getWobvarkeyi() == documentKey.getDokkavkeyi() ) )
                {
                    result = info;
                    break;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Maps each changed workflow object key to its variant workflow object keys, as supplied by
     * the workflow object context.
     */
    private ListMap<WobKeyObj, WobKeyObj> getVariants( List<StatusChangeInfo> changes )
        throws ComoException
    {
        List<WobKeyObj> keys = new ArrayList<WobKeyObj>();
        
        for ( StatusChangeInfo info : changes )
        {
            keys.add( info.getKey() );
        }
        
        WorkflowObjectContextProvider wobCtx = ctx.getWorkflowObjectContext();
        return wobCtx.getVariants( keys );
    }
    
    
    /**
     * Among the variants listed for the head workflow object, returns the one whose variant key
     * equals the given document key's variant, or null if none matches.
     */
    private WobKeyObj findVariant( ListMap<WobKeyObj, WobKeyObj> variants, WobKeyObj headWobKey, DokKeyObj variantKey )
        throws ComoException
    {
        WobKeyObj result = null;
        WorkflowObjectContextProvider wobCtx = ctx.getWorkflowObjectContext();
        
        for ( WobKeyObj varKey : variants.get( headWobKey ) )
        {
            WobData wobRow = wobCtx.get( varKey );
            
            if ( wobRow != null )
            {
                if ( wobRow.getWobvarkeyi() == variantKey.getDokkavkeyi() )
                {
                    result = varKey;
                    break;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns a copy of the input plus any entries added for moved head variants; the caller's
     * list is left unchanged.
     */
    private List<StatusChangeInfo> doCompression( List<StatusChangeInfo> directChanges )
        throws ComoException
    {
        DocEquivalencyAccessor before = getCompressionStatus( directChanges );
        ListMap<StaKeyObj, StatusChangeInfo> changesByStatus = getStatusGroups( directChanges );
        CompressDocumentsExecutor compressor = new CompressDocumentsExecutor( ctx, username, log );
        
        boolean bExecuted = false;
        
        for ( StatusExecutor executor : getStatusExecutors( changesByStatus ) )
        {
            executor.invoke( compressor );
            
            // The flag is set if the compressor reports execution after any group, so one
            // executing group is enough to trigger the comparison below.
            if ( compressor.isExecuted() )
            {
                bExecuted = true;
            }
        }
        
        List<StatusChangeInfo> changes = new ArrayList<StatusChangeInfo>( directChanges );
        
        if ( bExecuted )
        {
            // Both snapshots and the variant map are taken after compression, so they reflect the
            // new equivalence state.
            DocEquivalencyAccessor after = getCompressionStatus( changes );
            ListMap<WobKeyObj, WobKeyObj> variants = getVariants( changes );
            Set<DokKeyObj> documentKeys = getDocuments( changes );
            
            // determine which head variants changed
            for ( int baseKey : before.getBaseKeys() )
            {
                for ( DveData newEq : after.getEquivalences( baseKey ) )
                {
                    // Only rows whose dvekvekeyi equals dvekavkeyi are examined here. Their head
                    // is looked up in both snapshots under the same document and variant key.
                    if ( newEq.getDvekvekeyi() == newEq.getDvekavkeyi() )
                    {
                        DokKeyObj oldHeadKey = before
                            .getHeadVariant( new DokKeyObj( newEq.getDvedokkeyi(), newEq.getDvekavkeyi() ) );
                        DokKeyObj newHeadKey = after
                            .getHeadVariant( new DokKeyObj( newEq.getDvedokkeyi(), newEq.getDvekavkeyi() ) );
                        
                        // Removing the key keeps the second loop from handling this document
                        // again.
                        documentKeys.remove( newHeadKey );
                        
                        if ( !oldHeadKey.equals( newHeadKey ) )
                        {
                            addVariantEntry( changes, oldHeadKey, newHeadKey, variants );
                        }
                    }
                }
            }
            
            // determine which variants changed their head variants
            for ( DokKeyObj newHeadKey : documentKeys )
            {
                DokKeyObj oldHeadKey = before.getHeadVariant( newHeadKey );
                if ( !oldHeadKey.equals( newHeadKey ) )
                {
                    addVariantEntry( changes, oldHeadKey, newHeadKey, variants );
                }
            }
        }
        
        return changes;
    }
    
    
    /**
     * Finds the change recorded for the old head document, then that head's variant workflow
     * object matching the new head's variant. It appends a change that copies the head's old and
     * new status and workplan, so the variant goes through the same transition. If either lookup
     * fails, nothing is added.
     */
    private void addVariantEntry( List<StatusChangeInfo> changes, DokKeyObj oldHeadKey, DokKeyObj newHeadKey,
                                  ListMap<WobKeyObj, WobKeyObj> variants )
        throws ComoException
    {
        final StatusChangeInfo headEntry = findChangeEntry( changes, oldHeadKey );
        
        if ( headEntry != null )
        {
            final WobKeyObj varKey = findVariant( variants, headEntry.getKey(), newHeadKey );
            if ( varKey != null )
            {
                changes.add( new StatusChangeInfo( varKey,
                                                   headEntry.getOldStatus(),
                                                   headEntry.getNewStatus(),
                                                   headEntry.getOldWorkplan(),
                                                   headEntry.getNewWorkplan() ) );
            }
        }
    }
}
