/*
 * Imports a correction document PDF from the job's transfer file through CorrDocFileImport,
 * passing the LFS client and the current user as a BnuKeyObj. Any result other than
 * CorrDocImportError.NONE counts as a single job error and is logged as a readable sentence.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.corrdoc.CorrDocFileImport;
import com.drasalor.lago.lfc.export.corrdoc.CorrDocImportError;
import com.drasalor.lago.lfc.export.corrdoc.CorrDocImportResult;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.transfer.runners.JobRunner;

public class CorrDocImportJobRunner extends JobRunner
{

	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		getContext().setUsingJobLogFile(false);
		CorrDocFileImport importer = new CorrDocFileImport(sqlAcc);
		
		CorrDocImportResult result = importer.importPDF(getContext().getTransferFile(),
				getContext().getLfsClient(), new BnuKeyObj(getContext().getCurrentUser()));

		if (result.getError() != CorrDocImportError.NONE)
		{
			getContext().getLogger().logErrors(1);
			getContext().getLogger().log(getNiceString(result.getError()));
		}
	}

	private static String getNiceString(CorrDocImportError error)
	{
		// Maps the known error kinds to log text. Any other value, NONE included, yields an empty
		// string, so an unlisted enum constant would be logged as a blank line.
		switch (error)
		{
			case DOCUMENT_NOT_FOUND:
				return "Document not found.";
			case FILE_NOT_FOUND:
				return "Import file not found.";
			case LAYOUT_VARIANT_MISSING:
				return "No permission to create layout variant.";
			case PARSING_FAILED:
				return "Import file name is lacking information.";
			default:
				return "";
		}
	}

	@Override
	protected void doCancel() throws ComoException
	{

	}

}
