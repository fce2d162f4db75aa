/*
 * Runs scheduled batches that create asset jobs for picture and logo components and then waits for
 * them to finish. start() reads limits, schedule and clipping setting from the plugin properties
 * and the last check date from central configuration, then hands one runner to a schedule
 * executor. Each run does nothing while too many new jobs are queued; otherwise it pulls the next
 * batch from a ComponentLoader kept across runs, resolves each component to one image record,
 * generates jobs for it and blocks until they are watched to the end. stop() cancels that wait and
 * shuts the executor down.
 */
package com.drasalor.lago.mjbpw.plugin;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.mediajob.IMediaRevisor;
import com.drasalor.lago.lfc.mediajob.MediaJobDataHandler;
import com.drasalor.lago.lfc.mediajob.MediaJobGenerator;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;
import com.drasalor.lago.lfc.mediajob.MediaJobWatcher;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.mjbpw.ComponentLoader;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaJobsPreworkingPlugin implements ILagoMessageBusPlugin
{

    /**
     * One instance serves every scheduled run, so the loader's resume position and change date
     * carry over between runs.
     */
    private class MJPRunner implements Runnable
    {

        /**
         * Guards watcher, which the run thread sets and clears while stop() may read it from
         * another thread.
         */
        private final Object monitor = new Object();

        private final LMBContext context;

        private final ComponentLoader loader;

        private final int limitJobs;

        private final boolean applyClipping;

        /**
         * Non-null only while a run waits for its jobs.
         */
        private MediaJobWatcher watcher;

        public MJPRunner( final LMBContext context,
                          final int limitComponents,
                          final int limitJobs,
                          final Date timestampInitial,
                          final boolean applyClipping )
        {
            this.context = context;
            // The context is handed to the loader as its cursor factory.
            loader = new ComponentLoader( context, limitComponents, timestampInitial );
            this.limitJobs = limitJobs;
            this.applyClipping = applyClipping;
        }

        @Override
        public void run()
        {
            // Any exception is logged and not rethrown; the cursor is closed first in every case.
            try
            {
                final SQLAccess sqlAcc = context.getCursor();
                try
                {
                    generateMediaJobs( sqlAcc );
                }
                finally
                {
                    sqlAcc.close();
                }
            }
            catch ( final Exception e )
            {
                Logger.SERVER.error( "Error on asset jobs preworking.", e );
            }
        }

        private void generateMediaJobs( final SQLAccess sqlAcc ) throws ComoException
        {
            // Counts jobs still in the new status; a count at or above limitJobs postpones the
            // run, so new jobs are only made while that queue is short.
            sqlAcc.compile( "SELECT COUNT(1) FROM mjb WHERE mjbstas = :1" );
            sqlAcc.bind( 0, MediaJobStatusEnum.MJB_NEW.value );
            sqlAcc.execute();
            sqlAcc.fetch();
            final int newJobs = sqlAcc.getLongValue( 0 );
            sqlAcc.endSelect();
            if ( newJobs >= limitJobs )
            {
                Logger.APPLICATION.trace( newJobs + " asset jobs pending, generation of asset jobs postponed." );
                return;
            }
            Logger.APPLICATION.trace( "Searching for components..." );
            final List<KomData> components = loader.next();
            // Saved after every batch so a restart begins at the loader's latest change date,
            // which only moves after an empty batch.
            final Date lastCheck = loader.getLastCheck();
            if ( lastCheck != null )
            {
                context.getSettings().getCentralConfig().setValue( "LastMediaJobPreworkingCheck",
                                                                   CMDate.datetimeToLocaleIndependentString( lastCheck ) );
            }
            Logger.APPLICATION.trace( "Generating asset jobs for " + components.size() + " components." );
            // One layout object is reused for every logo in the run; each logo replaces its
            // content.
            final IxLayObj layObj = BlobFactory.getInstance().createLayoutObject();
            final MediaJobDataHandler handler = new MediaJobDataHandler( sqlAcc );
            // The revisor sets each codec's clipping flag from the plugin setting.
            final MediaJobGenerator generator = new MediaJobGenerator( handler, new IMediaRevisor()
            {
                @Override
                public void revise( final PICodec codec )
                {
                    codec.applyClipping = applyClipping;
                }
            } );
            final List<MediaJobInfo> infos = new ArrayList<MediaJobInfo>();
            for ( final KomData component : components )
            {
                // No image key is set for other component types, or for logos whose blob is
                // missing, fails to parse or lists other than exactly one picture; the zero check
                // below skips those components.
                final BldData media = new BldData();
                switch ( ComponentTypeEnum.getEnum( component.getKomtyps() ) )
                {
                    case TYPE_PICT:
                        media.setBldkeyi( KomDataExt.getImageKey( component ) );
                        break;
                    case TYPE_LOGO:
                        // The logo's layout blob is looked up by component key, variant and the
                        // component blob type.
                        final BloData blob = new BloData();
                        blob.setBloobjkeyi( component.getKomkeyi() );
                        blob.setBlokavkeyi( component.getKomkavkeyi() );
                        blob.setBlotyps( BlobTypeEnum.BLOB_KOMKOM.value );
                        if ( DataHandler.selRow( blob, sqlAcc ) )
                        {
                            try
                            {
                                layObj.setContent( blob.getBloblob() );
                                final BldKeyObj[] pictList = layObj.getPictList();
                                if ( pictList.length == 1 )
                                {
                                    media.setBldkeyi( pictList[0].getBldkeyi() );
                                }
                            }
                            catch ( final ComoException e )
                            {
                                // A parse failure is logged and only this component is skipped.
                                Logger.SERVER.error( "Blob parsing failed for component: " +
                                                     component.getKombezc() +
                                                     " " +
                                                     component.createKeyObj(),
                                                     e );
                            }
                        }
                        break;
                    default:
                        break;
                }
                if ( media.getBldkeyi() != 0 )
                {
                    // The image row must exist; its bidkeyi then selects the BidData passed to the
                    // generator with the component and image.
                    if ( DataHandler.selRow( media, sqlAcc ) )
                    {
                        final BidData bidData = DataSetTools.getRow( sqlAcc, new BidKeyObj( media.getBldbidkeyi() ) );
                        infos.addAll( generator.generateMediaJobs( component, media, bidData ) );
                    }
                }
            }
            // Published under the monitor so stop() can cancel it while waitFor blocks this
            // thread.
            synchronized ( monitor )
            {
                watcher = new MediaJobWatcher( handler );
            }
            Logger.APPLICATION.trace( "Waiting for " + infos.size() + " asset jobs being finished..." );
            watcher.waitFor( infos );
            Logger.APPLICATION.trace( "Asset jobs done." );
            synchronized ( monitor )
            {
                watcher = null;
            }
        }

        /**
         * Called from the plugin's stop(); does nothing when no run is waiting.
         */
        public void stop()
        {
            synchronized ( monitor )
            {
                if ( watcher != null )
                {
                    watcher.cancel();
                }
            }
        }

        @Override
        public String toString()
        {
            return getDisplayName();
        }

    }

    /**
     * Runs the runner according to the Schedule built in start().
     */
    private final ScheduleExecutor service = new ScheduleExecutor( "MediaJobPreworker" );

    private MJPRunner runner;

    @Override
    public String getDisplayName()
    {
        return "Asset jobs preworking";
    }

    @Override
    public String getPropertyPrefix()
    {
        return "mjbpw";
    }

    @Override
    public void start( final LMBContext context, final CMProperties properties ) throws ComoException
    {
        // SchedulingInterval defaults to 3600 and is raised to at least 60; it is divided by 60
        // before going into the schedule, so 3600 gives 60 and 90 gives 1.
        final int interval = Math.max( 60, NumberTools.parseInt( properties.getProperty( "SchedulingInterval" ), 3600 ) );
        int limitComponents = NumberTools.parseInt( properties.getProperty( "LimitComponents" ) );
        // Limits below 1 fall back to 500 components and 50 jobs.
        if ( limitComponents < 1 )
        {
            limitComponents = 500;
        }
        int limitJobs = NumberTools.parseInt( properties.getProperty( "LimitMediajobs" ) );
        if ( limitJobs < 1 )
        {
            limitJobs = 50;
        }
        // Without a saved check date the default date is used, so the first pass covers components
        // changed since then.
        final Date timestampInitial = CMDate.stringLocaleIndependentToDatetime( context.getSettings()
                                                                                       .getCentralConfig()
                                                                                       .getValue( "LastMediaJobPreworkingCheck",
                                                                                                  CMDate.datetimeToLocaleIndependentString( CMDate.getDefaultDate() ) ) );
        final String schedulingPlan = properties.getProperty( "SchedulingPlan" );
        final Schedule schedule = new Schedule();
        // Without a SchedulingPlan the schedule gets no entry.
        if ( schedulingPlan != null )
        {
            schedule.add( schedulingPlan, interval / 60 );
        }
        // Clipping is on only for y or Y; a missing property counts as off.
        final boolean applyClipping = "y".equalsIgnoreCase( properties.getProperty( "SettingsApplyClipping" ) );
        runner = new MJPRunner( context, limitComponents, limitJobs, timestampInitial, applyClipping );
        service.schedule( runner, schedule );
        Logger.SERVER.log( getDisplayName() + " schedule:" );
        Logger.SERVER.log( schedule.toString() );
    }

    @Override
    public void stop() throws ComoException
    {
        Logger.SERVER.log( "### Shutting down LagoMessageBusPlugin " + getDisplayName() );
        // The running task's watcher is cancelled before the executor is shut down and given up to
        // 30 seconds to finish.
        if ( runner != null )
        {
            runner.stop();
        }
        service.shutdown();
        try
        {
            // An interrupt only ends the wait early; the shutdown is logged either way.
            service.awaitTermination( 30, TimeUnit.SECONDS );
        }
        catch ( final InterruptedException e )
        {
            // ignored...
        }
        Logger.SERVER.log( "### LagoMessageBusPlugin " + getDisplayName() + " shut down" );
    }

}
