/*
 * Runs a master data import: a JobPreprocessor decides which file to import, and when it yields
 * none the job ends without work. Otherwise MasterDataImport reads that file with a data provider
 * and modifier sharing one master data accessor. It writes to an import log file whose configured
 * path is token-resolved, and reports progress through an anonymous IImportProgress that updates
 * and stores the job record. Afterwards the job gets the import job key, if one exists, and the
 * error exit codes become an error message and at least one error.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.imptools.ImportFileLogger;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImport;
import com.drasalor.lago.lfc.masterdataimport.MasterDataImportConfig;
import com.drasalor.lago.lfc.masterdataimport.datahandler.MasterDataImportDataModifier;
import com.drasalor.lago.lfc.masterdataimport.datahandler.MasterDataImportDataProvider;
import com.drasalor.lago.lfc.stdimport.ImportExitCode;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.lago.transfer.runners.helpers.JobPreprocessor;

import java.io.File;
import java.io.IOException;

import org.xml.sax.InputSource;

public class MasterDataImportJobRunner extends JobRunner
{
	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		MasterDataImportConfig config = getMasterDataImportConfig();
		InputSource importSource = getImportSource(config);
		// A null source means the preprocessor found nothing to import; the job then finishes
		// without errors.
		if (importSource != null)
		{
			doImport(sqlAcc, config, importSource);
		}
	}

	private void doImport(SQLAccess sqlAcc, MasterDataImportConfig config, InputSource importSource)
			throws ComoException
	{
		/* real import object */
		String importLogPath = getContext().parseTokens(config.getImportLogPath());
		AbstractImportLogger importLogger = getImportLogger(importLogPath);
		IImportProgress importProgress = getImportProgress();
		// The provider and the modifier below share this one accessor instance.
		IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(sqlAcc);
		MasterDataImport impl = new MasterDataImport(
				new MasterDataImportDataProvider(sqlAcc, masterDataAccessor),
				new MasterDataImportDataModifier(sqlAcc, masterDataAccessor),
				config);

		/* start import */
		ImportExitCode exitCode = impl.importData(importSource,
				importLogger, importProgress, getContext().getReportHandler());

		/* set result in job object; the import job may be undefined */
		UnjData unjData = impl.getImportJob();
		if (unjData != null)
		{
			getContext().getJob().setTransferJobKey(unjData.createKeyObj());
		}

		// For the three error exit codes the message is set, and the error count is raised to 1 if
		// progress reporting left it at 0, so a failed run does not end with zero errors; counts
		// above 0 are kept. Other exit codes leave the job unchanged.
		switch (exitCode)
		{
			case IMPEXIT_END_WITH_ERROR:
			case IMPEXIT_INIT_ERROR:
			case IMPEXIT_RUN_ERROR:
				getContext().getJob().setErrorMessage("Master data import failed.");
				if (getContext().getJob().getErrorCount() == 0)
				{
					getContext().getJob().setErrorCount(1);
				}
			default:
				break;
		}
	}

	private MasterDataImportConfig getMasterDataImportConfig()
	{
		return new MasterDataImportConfig(getContext().getTransferConfiguration());
	}

	private InputSource getImportSource(MasterDataImportConfig config) throws ComoException
	{
		JobPreprocessor preprocessor = new JobPreprocessor(config);
		// The preprocessor receives this runner and returns the file to import, or null when there
		// is none.
		File importFile = preprocessor.accept(this);

		if (importFile == null)
		{
			/* nothing to do because nothing to import */
			return null;
		}
		return new InputSource(importFile.getAbsolutePath());
	}

	private AbstractImportLogger getImportLogger(String importLogPath) throws ComoException
	{
		try
		{
			/* save the name of the import log file; yes, already here */
			AbstractImportLogger logger = new ImportFileLogger(importLogPath, false);
			// Recorded only after the logger constructor succeeded, so a log file that cannot be
			// opened leaves the job's log file setting unchanged.
			getContext().getJob().setJobLogFile(importLogPath);
			return logger;
		}
		catch (IOException e)
		{
			throw new ComoException(String.format("Import log file not found: %s", importLogPath),
					ErrorType.IO_EXCEPTION, e);
		}
	}

	private IImportProgress getImportProgress()
	{
		return new IImportProgress()
		{
			// Stores the job only when the error or warning count changed, so repeated calls with
			// the same counts cause no store.
			public void setProgress(int lineCount, int errorLineCount, int errorCount, int warningCount)
			{
				TransferServerJob job = getContext().getJob();
				if (job.getErrorCount() != errorCount || job.getWarningCount() != warningCount)
				{
					job.setErrorCount(errorCount);
					job.setWarningCount(warningCount);
					getContext().storeJobSilently();
				}
			}

			// Unlike setProgress, every message is written to the job and stored at once.
			public void setMessage(String message)
			{
				getContext().getJob().setJobMessage(message);
				getContext().storeJobSilently();
			}

			// Lets the import poll the runner's cancel state, although doCancel itself does
			// nothing.
			public boolean isCanceled()
			{
				return MasterDataImportJobRunner.this.isCanceled();
			}

			@Override
			public long getProgressInterval()
			{
				/* 10 s */
				return 10000L;
			}
		};
	}

	@Override
	protected void doCancel() throws ComoException
	{
		/* cancelling not supported */
	}

}
