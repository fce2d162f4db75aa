/*
 * Loads the jobs the dispatcher may pick up: top-level tsj rows in NOT_READY or RESTARTING, of a
 * type JobFactory supports, and assigned to this server or to none. It then appends all of their
 * descendants, one level at a time. A separate cursor is opened per call and closed in finally.
 */
package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class JobFinder
{
    /**
     * Comma-separated type values, built once when the class loads and embedded in the query text.
     */
    private static final String IN_SUPPORT;
    private final TSContext context;
    
    static {
        StringBuilder buf = new StringBuilder();
        for( TransferServerJobTypeEnum type : JobFactory.getSupportedTypes() ) {
            // A separator goes before every value except the first.
            if( buf.length() > 0 ) { buf.append( ", " ); }
            buf.append( type.value );
        }
        IN_SUPPORT = buf.toString();
    }
    
    public JobFinder( TSContext context )
    {
        this.context = context;
    }
    
    public List<TsjData> getJobs() throws ComoException
    {
        SQLAccess sqlAcc = context.getCursor();
        try {
            List<TsjData> jobs = getJobsNotReady( sqlAcc );
            // Without any top-level rows no child query is run.
            if( jobs.size() == 0 ) {
                return Collections.emptyList();
            }
            addChildren( sqlAcc, jobs );
            return jobs;
        } finally {
            sqlAcc.close();
        }
    }

    private List<TsjData> getJobsNotReady( SQLAccess sqlAcc ) throws ComoException
    {
        // MessageFormat fills {0} with the supported types and {1} with a quoted SQL literal, so
        // rows whose tsjjdnc is NULL or equals that literal match as well as this server's rows;
        // %A is left for Query to expand.
        Query<TsjData> query = new Query<>( MessageFormat.format( "SELECT %A FROM tsj WHERE ( tsjtsjkeyi = 0 OR tsjtsjkeyi IS NULL ) AND ( tsjstas = :1 OR tsjstas = :2 ) AND tsjtyps IN ( {0} ) AND ( tsjjdnc = :3 OR tsjjdnc IS NULL OR tsjjdnc = {1} )",
            IN_SUPPORT, "''" ), TsjData.class, sqlAcc );
        // Bind indices start at 0 for the :1 placeholder.
        query.bind( 0, TransferServerJobStatusEnum.NOT_READY.value );
        query.bind( 1, TransferServerJobStatusEnum.RESTARTING.value );
        query.bind( 2, context.getSettings().getServerName() );
        return query.list();
    }
    
    /**
     * Extends the list with child jobs if there are any.
     */
    private void addChildren( SQLAccess sqlAcc, List<TsjData> jobs ) throws ComoException {
        // Breadth-first: each round fetches the rows whose tsjtsjkeyi points at a row found in the
        // previous round. For example, root A with child B with child C finds B in the first
        // round, C in the second, and stops when the third round finds nothing. Children are not
        // filtered by status or type.
        List<TsjData> children = new ArrayList<>( jobs );
        while( children.size() > 0 ) {
            IntArray keys = new IntArray( children.size() );
            for( TsjData tsjData : children ) {
                keys.add( tsjData.getTsjkeyi() );
            }
            String[] inClauses = SqlTools.getInClauses( keys );
            // Cleared before being refilled, so the next round queries only the level just found.
            children.clear();
            for( String inClause : inClauses ) {
                Query<TsjData> query = new Query<>( "SELECT %A FROM tsj WHERE tsjtsjkeyi IN " + inClause, TsjData.class, sqlAcc );
                children.addAll( query.list() );
            }
            // Each level is appended after its parents, so the list runs from roots down to the
            // deepest level.
            jobs.addAll( children );
        }
    }
}
