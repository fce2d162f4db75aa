/*
 * Imports an Aprimo correction PDF, given as the job's transfer file, into correction documents
 * through CorrImport backed by the SQL access. It then reports problems to the job logger instead
 * of a separate job log file. Output appears only when pages were skipped or referenced documents
 * were missing, as an error count plus text lines.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.transfer.runners.JobLogger;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.schawk.corrdocuments.CorrDocID;
import com.drasalor.schawk.corrdocuments.CorrImport;
import com.drasalor.schawk.corrdocuments.CorrImportDataAccLfc;
import com.drasalor.schawk.corrdocuments.CorrImportLog;
import com.drasalor.schawk.corrdocuments.ICorrImportDataAcc;

import java.io.File;

public class AprimoCorrImportJobRunner extends JobRunner
{

	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		getContext().setUsingJobLogFile(false);

		/* create correction import objects */
		ICorrImportDataAcc dataAcc = new CorrImportDataAccLfc(sqlAcc);
		CorrImport corrImp = new CorrImport(dataAcc);

		/* get transfer/corr file */
		File pdfFile = getContext().getTransferFile();

		/* do import */
		CorrImportLog log = corrImp.importFromAprimoPdf(pdfFile);

		/* logging */
		JobLogger logger = getContext().getLogger();
		int skippedCount = log.getSkippedPageCount();
		int missingCount = log.getMissingCorrDocsCount();
		if (skippedCount > 0 || missingCount > 0)
		{
			// The error count is the sum of both problem kinds, e.g. 2 skipped pages and 1 missing
			// document count as 3 errors.
			logger.logErrors(skippedCount + missingCount);
			logger.log("Problems while importing " + pdfFile.getPath());
			if (skippedCount > 0)
			{
				StringBuilder buf = new StringBuilder();
				int[] skippedPages = log.getSkippedPages();
				// Builds a list such as "#3, #7"; the separator goes before every entry but the
				// first.
				for (int i = 0; i < skippedPages.length; i++)
				{
					if (i > 0)
					{
						buf.append(", ");
					}
					buf.append('#').append(skippedPages[i]);
				}
				logger.log("Page(s) " + buf.toString() + " contain(s) no Lago document keys and was(were) skipped.");
			}
			if (missingCount > 0)
			{
				logger.log("Some corrections document(s) was(were) not found:");
				CorrDocID[] docs = log.getMissingCorrDocs();
				// One log line per missing document, with its dvakeyi, kavkeyi and spns values.
				for (int i = 0; i < docs.length; i++)
				{
					logger.log("dvakeyi - " + docs[i].dvakeyi + ", kavkeyi - " + docs[i].kavkeyi
							+ ", spread number - " + docs[i].spns);
				}
			}
		}

	}

	@Override
	protected void doCancel() throws ComoException
	{

	}

}
