package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobPriorityEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.resources.enums.AssetServerResId;

import java.util.Calendar;

/**
 * This is the thread class for the worker threads that process the grabbed FPO/preview
 * recreation jobs.
 * It loops looking for the next grabbed FPO/preview recreation job in the database and
 * executes it by re-creating a single FPO or preview or both. When all jobs are completed,
 * it sleeps for one minute and then starts over.
 * During the daily inactivity interval no jobs are processed.
 * 
 */
public class FpoPreviewRecreationWorker extends Thread
{
    private final FpoPreviewRecreationMgr mgr;
    private final TransferMgr             transferMgr;
    private boolean stop=false;
    private int inactiveFrom=0, inactiveTo=0;
    private AssetServerProcessRegistrator processRegistrator=null;


    public FpoPreviewRecreationWorker(FpoPreviewRecreationMgr mgr) throws ComoException
    {
        super();
        this.mgr=mgr;
        transferMgr = new TransferMgr(this.mgr.getMediaMgr().getSid());
        processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_FPO_PREVIEW_RECREATION, this.mgr.getMediaMgr().getSid());

        setName("FpoPreviewRecreationWorker");
    }

    /**
     * Sets the inactivity interval. This is the number of seconds from midnight the daily
     * inactivity interval is inactive from and to.
     * 
     * @param from start of inactivity interval (number of seconds since last midnight)
     * @param to end of inactivity interval (number of seconds since last midnight)
     */
    public void setInactivityInterval(int from, int to)
    {
        inactiveFrom=from;
        inactiveTo=to;
    }

    /**
     * Waits until the inactivity interval has passed.
     * 
     * @return false if stop signal was received, else true
     */
    private boolean waitForActiveTimeSlot()
    {
        boolean inactive=false;
        do
        {
            //indicate to cluster manager that process is still alive
            processRegistrator.update();

            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // Seconds since midnight at minute precision, because seconds are dropped. For
            // example, 13:45 gives 13*3600 + 45*60 = 49500.
            int now = (hour*60*60) + (min*60);

            // The interval is half-open [from, to). When from > to it wraps midnight: from 79200
            // to 21600 is inactive from 22:00 until 06:00. When from equals to, the worker is
            // never inactive.
            if(inactiveFrom<=inactiveTo) inactive = ((inactiveFrom<=now) && (now<inactiveTo));
            else inactive = ((inactiveFrom<=now) || (now<inactiveTo));

            try
            {
                if(inactive)
                {
                    //inform the user about sleeping
                    mgr.changeState(mgr.getMediaMgr().getResourceMgr().getText(AssetServerResId.Inactive));
                    // Sleeping one second per pass means the end of the interval and a stop signal
                    // are noticed within about a second. The registrator is also updated on every
                    // pass.
                    Thread.sleep(1000);
                }
            }
            catch(InterruptedException ie)
            {
                // An interrupt is only logged, and the loop re-checks the time and the stop flag.
                mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.WARNING, "Sleeping FpoPreviewRecreationWorker thread has been interrupted", ie);
            }
        }
        while (inactive && !stop);
        // This is also true when the interval was never entered.
        return !stop;
    }

    public void run()
    {
        // Registration must come before the update calls made in processJobs.
        processRegistrator.register();
        while (!stop)
        {
            // This returns when no job is found, the grab fails, access cannot be requested, or
            // stop is set.
            processJobs();

            // The 60-second pause runs in one-second steps so stop is honoured within about a
            // second and the state shows a countdown.
            int counter=60;
            try
            {
                while(counter>0 && !stop)
                {
                    mgr.changeState("PAUSE ... "+counter);
                    sleep(1000);
                    counter--;
                }
            }
            catch(InterruptedException ie)
            {
                // An interrupt ends the pause early, and the outer loop then processes jobs again
                // unless stop is set.
                mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.WARNING, "Sleeping FpoPreviewRecreationWorker thread has been interrupted", ie);
            }
        }

        //signal the FPO/preview recreation mgr that the worker is done
        mgr.done();
        // Unregistering happens only after the manager has been told the worker is done.
        processRegistrator.unregister();
    }


    /**
     * Grabs and runs jobs one at a time, priority 1 before priority 2, until none is left or stop
     * is set. Each job is marked COMPLETED or FAILED.
     */
    private void processJobs()
    {
        while (!stop)
        {
            //indicate to cluster manager that process is still alive
            processRegistrator.update();

            if(!waitForActiveTimeSlot()) return; //stop signal received

            TsjData tsjData = null;
            try
            {
                //first search after high priority jobs
                tsjData = transferMgr.grabNextFpoPreviewRecreationJob(TransferServerJobPriorityEnum.PRIORITY_1.value);
                if (tsjData==null)
                {
                    //when no more high priority jobs, then search after normal priority jobs
                    tsjData = transferMgr.grabNextFpoPreviewRecreationJob(TransferServerJobPriorityEnum.PRIORITY_2.value);
                }
                if (tsjData!=null) mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, "grabbed FPO/preview recreation job "+tsjData.getTsjkeyi());
            }
            catch (ComoException ce)
            {
                //let the timer try later
                mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, "could not get next FPO/preview recreation job from database", ce);
            }

            // This covers both an empty queue and a failed grab, and the pause in run decides when
            // to try again.
            if(tsjData==null)
            {
                //let the timer try later
                mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, "no FPO/preview recreation job found");
                return;
            }

            mgr.changeState("FPO/preview recreation job "+tsjData.getTsjkeyi());

            AccessSerializer as = mgr.getAccessSerializer();
            String exName = mgr.getExecutorName();

            // One statement serves the asset lookups and both job timestamps, and it is closed
            // once the job is finished.
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
            {
                BldKeyObj bldKeyObj = new BldKeyObj(tsjData.getTsjlf1i());

                BldData bldData = (BldData)DataSetTools.getRow(sqlAcc, bldKeyObj);
                if(bldData==null)
                {
                    // This is thrown outside the inner try, so the Throwable handler marks the job
                    // FAILED and no start or end time is written.
                    throw new ComoException("asset with key "+tsjData.getTsjlf1i()+" not found", ErrorType.NO_LONGER_IN_DB);
                }
                BidKeyObj bidKeyObj = new BidKeyObj(bldData.getBldbidkeyi());
                BidData bidData = (BidData)DataSetTools.getRow(sqlAcc, bidKeyObj);
                if(bidData==null)
                {
                    throw new ComoException("asset with key "+tsjData.getTsjlf1i()+" has no valid bid key", ErrorType.NO_LONGER_IN_DB);
                }

                // Without a serializer or executor name, no exclusive access is requested.
                // Otherwise access is requested repeatedly until it is granted or stop is set.
                boolean bAccessAllowed = true;
                if(as!=null && exName!=null)
                {
                    bAccessAllowed=false;
                    try
                    {
                        while(!bAccessAllowed && !stop) bAccessAllowed = as.requestAccess(exName);
                    }
                    catch(ComoException ce)
                    {
                        mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, "error while requesting exclusive Photoshop access", ce);
                        // This returns to the pause in run without changing the job's status or
                        // timestamps.
                        return;
                    }
                    if(!bAccessAllowed)
                    {
                        //stop signal received: the job goes back to the queue for the next start
                        transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.READY, "");
                        return;
                    }
                }

                try
                {
                    //set job to as started
                    startJob(tsjData.createKeyObj(), sqlAcc);

                    // For FPO_AND_PREVIEW both branches run, FPO first, and a failure in the FPO
                    // step skips the preview.
                    if(tsjData.getTsjlf2i()==FpoPreviewRecreationTypeEnum.FPO.value || tsjData.getTsjlf2i()==FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value)
                    {
                        // The FPO version passed is the current one plus one, so bidfvni 3 gives
                        // 4. The preview uses bidpvni the same way.
                        mgr.getMediaMgr().createFPO(bldData.createKeyObj(), new BidKeyObj(bldData.getBldbidkeyi()), new BtyKeyObj(bldData.getBldbtykeyi()), bidData.getBidvnrs(), bidData.getBidfvni()+1, true);
                    }

                    if(tsjData.getTsjlf2i()==FpoPreviewRecreationTypeEnum.PREVIEW.value || tsjData.getTsjlf2i()==FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value)
                    {
                        mgr.getMediaMgr().createPreview(bldData.createKeyObj(), new BidKeyObj(bldData.getBldbidkeyi()), new BtyKeyObj(bldData.getBldbtykeyi()), bidData.getBidvnrs(), bidData.getBidpvni()+1, true);
                    }

                    // COMPLETED is reached only when every requested creation returned without an
                    // exception.
                    transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.COMPLETED, "");
                } 
                catch (ComoException ce)
                {
                    // The message falls back to toString() when it is null and is abbreviated to
                    // the length of TSJ field 10.
                    transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(ce.getMessage()!=null ? ce.getMessage(): ce.toString(), TsjData.getTsjFieldLength(10)));
                    mgr.getLogger().log(bidData.getBidfnmc(), AilActEnum.UPDATE, AilMtyEnum.ERROR, "FPO/preview recreation job failed", ce);
                } 
                finally
                {
                    // Access is released in finally so the serializer is freed even when creation
                    // fails. The end time is written after the release.
                    if(as!=null && exName!=null)
                    {
                        as.endAccess(exName);
                    }
                    //set job to  as ended (complete or incomplete)
                    endJob(tsjData.createKeyObj(), sqlAcc);
                }
            }
            catch(Throwable t)
            {
                // Any Throwable from the lookups, timestamps or status update lands here, and the
                // job is set to FAILED so the loop moves on to the next job.
                String msg = "ERROR, could not process FPO/preview recreation job";
                mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, msg, t);
                try
                {
                    transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(t.getMessage()!=null ? t.getMessage(): t.toString(), TsjData.getTsjFieldLength(10)));
                }
                catch (ComoException ce)
                {
                    mgr.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, "could not set job " + tsjData.getTsjkeyi() + " to FAILED", ce);
                }
            }
        }
    }

    /**
     * Sets the TSJSTAD field to the current system time.
     * 
     * @param jobKey key of the job to start
     * @param sqlAcc SQL access
     * @throws ComoException if something went wrong with the access
     */
    private void startJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException
    {
        // Re-reads the job row through the caller's statement and writes it back with only the
        // start date changed.
        TsjData tsjData = (TsjData)DataSetTools.getRow(sqlAcc, jobKey);
        tsjData.setTsjstad(sqlAcc.getCurrentDate());
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    /**
     * Sets the TSJENDD field to the current system time.
     * 
     * @param jobKey key of the job to end
     * @param sqlAcc SQL access
     * @throws ComoException if something went wrong with the access
     */
    private void endJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException
    {
        TsjData tsjData = (TsjData)DataSetTools.getRow(sqlAcc, jobKey);
        tsjData.setTsjendd(sqlAcc.getCurrentDate());
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    /**
     * Signal thread to stop working.
     */
    public void stopWorking()
    {
        // Sleeps are not interrupted, so loops notice the flag within about a second. A running
        // job is finished first.
        stop = true;
    }
}
