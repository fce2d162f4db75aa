/*
 * Imports a printing plant file, given as the job's transfer file, via PrintingPlantImport, after
 * first creating a unique log file next to it. A failed import result is logged as one error with
 * a readable message. A failure to access the file is logged as one error and the job is cancelled
 * with the exception's message.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.print.ppimport.PrintingPlantImport;
import com.drasalor.lago.lfc.print.ppimport.PrintingPlantImportError;
import com.drasalor.lago.lfc.print.ppimport.PrintingPlantImportResult;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;
import java.io.IOException;

public class KLPrintingPlantImportJobRunner extends JobRunner
{

	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		try
		{
			doImport(sqlAcc, getContext().getTransferFile());
		}
		catch (IOException e)
		{
			getContext().getLogger().log("Accessing the import file has failed.", e);
			getContext().getLogger().logErrors(1);
			cancel(e.getMessage());
		}
	}

	private void doImport(SQLAccess sqlAcc, File file) throws ComoException, IOException
	{
		/* create log file first */
		File logFile = FileTools.makeUnique(file.getParentFile(),
				"ppimport" + getContext().getJob().getKey(), ".log");
		// The log file is registered before the import so that PrintingPlantImport receives its
		// absolute path; its name is built from "ppimport", the job key and ".log" in the transfer
		// file's directory.
		getContext().setJobLogFile(logFile);

		/* create import instance */
		PrintingPlantImport ppImport = new PrintingPlantImport(sqlAcc,
				getContext().getJobLogFile().getAbsolutePath());

		/* start the import itself */
		PrintingPlantImportResult result = ppImport.doImport(file);

		/* handle result */
		if (result.getError() != PrintingPlantImportError.NONE)
		{
			getContext().getLogger().logErrors(1);
			getContext().getLogger().log(PrintingPlantImport.getNiceString(result.getError()));
		}
	}

	@Override
	protected void doCancel() throws ComoException
	{
		/* cancelling not supported; all is done within one step */
	}

}
