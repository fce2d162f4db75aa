package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.common.tools.imptools.ImportWriterLogger;
import com.drasalor.common.tools.imptools.ReaderImportSource;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImport;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Imports image orders from a UTF-8 file. The runner is also the import's progress receiver, so
 * error and warning counts reach the job.
 */
public class ImageOrderImportJobRunner extends JobRunner implements IImportProgress
{
	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		// The config must be read first because the log file name is derived from it.
		ImageOrderImportConfig config = getConfig(sqlAcc);

		// The reader closes before the logger, and both close even when the import throws.
		try (ImportWriterLogger logger = getLogger(config);
				ReaderImportSource reader = getSource(config))
		{
			/* read params from config, will be needed (or not) when parsing */
			TransferBaseConfig baseConfig = config.getBaseConfig();
			// Separator, quote and escape characters come from the transfer config. The last two
			// arguments are fixed.
			reader.setParserParams(	baseConfig.getColumnSeparatorChar(),
									baseConfig.getStringQuoteChar(),
									baseConfig.getEscapeChar(),
									false,
									null);

			/* assemble dependencies and get impl */
			RightsChecker rightsChecker = new RightsChecker(new RightsDataProviderLfc(sqlAcc,
					new BnuKeyObj(getContext().getCurrentUser().toUpperCase())));
			// The rights checker above uses the current user name in upper case, while the config
			// gets the name as given.
			ImageOrderImport impl = new ImageOrderImport(rightsChecker, sqlAcc);

			/* call actual import functionality */
			impl.importData(config, reader, logger, this);
		}
		catch (IOException e)
		{
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	/**
	 * Extract all config data relevant for this import.
	 */
	private ImageOrderImportConfig getConfig(SQLAccess sqlAcc) throws ComoException
	{
		TransferBaseConfig baseConfig = getContext().getTransferBaseConfig();

		/* operating user for import; it's not explicitly configured, but passed from
		 * the enclosing job */
		BnuData bnuData = new BnuData();
		bnuData.setBnunamc(getContext().getCurrentUser());
		DataHandler.selRow(bnuData, sqlAcc);

		LfsClientConfiguration lfsClientConfiguration = getContext().getTransferContext()
				.getMessageBusContext().getConfiguration().getLfsClientConfiguration();

		// The LFS login token is built from the username and password in the message bus
		// configuration, which holds them decrypted already.
		return new ImageOrderImportConfig(baseConfig,
				getContext().getCurrentUser(),
				getContext().getSettings().getLfsSettings().getLfsUrl(),
				new CMLoginToken(
						lfsClientConfiguration.getUsername(),
						lfsClientConfiguration.getPassword()
						),
				getContext().isTreatWarningsAsError());
	}

	/**
	 * Opens the import file as reader source. Note that the returned source needs to be closed when
	 * used. 
	 */
	private ReaderImportSource getSource(ImageOrderImportConfig config)
			throws UnsupportedEncodingException, FileNotFoundException
	{
		File file = getContext().getTransferFile();
		return new ReaderImportSource(new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "UTF-8")),
				file.getName());
	}

	/**
	 * Creates/opens a logger instance for the job log file. Note that the file name is generated
	 * from a configured log file name pattern, so this can only be created, if all the configuration
	 * is read. Further note that is needs to be closed when not used anymore. 
	 */
	private ImportWriterLogger getLogger(ImageOrderImportConfig config)
			throws ComoException, UnsupportedEncodingException, FileNotFoundException
	{
		String path = config.getImportLogPath();
		File file = new File(getContext().parseTokens(path));
		// The job log file is registered before its stream is opened, so the job already points to
		// it if opening then fails.
		getContext().setJobLogFile(file);
		return new ImportWriterLogger(
				new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")),
				file.getName());
	}

	@Override
	protected void doCancel() throws ComoException
	{
		/* not supported */
	}

	public void setMessage(String message)
	{
		// The message goes to the job logger and does not store the job.
		getContext().getLogger().setJobMessage(message);
	}

	public long getProgressInterval()
	{
		// Requests progress callbacks every 1000, a tenth of the master data import's 10 s
		// interval.
		return 1000L;
	}

	public void setProgress(int lineCount, int errorLineCount, int errorCount, int warningCount)
	{
		TransferServerJob job = getContext().getJob();
		// The job is stored only when the error or warning count changes. Line counts alone never
		// cause a store.
		if (errorCount != job.getErrorCount() || warningCount != job.getWarningCount())
		{
			job.setErrorCount(errorCount);
			job.setWarningCount(warningCount);
			getContext().storeJobSilently();
		}
	}
}
