/*
 * Exports one element, identified by the job's base and variant keys, into a new XLSX workbook and
 * writes it to the job's transfer file. The file path comes from the job record after token
 * replacement by the context, not from the context's transfer file getter. Cancelling does
 * nothing, so the export always runs to completion or failure.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.msc.proxls.ElementExcelExport;
import com.drasalor.msc.proxls.ElementExcelExportDataProvider;
import com.drasalor.msc.proxls.IElementExcelExportDataProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ElementExcelExportJobRunner extends JobRunner
{
	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException
	{
		getContext().setUsingJobLogFile(false);

		ProKeyObj elementKey = getElementKey();
		IElementExcelExportDataProvider data = getDataProvider(sqlAcc);
		ElementExcelExport impl = new ElementExcelExport(data);

		// Both resources are closed automatically in reverse order, the stream before the
		// workbook, even when the export throws.
		try (	CMWorkbook workbook = CMWorkbook.newXLSX();
				OutputStream os = new FileOutputStream(getTransferFile());
			)
		{
			impl.exportElement(elementKey, workbook);
			CMWorkbook.write(workbook, os);
		}
		catch (FileNotFoundException e)
		{
			// A target path that cannot be opened for writing is reported as a configuration error
			// rather than an IO error, naming the resolved file.
			throw new ComoException(String.format("Transfer file not found: %s", getTransferFile()),
					ErrorType.CONFIGURATION_ERROR);
		}
		catch (IOException e)
		{
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	private ProKeyObj getElementKey()
	{
		/* map from Job objects to keys.
		 * Note that the Element key is composed of baseKey and varKey */
		return new ProKeyObj(getContext().getJob().getBaseKey(), getContext().getJob().getVariantKey());
	}

	private IElementExcelExportDataProvider getDataProvider(SQLAccess sqlAcc)
	{
		return new ElementExcelExportDataProvider(sqlAcc);
	}

	private File getTransferFile() throws ComoException
	{
		// Tokens in the configured path are resolved on every call, so the error message above
		// resolves the same path a second time.
		String path = getContext().getJob().getTransferFile();
		path = getContext().parseTokens(path);
		return new File(path);
	}

	@Override
	protected void doCancel() throws ComoException
	{
		/* not supported */
	}
}
