package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.transfer.core.config.ServerSettings;

/**
 * Provides a set of methods to determine conflicts between different jobs/job types in order to prevent concurrent use of important resources or work data.
 *
 */
final class JobCompatibility
{
    private final ServerSettings settings;
    
    public JobCompatibility( ServerSettings settings )
    {
        this.settings = settings;
    }
    /**
     * Returns true if all pending jobs of both queues may run together
     */
    public boolean mayRunConcurrently( RunningJobQueue q1, RunningJobQueue q2 ) throws ComoException
    {
        boolean may = true;
        for( RunningJob r1 : q1.getPendingJobs() ) {
            TransferServerJob job1 = r1.getJob();
            for( RunningJob r2 : q2.getPendingJobs() ) {
                if( r1.getCatalogType() != r2.getCatalogType() ) { continue; }
                // these are within the same catalog
                TransferServerJob job2 = r2.getJob();
                // 1. catalog-wide state check
                if( TransferServerJobTypeEnum.IMPORT_MASTER_DATA.equals( job1.getTransferType() ) || TransferServerJobTypeEnum.IMPORT_MASTER_DATA.equals( job2.getTransferType() ) ) {
                    may = false;
                }
                // 2. unrestricted jobs with same configuration may not run in parallel
                if( job1.getConfigKey().equals( job2.getConfigKey() ) && !job1.isOmitConcurrencyCheck() && !job2.isOmitConcurrencyCheck() ) {
                    may = false;
                }
                // 3. export dependencies
                if( job1.isExport() && job2.isExport() && !settings.isConcurrentExportJobs() ) {
                    may = false;
                }
                // 4. import dependencies 
                if( job1.isImport() && job2.isImport() && !settings.isConcurrentImportJobs() ) {
                    may = false;
                }
            }
        }
        return may;
    }
}
