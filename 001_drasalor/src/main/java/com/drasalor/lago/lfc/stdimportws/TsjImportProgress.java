/*
 * Reports import progress into a job record. Messages and error and warning counts go onto the
 * TsjData, line counts are ignored, the interval is fixed at 1000 and the import is never reported
 * as canceled.
 */
package com.drasalor.lago.lfc.stdimportws;

import com.drasalor.common.tools.imptools.IImportProgress;
import com.drasalor.lago.model.datasets.TsjData;

public class TsjImportProgress implements IImportProgress
{
	private final TsjData tsjData;

	public TsjImportProgress(TsjData tsjData)
	{
		super();
		this.tsjData = tsjData;
	}

	@Override
	public void setMessage(String message)
	{
		tsjData.setTsjmsgc(message);
	}

	@Override
	public long getProgressInterval()
	{
		return 1000;
	}

	@Override
	public void setProgress(int lineCount, int errorLineCount, int errorCount, int warningCount)
	{
		tsjData.setTsjerri(errorCount);
		tsjData.setTsjwari(warningCount);
	}

	@Override
	public boolean isCanceled()
	{
		return false;
	}
}
