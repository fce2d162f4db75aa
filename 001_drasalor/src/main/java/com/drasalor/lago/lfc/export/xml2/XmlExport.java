/*
 * Runs one XML export pass and records its outcome. The instance holds the data-access
 * collaborators and a listener delegator. export builds a fresh XmlExportCommon from these plus
 * the writer's filter, result and logger. It then asks the writer to create its XML writers for
 * the given kav keys, and only after that to export. Any throwable is stored in the result instead
 * of being thrown. Afterwards every transfer job in the result is updated and the execute
 * listener's report is logged. The static newTransferJob creates and stores a job record and marks
 * it as the filter's last job.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export.xml2.events.XmlExportEventDelegator;
import com.drasalor.lago.lfc.export.xml2.logging.DefaultXmlExportLogger;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntData;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.List;

public class XmlExport
{
	private final IDataSetLoader                dataSetLoader;

	private final IMediaJobDataHandler          mediaJobDataHandler;
	private final IPlaceholderDataProvider      placeholderDataProvider;

	private final BlockingFileMgr               fileMgr;
	/**
	 * Created here rather than passed in. The same delegator goes into every XmlExportCommon, so
	 * listeners added or removed through this class apply to exports started afterwards.
	 */
	private final XmlExportEventDelegator       listeners;
	private final SQLAccessExecuteListener     executeListener;

	/**
	 * Static keys built from 0 and -1, shared by every XmlExport instance.
	 */
	public final static ChaKeyObj   DefaultChannelsOfProject = new ChaKeyObj( 0 );
    public final static ChaKeyObj   NoChannel                = new ChaKeyObj( -1 );

    public XmlExport(final IDataSetLoader dataSetLoader, final IMediaJobDataHandler mediaJobDataHandler, final IPlaceholderDataProvider placeholderDataProvider, final BlockingFileMgr fileMgr, final SQLAccessExecuteListener executeListener)
    {
        this.dataSetLoader          = dataSetLoader;
        this.mediaJobDataHandler    = mediaJobDataHandler;
        this.placeholderDataProvider = placeholderDataProvider;
		this.fileMgr                = fileMgr;
		this.listeners              = new XmlExportEventDelegator();
        this.executeListener           = executeListener;
	}

    public IPlaceholderDataProvider getPlaceholderDataProvider()
    {
        return placeholderDataProvider;
    }

    public void addEventListener(final IXmlExportEventListener listener)
	{
		listeners.addListener( listener );
	}

	public void removeEventListener(final IXmlExportEventListener listener)
	{
		listeners.removeListener( listener );
	}

    /**
     * Copies the two fields from the filter config's UntData and sets the start date and imp. The
     * job is created through the filter's transfer-jobs handler before its key object is taken for
     * the filter. Nothing is caught, so a ComoException from either step reaches the caller.
     */
    public static UnjData newTransferJob(final AbstractExportFilter filter, final Date stad, final String imp) throws ComoException
    {
        final UntData untData = filter.getConfig().getUntData();
        final UnjData unjData = new UnjData();

        unjData.setUnjuntkeyi( untData.getUntkeyi() );
        unjData.setUnjarts( untData.getUntarts() );
        unjData.setUnjstad( stad );
        unjData.setUnjimpc( imp );

        filter.getTransferJobsHandler().create( unjData );

        filter.setLastTransferJob( unjData.createKeyObj() );

        return unjData;
    }

    /**
     * Only the three getters before the try can make this method throw. Failures inside the run
     * are reported through the result and the logger.
     */
    public void export(final XmlExportFileWriter xmlExportWriter, final List<Integer> kavKeys) throws FileNotFoundException
	{
		final XmlExportResult result = xmlExportWriter.getResult();
        final AbstractExportFilter filter = xmlExportWriter.getFilter();
        final DefaultXmlExportLogger logger = xmlExportWriter.getLogger();
		try {
			// Built anew per call, so no per-run state is carried between exports.
			final XmlExportCommon common = new XmlExportCommon(dataSetLoader, mediaJobDataHandler, placeholderDataProvider, fileMgr, this.listeners, filter, result, xmlExportWriter, logger, this.executeListener);
            // Writers must exist before the writer's export runs over them.
            xmlExportWriter.createXmlWriters(common,kavKeys);
            xmlExportWriter.export(common);
		} catch(final Throwable t) {
			result.setFatalError(t);
			logger.error(result.getFatalErrorMessage(), t);
		} finally {
            // Runs after success and after a fatal error alike, so jobs already listed in the
            // result are still updated. The loop sits inside the try, so the first failing update
            // skips the remaining jobs.
            try {
                for(final UnjData unjData : result.getTransferJobs())
                    filter.getTransferJobsHandler().update(unjData);
            } catch (Exception e) {
                Logger.APPLICATION.error("An error occurred in the XML export.", e);
            } finally {
                // Logged in every case, even when the job updates fail.
                logger.log(this.executeListener.getReport(null).toString());
            }
        }
	}

	public SQLAccessExecuteListener getExecuteListener()
	{
		return this.executeListener;
	}
}
