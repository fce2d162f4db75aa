/*
 * Runs the NILS export configured by the job's settings: export file, log file, locale and catalog
 * type feed a NilsExportConfig. NilsExport reads data through a SingleDataLoader and a
 * NilsExportFilter. After a successful run the job record points at the produced export file and
 * its log, and is stored. The running export is kept in a field so that doCancel can abort it, and
 * the field is cleared when doRun ends, normally or by exception.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.kaufland.NilsExport;
import com.drasalor.lago.lfc.export.kaufland.NilsExportConfig;
import com.drasalor.lago.lfc.export.kaufland.NilsExportFilter;
import com.drasalor.lago.lfc.export.standard.IStdExportRunner;
import com.drasalor.lago.lfc.export.standard.StdExportMessage;
import com.drasalor.lago.lfc.export.standard.StdExportResult;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.transfer.runners.JobRunner;

public class KLNilsExportJobRunner extends JobRunner implements IStdExportRunner
{
	/**
	 * Set only while doRun is inside its try block; doCancel does nothing while it is null.
	 */
	private NilsExport nilsExp;

	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		/* create configuration object */
		NilsExportConfig config = new NilsExportConfig(
				getContext().getSettings().getKauflandSettings().getNilsExportFile(),
				getContext().getSettings().getKauflandSettings().getNilsLogFile(),
				getContext().getSettings().getLocale());

		KtyKeyObj catalogTypeKey = getContext().getSettings().getKauflandSettings().getNilsExportCatalogType();
		config.setKtykeyi(catalogTypeKey.getKtykeyi());

		/* create data provider */
		SingleDataLoader loader = new SingleDataLoader(sqlAcc);

		/* create an export filter */
		NilsExportFilter filter = new NilsExportFilter(sqlAcc);

		try
		{
			/* create the controller and start export */
			nilsExp = new NilsExport(loader, config);
			StdExportResult result = nilsExp.startExport(filter);

			// The transfer file gets the absolute path, the original file only the bare name of
			// the same export file.
			getContext().getJob().setTransferFile(result.getExportFile().getAbsolutePath());
			getContext().getJob().setOriginalFile(result.getExportFile().getName());
			getContext().setJobLogFile(result.getLogFile());
			getContext().storeJob();
		}
		finally
		{
			nilsExp = null;
		}
	}

	@Override
	protected void doCancel() throws ComoException
	{
		if (nilsExp != null)
		{
			nilsExp.abortExport();
		}
	}

	public void receiveMessage(StdExportMessage message)
	{
		/* not using this for the KL export */
	}
}
