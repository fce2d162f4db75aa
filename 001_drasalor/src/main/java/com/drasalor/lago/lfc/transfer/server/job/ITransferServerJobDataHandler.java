package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TsjData;

import java.util.Date;

/**
 * Database operations for transfer server jobs. getCurrentDate takes the time from the database,
 * not from the local clock.
 */
public interface ITransferServerJobDataHandler
{
    /**
     * Creates a new TSJdata object in the DB.
     * @param tsjData the data of the new job.
     * @throws ComoException 
     */
    void createJob( TsjData tsjData ) throws ComoException;

    
    /**
     * Gives the current time stamp from the database.
     * @return current time from database
     * @throws ComoException
     */
    Date getCurrentDate() throws ComoException; 


}
