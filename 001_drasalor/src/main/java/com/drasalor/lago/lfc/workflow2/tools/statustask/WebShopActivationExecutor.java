/*
 * Stamps the current database date on pro, psz and sho rows for elements whose workflow entered an
 * export-approved status from one that was not export-approved. In a global element workflow,
 * elements are identified by prokeyi alone. Otherwise they are identified by key and variant
 * pairs, and the pair with variant 0 is added as well.
 */
package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Updates timestamps of WebShop relevant data sets.
 *
 */
public class WebShopActivationExecutor extends StatusTaskExecutor
{

    public WebShopActivationExecutor( final ContextProvider ctx, final String username, final WorkflowLog log )
    {
        super( ctx, username, log, null, true, false );
    }


    /**
     * @see com.drasalor.lago.lfc.workflow2.tools.statustask.StatusTaskExecutor#doExecute(StaKeyObj, List)
     */
    @Override
    protected void doExecute( final StaKeyObj statusKey, final List<StatusChangeInfo> changes )
        throws ComoException
    {
        // Read once per call; the same choice picks both the key form collected and the touch
        // method used.
        final boolean global = getContext().isGlobalElementWorkflow();
        
        // an element might appear twice in the list
        final Set<Object> proKeyArr = new HashSet<Object>();
        
        for ( final StatusChangeInfo info : changes )
        {
            // Changes whose workflow object resolves to no element key are skipped.
            final ProKeyObj proKey = getElementKey( info.getKey() );
            if ( proKey != null)
            {
                // Only transitions into approval count. For example, a move from approved to
                // approved, or from unapproved to unapproved, is skipped.
                final boolean wasApproval = isExportApproval( info.getOldStatus() );
                
                if ( wasApproval )
                {
                    // nothing to do if the element was already approved for export
                    continue;
                }
                
                final boolean isApproval = isExportApproval( info.getNewStatus() );
                
                if (!isApproval)
                {
                    continue;
                }
                
                // The global path collects plain prokeyi values, which touchGlobal relies on. The
                // local path collects the element's own pair plus the pair with variant 0, so both
                // rows are touched.
                if ( global )
                {
                    proKeyArr.add( proKey.getProkeyi() );
                }
                else
                {
                    proKeyArr.add( proKey );
                    proKeyArr.add( new ProKeyObj( proKey.getProkeyi(), 0 ) );
                }
                
                // This sits inside the loop, so after each qualifying change every key collected
                // so far is updated again with the current date.
                if ( proKeyArr.size() > 0 )
                {
                    // touch the collected elements
                    if ( global )
                    {
                        touchGlobal( getContext().getCursor(), proKeyArr );
                    }
                    else
                    {
                        touchLocal( getContext().getCursor(), proKeyArr );
                    }
                }
            }
        }
    }


    /**
     * An unknown status counts as not approved. Otherwise the answer is whether the status rights
     * carry the approved-for-export flag.
     */
    private boolean isExportApproval( final StaKeyObj statusKey )
        throws ComoException
    {
        boolean approval = false;
        
        WfWorkplanModel model = getContext().getWorkplanModel();
        
        WfStatus status = model.getStatus( statusKey );
        if ( status != null )
        {
            Rights rights = status.getRights();
            
            if ( rights.isRightsFlagSet( RightsFlagEnum.CMKAT_EXND2_APPROVED_FOR_EXPORT ) )
            {
                approval = true;
            }
        }
        
        return approval;
    }


    /**
     * Reads the database date once so that every row gets the same timestamp. Each chunk of key
     * pairs updates pro, psz and sho in that order. For sho, it matches the rows for each psz
     * variant under the master catalog type, and the rows for the linked kav's kavkvtkeyi under
     * the master cattype.
     */
    private static void touchLocal( final SQLAccess sqlAcc, final Collection<Object> proKeyList )
        throws ComoException
    {
        final Date currentDate = sqlAcc.getCurrentDate();
        
        for ( final String inPRO : SqlTools.getInClauses( proKeyList,
                                                          new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) ) )
        {
            sqlAcc.compile( "UPDATE pro SET prodlad = :1 WHERE ( prokeyi, prokavkeyi ) IN " + inPRO );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.execute();

            sqlAcc.compile( "UPDATE psz SET pszdlad = :1 WHERE ( pszprokeyi, pszkavkeyi ) IN " + inPRO );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.execute();

            sqlAcc.compile( "UPDATE sho SET shodlad = :1 WHERE ( shokeyi, shovarkeyi, shomtys ) IN ( SELECT pszshokeyi, pszkavkeyi, :2 FROM psz WHERE ( pszprokeyi, pszkavkeyi ) IN " + inPRO
                + " UNION "
                + " SELECT pszshokeyi, kavkvtkeyi, :3 FROM psz, kav WHERE pszkavkeyi = kavkeyi AND ( pszprokeyi, pszkavkeyi ) IN " + inPRO + " )" );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.bind( 1, ShomtysEnum.MASTER_CATALOG.value );
            sqlAcc.bind( 2, ShomtysEnum.MASTER_CATTYPE.value );
            sqlAcc.execute();
        }
    }


    /**
     * Converts the collection to an Integer array, which holds because the global branch of
     * doExecute adds only prokeyi values. For each chunk it stamps pro, psz and every master
     * catalog or master cattype sho row linked through psz, regardless of variant.
     */
    private static void touchGlobal( final SQLAccess sqlAcc, final Collection<Object> proKeyList )
        throws ComoException
    {
        final Date currentDate = sqlAcc.getCurrentDate();
        
        for ( final String inPRO : SqlTools.getInClauses( proKeyList.toArray( new Integer[proKeyList.size()] ) ) )
        {
            sqlAcc.compile( "UPDATE pro SET prodlad = :1 WHERE prokeyi IN " + inPRO );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.execute();
            
            sqlAcc.compile( "UPDATE psz SET pszdlad = :1 WHERE pszprokeyi IN " + inPRO );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.execute();
            
            sqlAcc.compile( "UPDATE sho SET shodlad = :1 WHERE shomtys IN ( :2, :3 ) AND shokeyi IN ( SELECT pszshokeyi FROM psz WHERE pszprokeyi IN " + inPRO + " )" );
            sqlAcc.bind( 0, currentDate );
            sqlAcc.bind( 1, ShomtysEnum.MASTER_CATALOG.value );
            sqlAcc.bind( 2, ShomtysEnum.MASTER_CATTYPE.value );
            sqlAcc.execute();
        }
    }
}
